/*
 * Checks that PageWebViewClient, built over a Robolectric activity, lets an https page load in the
 * view with no activity started, but hands a custom-scheme URL to a started activity whose data is
 * that URL unchanged.
 */
package cn.valvorix.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageWebViewClientTest {

    @Test
    public void aDeepLinkOpensWithItsOwnCaseAndWebPagesStayInTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageWebViewClient client = new PageWebViewClient(activity);

        client.onPageStarted(null, "https://example.org/Page", null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        client.onPageStarted(null, "Shop://Detail/Item?Id=AbC", null);
        // Every upper-case letter in the scheme, host, path and query must survive into the
        // intent's data.
        assertEquals("Shop://Detail/Item?Id=AbC", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
