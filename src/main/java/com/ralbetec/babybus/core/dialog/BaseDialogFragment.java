/*
 * Dialog fragment type that DialogManager watches. DialogState is the tag-and-arguments pair it
 * records for the dialog showing.
 */
package com.ralbetec.babybus.core.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog fragment whose showing is followed by the host's DialogManager, so the host can tell
 * after a re-creation which dialog was open.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * The persisted state of a managed dialog: its tag and its arguments.
     */
    public static class DialogState {
        public final String tag;
        public final Bundle arguments;

        /**
         * The arguments are kept as the same Bundle, not a copy.
         */
        public DialogState(String tag, Bundle arguments) {
            this.tag = tag;
            this.arguments = arguments;
        }
    }
}
