/*
 * Checks that DialogManager tracks the BaseDialogFragment on screen as a tag and its arguments,
 * writes that to a Bundle in save and restores it when a new manager is built from the Bundle.
 * Dismissing the dialog clears the state, so a later save restores nothing.
 */
package com.ralbetec.babybus.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void theShowingDialogIsSavedAndRestoredAndClearedOnDismiss() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // A null Bundle means no saved state to restore.
        DialogManager manager = new DialogManager(fragmentManager, null);
        manager.attach(activity);

        BaseDialogFragment dialog = new BaseDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("videoId", 7);
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, "mobile_data");
        // Commits the show now, so the manager has seen the dialog before its state is saved.
        fragmentManager.executePendingTransactions();

        Bundle outState = new Bundle();
        manager.state.save(outState);
        // A second manager built from the saved Bundle is how a restore after recreation is
        // checked.
        BaseDialogFragment.DialogState restored = new DialogManager(fragmentManager, outState).state.get();
        assertEquals("mobile_data", restored.tag);
        assertEquals(7, restored.arguments.getInt("videoId"));

        dialog.dismiss();
        // The dismiss must be committed before the state is read, or the old state would still be
        // there.
        fragmentManager.executePendingTransactions();
        assertNull(manager.state.get());
        Bundle emptyState = new Bundle();
        manager.state.save(emptyState);
        assertNull(new DialogManager(fragmentManager, emptyState).state.get());
    }
}
