/*
 * Drives the push path end to end against a stub server. The fetched common config picks the push
 * SDK, and the SDK broadcasts reach the app's receivers. A valid message becomes a notification,
 * and tapping it opens PushPopupActivity, which runs the message's urlAction. Every test starts
 * its own StubServer, points the api.host property at it, and stops it and clears the property
 * afterwards. Broadcasts and posted work run on the main looper, so each send is followed by an
 * idle before anything is asserted.
 */
package com.ralbetec.babybus.android.main.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralbetec.babybus.android.main.R;
import com.ralbetec.babybus.android.main.config.CommonConfigRepository;
import com.ralbetec.babybus.android.main.config.MainPresenter;
import com.ralbetec.babybus.core.service.appconfig.AppConfigBean;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * An album urlAction whose id=12 and index=3 come back as the player's topic_id and no extras,
     * and which must reach the notification's tap intent unchanged.
     */
    private static final String SONG_ALBUM = "app://push?songviewcode=songAlbum&id=12&index=3";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // Set before the test body runs, so the first request the app makes already goes to the
        // stub.
        System.setProperty("api.host", server.hostPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test cannot reach a server that has already been stopped.
        System.clearProperty("api.host");
    }

    /** The config's PushType picks the service; the receiver stores the registration id. */
    @Test
    public void configPicksTheServiceAndTheReceiverStoresTheId() {
        // With the default Robolectric device the answer is PushType 0, so JPush is chosen and
        // must not be left stopped.
        new MainPresenter().applyPushConfig(fetchConfig());
        assertEquals(0, PushSettings.getInstance().getPushType());
        assertFalse(JPushInterface.isPushStopped(app));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "jpush-1"));
        // The registration broadcast is delivered only when the main looper runs, so the id check
        // must come after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("jpush-1", PushSettings.getInstance().getPushIdentity());

        // a Xiaomi device is answered PushType 1: MiPush
        ShadowBuild.setModel("Redmi Note 8");
        // Fetched again after the model change, since the earlier bean holds the JPush answer.
        new MainPresenter().applyPushConfig(fetchConfig());
        assertEquals(1, PushSettings.getInstance().getPushType());
        assertEquals("YOUR_MIPUSH_APP_ID", MiPushClient.getRegisteredAppId());
        MiPushCommandMessage result = new MiPushCommandMessage();
        result.setCommand(MiPushClient.COMMAND_REGISTER);
        result.setCommandArguments(Collections.singletonList("mipush-1"));
        // The register result arrives through the MiPush receiver action, and its first argument
        // must replace the JPush id stored above.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, result));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mipush-1", PushSettings.getInstance().getPushIdentity());
    }

    /** A message becomes a notification whose tap opens the pop-up. */
    @Test
    public void messageBecomesANotificationThatOpensThePopup() throws InterruptedException {
        // The image URL points at the stub, and that image becomes the notification's large icon.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"title\":\"新专辑\",\"description\":\"快来看\",\"urlAction\":\"" + SONG_ALBUM
                        + "\",\"imageUrl\":\"http://" + server.hostPort() + "/img/album_1.png\"}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the large icon is loaded by Glide first
        for (int i = 0; i < 200 && shadowOf(manager).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Looks up the notification posted with id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("新专辑", shadowOf(notification).getContentTitle());
        assertNotNull(notification.getLargeIcon());
        // The saved intent is what a tap would start, so it must carry the .push.view action and
        // the original urlAction.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".push.view", tap.getAction());
        assertEquals(SONG_ALBUM, tap.getStringExtra("push_popup_activity_urlAction"));
        assertTrue(tap.getBooleanExtra("push_popup_activity_is_from_notification", false));
        // Resolving through the package manager shows that the manifest maps the .push.view action
        // to the pop-up, not that the intent names the class.
        assertEquals(PushPopupActivity.class.getName(),
                app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    /** Messages without the texts or with an action the app does not know show nothing. */
    @Test
    public void invalidMessagesAreDropped() {
        // Each message fails one check: no title, a songviewcode the app does not handle, and
        // content that is not JSON.
        MiPushMessage noTitle = new MiPushMessage();
        noTitle.setContent("{\"description\":\"d\",\"urlAction\":\"" + SONG_ALBUM + "\"}");
        MiPushMessage unknownAction = new MiPushMessage();
        unknownAction.setContent("{\"title\":\"t\",\"description\":\"d\",\"urlAction\":\"app://push?songviewcode=lottery\"}");
        MiPushMessage notJson = new MiPushMessage();
        notJson.setContent("hello");
        for (MiPushMessage message : new MiPushMessage[]{noTitle, unknownAction, notJson}) {
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero covers all three at once, so a failure here does not show which message got
        // through.
        assertEquals(0, shadowOf(manager).size());
    }

    /** The pop-up shows the texts and its action button opens the album's player. */
    @Test
    public void popupShowsTheTextsAndPlaysTheAlbum() {
        PushPopupActivity popup = popup(SONG_ALBUM, false).get();
        assertEquals("新专辑", ((TextView) popup.findViewById(R.id.main_push_popup_title)).getText().toString());
        assertEquals("快来看", ((TextView) popup.findViewById(R.id.main_push_popup_description)).getText().toString());
        TextView action = popup.findViewById(R.id.main_push_popup_action);
        assertEquals("播放", action.getText().toString());
        action.performClick();
        // The click must start the player with the urlAction's id and index and then finish the
        // pop-up.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralbetec.babybus.android.videoplay.VideoPlayActivity", started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("topic_id", 0));
        assertEquals(3, started.getIntExtra("no", 0));
        assertTrue(popup.isFinishing());
    }

    /** From a notification the action runs at once; cancel only closes. */
    @Test
    public void notificationTapRunsTheActionAtOnceAndCancelCloses() {
        // With the notification flag set, the targertOutURL action runs during setup: its
        // percent-encoded url is decoded and opened with ACTION_VIEW, and the pop-up finishes.
        PushPopupActivity popup = popup("app://push?songviewcode=targertOutURL&url=http%3A%2F%2Fweb.example%2Fa", true).get();
        Intent started = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://web.example/a", started.getDataString());
        assertTrue(popup.isFinishing());

        popup = popup("app://push?songviewcode=wakeup", false).get();
        assertEquals(View.GONE, popup.findViewById(R.id.main_push_popup_action).getVisibility());
        popup.findViewById(R.id.main_push_popup_cancel).performClick();
        assertTrue(popup.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Makes the real config request against the stub and blocks for its first emission.
     */
    private AppConfigBean fetchConfig() {
        return new CommonConfigRepository().fetchCommonConfig().blockingFirst().data;
    }

    private ActivityController<PushPopupActivity> popup(String urlAction, boolean fromNotification) {
        Intent intent = new Intent(app.getPackageName() + ".push.view")
                .putExtra("push_popup_activity_title", "新专辑")
                .putExtra("push_popup_activity_description", "快来看")
                .putExtra("push_popup_activity_urlAction", urlAction)
                .putExtra("push_popup_activity_is_from_notification", fromNotification);
        // setup() runs create, start and resume, so an immediate action has already happened when
        // this returns.
        return Robolectric.buildActivity(PushPopupActivity.class, intent).setup();
    }
}
