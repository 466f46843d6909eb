/*
 * Records which BaseDialogFragment is showing by listening to fragment lifecycle callbacks. The
 * host writes that record into its saved state through State.save. The constructor reads the
 * record back from the saved bundle, so after re-creation state.get tells which dialog was open
 * even before the callbacks see it again. A dialog's start sets the record, and its destruction
 * clears the record only when the tags match.
 */
package com.ralbetec.babybus.core.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Follows the BaseDialogFragments shown through one fragment manager. The one showing is the
 * state, which the host saves with its instance state and gets back when it is re-created.
 */
public class DialogManager {

    private static final String KEY_STATE = "dialog_manager_state";
    private static final String KEY_TAG = "tag";
    private static final String KEY_ARGUMENTS = "arguments";

    public final State state = new State();
    private final FragmentManager fragmentManager;

    public DialogManager(FragmentManager fragmentManager, Bundle savedInstanceState) {
        this.fragmentManager = fragmentManager;
        // Either a null saved state or no stored dialog bundle leaves the state empty.
        Bundle saved = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY_STATE);
        if (saved != null) {
            state.set(new BaseDialogFragment.DialogState(saved.getString(KEY_TAG), saved.getBundle(KEY_ARGUMENTS)));
        }
    }

    /**
     * @param host the activity or fragment whose fragment manager shows the dialogs
     */
    public void attach(Object host) {
        // Passing false limits the callbacks to this manager's own fragments, not fragments nested
        // in them.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                if (f instanceof BaseDialogFragment) {
                    // The most recently started dialog replaces any earlier record, so only one
                    // dialog is tracked at a time.
                    state.set(new BaseDialogFragment.DialogState(f.getTag(), f.getArguments()));
                }
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                // Also runs when the host is destroyed, which is after its state was saved.
                if (f instanceof BaseDialogFragment && state.get() != null && f.getTag() != null
                        && f.getTag().equals(state.get().tag)) {
                    state.set(null);
                }
            }
        }, false);
    }

    /**
     * Public so that the host can call save from onSaveInstanceState.
     */
    public static class State {
        private BaseDialogFragment.DialogState value;

        public BaseDialogFragment.DialogState get() {
            return value;
        }

        public void set(BaseDialogFragment.DialogState value) {
            this.value = value;
        }

        public void save(Bundle outState) {
            // Nothing is written when no dialog is recorded, so the constructor then finds no
            // bundle and starts empty.
            if (value != null) {
                Bundle saved = new Bundle();
                saved.putString(KEY_TAG, value.tag);
                saved.putBundle(KEY_ARGUMENTS, value.arguments);
                outState.putBundle(KEY_STATE, saved);
            }
        }
    }
}
