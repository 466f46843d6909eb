/*
 * Sends a p014 play_alarm event the first time each Type is reported after clear, keeping the
 * reported kinds in one static EnumSet.
 */
package com.ralbetec.babybus.android.videoplay.util;

import android.content.Context;

import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Reports a playback alarm (no network, play error) once per kind until clear(), so one visit
 * that keeps failing sends each kind once.
 */
public class AlarmHelper {

    public enum Type {
        NO_NET, ERROR
    }

    private static final Set<Type> reported = EnumSet.noneOf(Type.class);

    public static synchronized void report(Context context, Type type) {
        // add returns false for a kind already in the set, so repeats send nothing. Both methods
        // lock the class because the set is shared.
        if (reported.add(type)) {
            ActivityObserverManager.getInstance().onEvent(context, "p014", "play_alarm", type.name());
        }
    }

    public static synchronized void clear() {
        reported.clear();
    }
}
