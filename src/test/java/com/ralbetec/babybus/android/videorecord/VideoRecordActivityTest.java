/*
 * Tests VideoRecordActivity, which lists play records saved as VideoRecordBean rows and checks
 * them against the download tasks imported into DownloadManager. history() seeds two episodes of
 * one album, a downloaded single video and a single video with no local copy; the screen shows the
 * album once under its latest episode, shows the downloaded video and leaves the other out. A
 * pause().resume() cycle reloads the list after the data changes, and layout() forces a measure
 * and layout so view holders exist before rows are read. The manage button switches to selection
 * mode, where deleting one entry removes every record behind it and deleting all asks for
 * confirmation first.
 */
package com.ralbetec.babybus.android.videorecord;

import static com.ralbetec.babybus.android.videoplay.VideoPlayActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.videoplay.VideoPlayActivity;
import com.ralbetec.babybus.android.videoplay.VideoPlayActivityTest;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoRecordBean;
import com.ralbetec.babybus.core.service.video.VideoRecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        // startApp runs before each test.
        VideoPlayActivityTest.startApp();
    }

    @Test
    public void listsNewestFirstWithLocalStateAndShowsTheEmptyView() throws Exception {
        // With no records the empty text shows and the manage button is hidden.
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        VideoRecordActivity activity = controller.get();
        assertEquals("还没有播放记录哦！赶紧去观看吧", ((TextView) activity.findViewById(com.ralbetec.babybus.core.service.R.id.common_tv_empty_describe)).getText().toString());
        assertEquals(View.GONE, activity.getRightView().getVisibility());

        history();
        // The records are added after setup, so pause and resume make the activity load them.
        controller.pause().resume();
        RecyclerView list = layout(activity);
        // one entry for the album (its latest episode), the downloaded video; the video with no local copy is left out
        assertEquals(2 + 1, list.getAdapter().getItemCount()); // and the footer
        // Rows are ordered by date, newest first: episode 212 (date 3) stands for the album,
        // joined to the album name by two spaces, then 601 (date 2); 602 has the highest date but
        // no local copy, so it is absent.
        assertEquals("ABC字母歌  字母歌 H到N", row(list, 0, R.id.record_tv_item_name));
        assertEquals("Downloaded", row(list, 1, R.id.record_tv_item_name));
        assertEquals("已下载", row(list, 1, R.id.record_tv_item_state));
        assertTrue(list.isShown());
        assertEquals(View.VISIBLE, activity.getRightView().getVisibility());
    }

    @Test
    public void tappingAnEntryReplaysItInThePlayer() throws Exception {
        history();
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        RecyclerView list = layout(activity);
        // An album row reopens the player on the album's topic, column and name.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(21, album.getIntExtra("topic_id", 0));
        assertEquals(2, album.getIntExtra("column_id", 0));
        assertEquals("ABC字母歌", album.getStringExtra("album_name"));

        // A single-video row passes a play list whose first entry is the video, with type 2, and
        // no topic.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent single = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Unchecked cast of the serialized extra.
        List<VideoDetailBean> playList = (List<VideoDetailBean>) single.getSerializableExtra("play_list");
        assertEquals(601, playList.get(0).getVideoId());
        assertEquals(2, playList.get(0).getVideoType());
        assertEquals(0, single.getIntExtra("topic_id", 0));
    }

    @Test
    public void manageDeletesTheSelectionAndAllAfterConfirming() throws Exception {
        history();
        VideoRecordActivity activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        TextView manage = (TextView) activity.getRightView();
        // Manage turns into the cancel text and shows the action bar.
        click(manage);
        assertEquals("取消", manage.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordLlAction).getVisibility());
        // one selected entry goes at once, with every record of its album
        RecyclerView list = layout(activity);
        // Deleting the album row removes both of its records (211 and 212), leaving 601 and 602 in
        // storage and one list row plus the footer.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(activity.findViewById(R.id.recordTvDelete));
        assertEquals(2, VideoRecordManager.getVideoRecords().size());
        assertEquals(1 + 1, layout(activity).getAdapter().getItemCount()); // and the footer
        assertEquals(View.GONE, activity.findViewById(R.id.recordLlAction).getVisibility());
        // all selected: asked first, then the empty view and no manage button
        click(manage);
        click(activity.findViewById(R.id.recordTvSelect));
        click(activity.findViewById(R.id.recordTvDelete));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        click(dialog.findViewById(com.ralbetec.babybus.core.R.id.common_confirm_btn_confirm));
        // Only 601 was listed, so only it is deleted; 602 stays stored because it never showed.
        assertEquals(1, VideoRecordManager.getVideoRecords().size());
        assertEquals(View.GONE, manage.getVisibility());
        assertTrue(activity.findViewById(com.ralbetec.babybus.core.service.R.id.common_tv_empty_describe).isShown());
    }

    @Test
    public void aDownloadRemovedElsewhereLeavesNoStaleRow() throws Exception {
        // Only the downloaded video is seeded, with its task imported as finished.
        record(0, 0, 601, "Downloaded", 2, 2);
        DownloadManager.getInstance().importVideoTask("601", "Downloaded", "", "t601", 2, "2",
                RuntimeEnvironment.getApplication().getFilesDir() + "/601.mp4", 3, DownloadConstants.DownloadState.SUCCESS);
        ActivityController<VideoRecordActivity> controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        assertEquals("Downloaded", row(layout(controller.get()), 0, R.id.record_tv_item_name));
        // the offline page deletes the only local copy; back on this screen the list is empty
        DownloadManager.getInstance().removeTask(DownloadManager.getInstance().getDownloadInfo("601"));
        controller.pause().resume();
        // The count is of laid-out child views, not adapter items.
        assertEquals(1, layout(controller.get()).getChildCount()); // the footer alone
    }

    /**
     * Two episodes of album 21 (212 played last), a downloaded single video and a single video
     * with no local copy.
     */
    private static void history() throws Exception {
        record(21, 2, 211, "字母歌 A到G", 0, 1);
        record(21, 2, 212, "字母歌 H到N", 0, 3);
        record(0, 0, 601, "Downloaded", 2, 2);
        record(0, 0, 602, "Gone", 1, 4);
        DownloadManager.getInstance().importVideoTask("601", "Downloaded", "", "t601", 2, "2",
                RuntimeEnvironment.getApplication().getFilesDir() + "/601.mp4", 3, DownloadConstants.DownloadState.SUCCESS);
    }

    /**
     * A topic of zero marks a single video and gets an empty album name; the token "t" + id
     * matches the token given to the imported task, and date is the sort key.
     */
    private static void record(int topicId, int columnId, int videoId, String name, int type, long date) {
        VideoRecordBean record = new VideoRecordBean();
        record.setTopicId(topicId);
        record.setColumnId(columnId);
        record.setAlbumName(topicId == 0 ? "" : "ABC字母歌");
        record.setVideoId(videoId);
        record.setVideoName(name);
        record.setVideoToken("t" + videoId);
        record.setVideoType(type);
        record.setDate(date);
        record.save();
    }

    private static RecyclerView layout(VideoRecordActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recordRvVideoAction);
        // Both measure specs are zero, which is UNSPECIFIED; layout then fixes the bounds at 400
        // by 800.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
