/*
 * Shows the recent-play history as a list and lets the user select and delete entries. Each
 * onResume rebuilds displayRecords from VideoRecordManager: standalone videos appear only while a
 * usable local copy exists, and album videos collapse to one row per topic. The right title view
 * toggles editMode, in which a row tap flips its selection; outside edit mode a tap opens the
 * player. Every selection path keeps selectedCount in step with the selected flags and ends in
 * refreshUi.
 */
package com.ralbetec.babybus.android.videorecord;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.util.DensityUtils;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.video.VideoCacheBean;
import com.ralbetec.babybus.core.service.video.VideoCacheDao;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;
import com.ralbetec.babybus.core.service.video.VideoRecordBean;
import com.ralbetec.babybus.core.service.video.VideoRecordManager;
import com.ralbetec.babybus.core.widget.dialog.ConfirmDialog;
import com.ralbetec.babybus.core.widget.dialog.ConfirmDialogListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoRecordActivity extends BaseActivity {
    private VideoRecordAdapter adapter;
    /**
     * Rows shown in the list; the adapter holds this same list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<VideoRecordBean> displayRecords = new ArrayList<>();
    /**
     * Every stored record except standalone videos that lack a local copy; deletion scans it to
     * find all records of a selected album.
     */
    private List<VideoRecordBean> allRecords = new ArrayList<>();
    /**
     * First record met for each album topic id, so each album is shown once.
     */
    private Map<Integer, VideoRecordBean> topicRecords = new HashMap<>();
    private boolean editMode;
    /**
     * Number of displayRecords whose selected flag is set; it drives the delete button colour and
     * the select-all toggle.
     */
    private int selectedCount;
    private TextView titleView;
    private TextView backView;
    private TextView manageView;

    @BindView(R2.id.recordRvVideoAction)
    RecyclerView recordRvVideoAction;
    @BindView(R2.id.recordLlAction)
    LinearLayout recordLlAction;
    @BindView(R2.id.recordTvDelete)
    TextView recordTvDelete;


    @Override
    protected int getLayoutId() {
        return R.layout.record_activity_video_record;

    }


    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        backView = (TextView) getLeftView();
        titleView = (TextView) getTitleView();
        manageView = (TextView) getRightView();
        if (backView != null) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.replaceable_drawable_back);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            backView.setCompoundDrawables(drawable, null, null, null);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        if (titleView != null) {
            titleView.setText("最近播放");
        }
        if (manageView != null)
            manageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the mode also clears any selection, so rows never carry a checked
                    // state into or out of edit mode.
                    if (editMode) {
                        editMode = false;
                        adapter.setEditMode(editMode);
                    } else {
                        editMode = true;
                        adapter.setEditMode(editMode);
                    }
                    clearSelection();
                    refreshUi();
                }
            });
    }

    @Override
    public void initData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up plays recorded while another screen was in front.
        loadRecords();
        refreshUi();

    }

    /**
     * 加载历史数据
     */
    private void loadRecords() {
        displayRecords.clear();
        allRecords.clear();
        topicRecords.clear();
        allRecords.addAll(VideoRecordManager.getVideoRecords());
        Iterator<VideoRecordBean> iterator = allRecords.iterator();
        while (iterator.hasNext()) {
            VideoRecordBean videoRecord = iterator.next();
            // 独立视频
            if (videoRecord.getTopicId() == 0) {
                VideoCacheBean videoCache = VideoCacheDao.getVideoCache(videoRecord.getVideoId());
                DownloadInfo downInfo = DownloadManager.getInstance().getDownloadInfo(videoRecord.getVideoId() + "");
                // A standalone video is dropped when neither source is usable: there is no cache
                // entry, or its file is missing, or its length is not positive, and there is also
                // no download or the download is not in SUCCESS state. For example, a deleted
                // cache file with a finished download still keeps the row. Removal affects only
                // this in-memory list.
                if ((videoCache == null || !new File(videoCache.getVideoCachePath()).exists() || videoCache.getVideoFileLength() <= 0)
                        && (downInfo == null || DownloadConstants.DownloadState.SUCCESS != downInfo.getState())) {
                    iterator.remove();
                } else {
                    displayRecords.add(videoRecord);
                }
            } else { // 专辑视频
                // Only the first record for each topic id is kept as the row; later records of the
                // same album are skipped here but stay in allRecords.
                if (topicRecords.get(videoRecord.getTopicId()) == null)
                    topicRecords.put(videoRecord.getTopicId(), videoRecord);
            }
        }

        for (VideoRecordBean albumVideoRecord : topicRecords.values()) {
            displayRecords.add(albumVideoRecord);
        }
        // Sorting in reverse natural order also fixes the unspecified order in which the HashMap
        // values were appended.
        Collections.sort(displayRecords, Collections.<VideoRecordBean>reverseOrder());
        if (displayRecords.size() != 0)
            displayRecords.get(displayRecords.size() - 1).setPosition("last");
        selectedCount = 0;
    }

    /**
     * Resets every row's flag and the count together so the two stay consistent.
     */
    private void clearSelection() {
        for (VideoRecordBean record : displayRecords) {
            record.setSelected(false);
        }
        selectedCount = 0;
    }

    /**
     * 刷新界面显示
     */
    private void refreshUi() {
        // With no rows, the manage button and the action bar are hidden, so edit controls cannot
        // act on an empty list.
        if (displayRecords.size() == 0) {  // 无播放记录
            showEmptyView("还没有播放记录哦！赶紧去观看吧", true);
            manageView.setVisibility(View.GONE);
            recordLlAction.setVisibility(View.GONE);
            // An existing adapter holds the emptied list, so its old rows are dropped as well.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            showContent();
            manageView.setVisibility(View.VISIBLE);
            // In edit mode the right button offers cancel and the action bar is shown; otherwise
            // it shows the manage label and hides the bar.
            if (editMode) {
                manageView.setText("取消");
                recordLlAction.setVisibility(View.VISIBLE);
            } else {
                manageView.setText(getResources().getString(R.string.record_common_manager_clear));
                recordLlAction.setVisibility(View.GONE);
            }
            updateDeleteButton();
            // The adapter is built on the first non-empty refresh only; later calls just redraw
            // from the shared list.
            if (adapter == null) {
                setupAdapter();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setupAdapter() {
        adapter = new VideoRecordAdapter(R.layout.record_item_video_action, displayRecords);
        // A blank 43dp footer adds trailing space after the last row.
        View footerView = new View(VideoRecordActivity.this);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(43)));
        adapter.addFooterView(footerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recordRvVideoAction.setLayoutManager(linearLayoutManager);
        recordRvVideoAction.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index displayRecords directly, which holds because the adapter has a
                // footer but no header; each toggle changes selectedCount by one.
                if (editMode) {
                    if (displayRecords.get(position).isSelected()) {
                        displayRecords.get(position).setSelected(false);
                        selectedCount--;
                    } else {
                        displayRecords.get(position).setSelected(true);
                        selectedCount++;
                    }
                    refreshUi();
                } else {
                    openRecord(position);
                }

            }
        });

    }

    /**
     * Builds the player arguments from the tapped row. An album row passes its column, topic and
     * album name. A standalone row passes a one-item play_list built from the record's video
     * fields.
     */
    private void openRecord(int position) {
        Bundle data = new Bundle();
        VideoRecordBean info = displayRecords.get(position);
        data.putString("page", "最近播放");
        data.putBoolean("is_off_line_page", false);
        data.putBoolean("can_play_next", false);
        if (info.getTopicId() != 0) {
            data.putInt("column_id", info.getColumnId());
            data.putInt("topic_id", info.getTopicId());
            data.putString("album_name", info.getAlbumName());
        } else {
            List<VideoDetailBean> entryList = new ArrayList<>();
            VideoDetailBean videoEntry = new VideoDetailBean();
            videoEntry.setVideoId(info.getVideoId());
            videoEntry.setVideoName(info.getVideoName());
            videoEntry.setVideoToken(info.getVideoToken());
            videoEntry.setVideoImg(info.getVideoImg());
            videoEntry.setVideoType(info.getVideoType());
            entryList.add(videoEntry);
            data.putSerializable("play_list", (Serializable) entryList);
        }
        ArouterHelper.getInstance().build("/videoplay/main").withBundle(data).navigation();


    }

    /**
     * 改变删除按钮状态
     */
    private void updateDeleteButton() {
        // The label is the same either way; only the background changes, gray with nothing
        // selected and red otherwise.
        if (selectedCount == 0) {
            recordTvDelete.setText("删除");
            recordTvDelete.setBackground(ContextCompat.getDrawable(context, R.drawable.record_video_delete_selector_gray));
        } else {
            recordTvDelete.setText("删除");
            recordTvDelete.setBackground(ContextCompat.getDrawable(context, R.drawable.record_video_delete_selector_red));
        }
    }


    @OnClick(R2.id.recordTvSelect)
    public void onRecordTvSelectClicked() {
        // Toggles select-all: with every row selected it clears them all, otherwise it selects
        // them all. For example, 2 of 3 selected gives 3 of 3, and pressing again gives 0.
        if (selectedCount == displayRecords.size()) {
            clearSelection();
        } else {
            for (VideoRecordBean record : displayRecords) {
                record.setSelected(true);
            }
            selectedCount = displayRecords.size();
        }
        refreshUi();
    }

    @OnClick(R2.id.recordTvDelete)
    public void onRecordTvDeleteClicked() {
        // Does nothing with no selection. Deleting every row asks for confirmation first, while a
        // partial selection is deleted at once. Cancelling the dialog leaves the selection
        // unchanged.
        if (selectedCount != 0) {
            if (selectedCount == displayRecords.size()) {
                new ConfirmDialog(this, "取消", "确认", "确定删除全部内容，删除后不可找回哟", new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        deleteSelected();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, true, true, false, false, 0.86f).show();
            } else {
                deleteSelected();
            }
        }
    }

    /**
     * Calls delete() on each selected row's record. For an album row, it also calls delete() on
     * every stored record with the same non-zero topic id, since that row stands for the whole
     * album. The non-zero check stops a standalone row from matching other standalone records,
     * which all share topic id 0.
     */
    private void deleteSelected() {
        Iterator<VideoRecordBean> iterator = displayRecords.iterator();
        while (iterator.hasNext()) {
            VideoRecordBean record = iterator.next();
            if (record.isSelected()) {
                iterator.remove();
                record.delete();
                for (VideoRecordBean storedRecord : allRecords) {
                    if (storedRecord.getTopicId() == record.getTopicId() && storedRecord.getTopicId() != 0) {
                        storedRecord.delete();

                    }
                }

            }
        }

        if (adapter != null) {
            editMode = false;
            adapter.setEditMode(editMode);
        }
        // Reloading rebuilds every list from VideoRecordManager and resets selectedCount to 0.
        loadRecords();
        refreshUi();
    }
}
