/*
 * Loads the home recommend page by zipping the recommend-page request with the advertising
 * request. It merges both payloads, the locally stored watch history and video download states
 * into one flat list of RecommendBean rows tagged by item type, then hands the list to the
 * attached view on the main thread. mergeResponses fixes the section order: advertising, banners,
 * subjects, continue-watching header, history row, elite columns, then media recommend. The
 * history helpers share instance fields that each load rebuilds.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.ralbetec.babybus.android.download.DownloadInfo;
import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.core.mvp.BasePresenter;
import com.ralbetec.babybus.core.network.ApiError;
import com.ralbetec.babybus.core.network.ApiObserver;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.service.video.VideoRecordBean;
import com.ralbetec.babybus.core.service.video.VideoRecordManager;
import com.ralbetec.babybus.core.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecommendListPresenter extends BasePresenter<RecommendContract.RecommendView<List<RecommendBean>>>
        implements RecommendContract.Presenter<List<RecommendBean>> {

    private RecommendApi recommendApi;
    private String joinInfoUrl = "http://api-join.example/join/GetJoinInfo?JoinID=YOUR_JOIN_ID&key=YOUR_KEY&ver=1";
    /**
     * Holds the refresh flag of the latest load; the callbacks in loadRecommend read their own
     * captured refresh parameter instead.
     */
    private boolean refreshing;
    //按专题去重后重新构建的历史记录列表
    private List<VideoRecordBean> uniqueVideos = new ArrayList<>();
    /**
     * Maps each topic id to the first history record seen for that topic in the current
     * addHistoryVideos pass; it is cleared at the start of each pass.
     */
    private Map<Integer, VideoRecordBean> videosByTopic = new HashMap<>();
    //最新的volist
    private List<VideoRecordBean> videoRecords;
    /**
     * Holds at most the first two entries of the sorted unique history, rebuilt by each
     * addVideoSection call.
     */
    private List<VideoRecordBean> topVideos;

    public RecommendListPresenter(Context context) {
        recommendApi = new RecommendApi();
    }

    /**
     * Each call starts an independent load that is not cancelled by a later call. On refresh,
     * startRefresh is called at once, which assumes a view is attached, and the recommend request
     * is delayed 200 ms.
     */
    @Override
    public void loadRecommend(final boolean refresh) {
        this.refreshing = refresh;
        if (refresh) {
            getView().startRefresh();
        }
        // zip waits for one response from each request and combines them in mergeResponses; if
        // either request errors, the zipped stream errors and nothing is merged. The two requests
        // subscribe on separate schedulers so they run in parallel, and observeOn moves the result
        // to the main thread.
        Observable.zip(
                recommendApi.getRecommendPage(1).delay(refresh ? 200L : 0L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io()),
                recommendApi.getAdvertising(joinInfoUrl)
                        .subscribeOn(Schedulers.newThread()),
                new BiFunction<ApiResponse<RecommendServerBean>, ApiResponse<AdvertisingServerBean>, ApiResponse<List<RecommendBean>>>() {
                    @Override
                    public ApiResponse<List<RecommendBean>> apply(ApiResponse<RecommendServerBean> recommendServerBeanApiResponse,
                                                              ApiResponse<AdvertisingServerBean> advertisingServerBeanApiResponse)
                            throws Exception {
                        // Runs on the thread of whichever request emits last, not the main thread;
                        // an exception thrown while merging ends the stream with an error instead
                        // of a success.
                        return mergeResponses(recommendServerBeanApiResponse, advertisingServerBeanApiResponse);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<RecommendBean>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(ApiError error) {
                        // The view may have been detached while the requests were in flight; in
                        // that case the error is dropped.
                        if (getView() == null) {
                            return;
                        }
                        getView().showError(error);
                        // showError runs for every failure, and refreshFailed follows it only when
                        // this load was a refresh.
                        if (refresh) {
                            getView().refreshFailed();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<RecommendBean>> listApiResponse) {
                        if (getView() == null) {
                            return;
                        }
                        if (refresh) {//下拉刷新
                            getView().refreshSuccess();
                        }
                        // Data is delivered after refreshSuccess, for both refresh and initial
                        // loads; the list is the one built by mergeResponses.
                        getView().showRecommend(listApiResponse.data);
                    }
                });
    }

    /**
     * 将业务的bean数据合成为一个单一类型的列表
     */
    private ApiResponse<List<RecommendBean>> mergeResponses(ApiResponse<RecommendServerBean> recommendResponse,
                                                            ApiResponse<AdvertisingServerBean> advertisingResponse) {
        // Code and message come only from the recommend response; the advertising response
        // contributes only its data, and a null there just omits the advertising row.
        ApiResponse<List<RecommendBean>> mergedResponse = new ApiResponse<>();
        mergedResponse.message = recommendResponse.message;
        mergedResponse.code = recommendResponse.code;
        List<RecommendBean> mergedList = new ArrayList<>();
        // The recommend data is dereferenced below without a check, so a response with null data
        // throws and fails the whole load.
        RecommendServerBean recommendResponseBean = recommendResponse.data;
        addAdvertising(mergedList, advertisingResponse.data);
        addRecommendList(mergedList, recommendResponseBean.getRecommendList());
        addSubjectList(mergedList, recommendResponseBean.getSubjectList());
        // The header and the history row each read VideoRecordManager separately; with a non-empty
        // record list both appear, and with an empty one neither does.
        addContinueWatchingHeader(mergedList);
        addHistoryVideos(mergedList);
        addEliteList(mergedList, recommendResponseBean.getEliteList());
        addMediaRecommend(mergedList, recommendResponseBean.getMediaRecommend());
        mergedResponse.data = mergedList;
        return mergedResponse;
    }

    /**
     * 构建继续播放头
     */
    private void addContinueWatchingHeader(List<RecommendBean> mergedList) {
        // The result is stored in videoRecords, and size() is called on it directly, so this step
        // expects a non-null list.
        videoRecords = VideoRecordManager.getVideoRecords();
        if (videoRecords.size() != 0) {
            RecommendBean recommend = new RecommendBean();
            recommend.setItemType(RecommendBean.ITEM_RECOMMEND_VIDEO_Title);
            if (videoRecords.size() == 0) {
                recommend.setContentSize(-1);
            }
            mergedList.add(recommend);
        }
    }

    /**
     * 添加历史视频记录
     */
    private synchronized void addHistoryVideos(List<RecommendBean> mergedList) {
        // Read again rather than reusing the header's result. A null list adds no history section.
        // Synchronized: loads that overlap merge on their own worker threads over the same fields.
        videoRecords = VideoRecordManager.getVideoRecords();
        // De-duplicates by topic id. For records with topics A, B, A, the map keeps the first A
        // and B, so two entries remain.
        if (videoRecords != null) {
            uniqueVideos.clear();
            videosByTopic.clear();
            for (VideoRecordBean record : videoRecords) {
                if ((videosByTopic.get(record.getTopicId()) == null)) {//Map去重 没有当前topicid
                    videosByTopic.put(record.getTopicId(), record);
                    for (Map.Entry<Integer, VideoRecordBean> entry : videosByTopic.entrySet()) {

                    }
                }
            }
            for (VideoRecordBean record : videosByTopic.values()) {
                uniqueVideos.add(record);
            }
            // HashMap values come out in no set order, so this sorts them by the reverse of
            // VideoRecordBean's natural ordering, which requires VideoRecordBean to be Comparable.
            Collections.sort(uniqueVideos, Collections.<VideoRecordBean>reverseOrder());
            LogUtils.log(uniqueVideos.toString());

            addVideoSection(mergedList, uniqueVideos);
        }
    }


    /**
     * Turns at most two history records into cells and appends them inside one
     * ITEM_RECOMMEND_VIDEO wrapper row. A null or empty record list appends nothing. With one
     * record, the cells are that record (extra "1") and a placeholder (extra "2", topic id -1).
     * With three or more records, only the first two become cells.
     */
    public void addVideoSection(List<RecommendBean> recommendBeans, List<VideoRecordBean> videoRecord) {
        int count = 0;
        if (videoRecord != null) {
            List<RecommendBean> recommendBeanList = new ArrayList<>();
            topVideos = new ArrayList<>();
            // The loop stops when i reaches 2, so topVideos holds indexes 0 and 1 at most.
            for (int i = 0; i < videoRecord.size(); i++) {
                if (i != 2) {
                    topVideos.add(videoRecord.get(i));
                } else {
                    break;
                }
            }

            for (VideoRecordBean bean : topVideos) {//二级数据结构 产生rv推荐记录存储类
                RecommendBean video = new RecommendBean();
                video.setTopicId(bean.getTopicId());
                video.setColumnId(bean.getColumnId());
                video.setAlbumName(bean.getAlbumName());
                video.setVideoId(bean.getVideoId());
                video.setVideoName(bean.getVideoName());
                video.setVideoToken(bean.getVideoToken());
                video.setVideoType(bean.getVideoType());
                video.setVideoImg(bean.getVideoImg());
                // The cell's date is the time of this merge, not a value copied from the history
                // record.
                video.setDate(System.currentTimeMillis());
                video.setPosition(bean.getPosition());
                video.setItemType(RecommendBean.ITEM_RECOMMEND_VIDEO);
                count++;
                // count gives each cell a 1-based position string, "1" then "2".
                video.setExtra(count + "");
                recommendBeanList.add(video);
            }
            // Pads a single record to two cells; the placeholder is marked by topic id -1 and has
            // no video fields set.
            if (count == 1) {
                RecommendBean pholderVideo = new RecommendBean();
                pholderVideo.setItemType(RecommendBean.ITEM_RECOMMEND_VIDEO);
                count++;
                pholderVideo.setExtra(count + "");
                pholderVideo.setTopicId(-1);
                recommendBeanList.add(pholderVideo);
            }
            // The wrapper is appended only when at least one record was taken; its contentSize is
            // 1 when it holds cells.
            if (topVideos.size() != 0) {
                RecommendBean recommendHistory = new RecommendBean();
                recommendHistory.setItemType(RecommendBean.ITEM_RECOMMEND_VIDEO);
                if (recommendBeanList.size() == 0) {
                    recommendHistory.setContentSize(-1);//无最新记录数据 调整视图
                } else {
                    recommendHistory.setContentSize(1);
                }
                recommendHistory.setRecommendBeanList(recommendBeanList);
                recommendBeans.add(recommendHistory);
            }
        }
    }

    /**
     * 添加广告
     */
    private void addAdvertising(List<RecommendBean> mergedList, AdvertisingServerBean advertisingBean) {
        // A null advertising payload leaves out the advertising row; the remaining sections still
        // follow.
        if (advertisingBean != null) {
            RecommendBean join = new RecommendBean();
            join.setMemo(advertisingBean.getMemo());
            join.setDownLoadUrl(advertisingBean.getDownLoadUrl());
            join.setTitle(advertisingBean.getTitle());
            join.setDescription(advertisingBean.getDescription());
            join.setIcoUrl(advertisingBean.getIcoUrl());
            join.setTargetUrl(advertisingBean.getTargetUrl());
            join.setItemType(RecommendBean.ITEM_ADVERTISING);
            mergedList.add(join);
        }
    }

    /**
     * 添加推荐位，不足两个时用空图补足
     */
    private void addRecommendList(List<RecommendBean> mergedList,
                                  List<RecommendServerBean.RecommendListEntity> recommendListEntities) {

        // Adds one ITEM_BANNER row per entity, each with a single-space name and a 1-based extra
        // label, then pads with blank banners (empty image, topic id -1) up to two rows.
        int index = 0;
        for (RecommendServerBean.RecommendListEntity entity : recommendListEntities) {
            RecommendBean recommend = new RecommendBean();
            recommend.setImg(entity.getImg());
            recommend.setTopicID(entity.getTopicID());
            recommend.setImgType(entity.getImgType());
            recommend.setName(" ");
            recommend.setItemType(RecommendBean.ITEM_BANNER);
            recommend.setExtra("推荐位" + (++index));
            mergedList.add(recommend);
        }

        // index ends equal to the entity count: 0 adds two blank banners, 1 adds one, and 2 or
        // more adds none.
        if (index <= 1) {
            for (int i = 0; i < 2 - index; i++) {
                RecommendBean noPicture = new RecommendBean();
                noPicture.setImg("");
                noPicture.setTopicID(-1);
                noPicture.setItemType(RecommendBean.ITEM_BANNER);
                mergedList.add(noPicture);
            }
        }
    }

    /**
     * 添加场景
     */
    private void addSubjectList(List<RecommendBean> mergedList,
                                List<RecommendServerBean.SubjectListEntity> subjectListEntities) {
        // A null subject list adds nothing; each subject becomes an ITEM_ALBUM row.
        if (subjectListEntities != null) {
            int index = 0;
            for (RecommendServerBean.SubjectListEntity entity : subjectListEntities) {
                RecommendBean subject = new RecommendBean();
                subject.setName(entity.getName());
                subject.setImg(entity.getImg());
                subject.setTopicID(entity.getTopicID());
                subject.setImgType(entity.getImgType());
                // index is pre-incremented, so the first subject gets extra label 场景1 and index 1.
                subject.setExtra("场景" + (++index));
                subject.setIndex(index);
                subject.setItemType(RecommendBean.ITEM_ALBUM);
                mergedList.add(subject);
            }
        }
    }

    /**
     * 添加精选栏目标题及其子项
     */
    private void addEliteList(List<RecommendBean> mergedList, List<RecommendServerBean.EliteListEntity> eliteListEntities) {
        // Each elite entity becomes an ITEM_CHOSEN_TITLE row followed by its children as
        // ITEM_CHOSEN_ALBUM rows; an entity whose child list is null or empty adds nothing at all.
        if (eliteListEntities != null) {
            for (RecommendServerBean.EliteListEntity entity : eliteListEntities) {
                RecommendBean elite = new RecommendBean();
                elite.setImg(entity.getImg());
                elite.setImgType(entity.getImgType());
                elite.setHasMore(entity.getHasMore());
                elite.setColumnID(entity.getColumnID());
                elite.setName(entity.getName());
                String title = elite.getName();
                // title is read back from the row just filled; the header's extra is the name plus
                // 更多, and the children use the name plus 1, 2 and so on.
                elite.setExtra(title + "更多");
                elite.setItemType(RecommendBean.ITEM_CHOSEN_TITLE);
                List<RecommendServerBean.EliteListEntity.ListEntity> list = entity.getList();
                //当子节点存在时才添加分割线/标题/子节点们
                if (list != null && list.size() > 0) {
                    addDivider(mergedList);
                    mergedList.add(elite);

                    int index = 0;
                    for (RecommendServerBean.EliteListEntity.ListEntity childEntity : list) {
                        RecommendBean childItem = new RecommendBean();
                        childItem.setID(childEntity.getID());
                        childItem.setName(childEntity.getName());
                        childItem.setImg(childEntity.getImg());
                        childItem.setImgType(childEntity.getImgType());
                        childItem.setDesc(childEntity.getDesc());
                        childItem.setType(childEntity.getType());
                        childItem.setNo(childEntity.getNo());
                        childItem.setExtra(title + (++index));
                        childItem.setSerialInfo(childEntity.getSerialInfo());
                        childItem.setItemType(RecommendBean.ITEM_CHOSEN_ALBUM);
                        mergedList.add(childItem);
                    }
                }
            }
        }
    }

    /**
     * 添加媒体推荐标题及其子项
     */
    private void addMediaRecommend(List<RecommendBean> mergedList, RecommendServerBean.MediaRecommend mediaRecommend) {
        // A null media recommend skips the whole section; otherwise a title row is added and its
        // child list is iterated without a null check.
        if (mediaRecommend != null) {
            RecommendBean title = new RecommendBean();
            title.setImg(mediaRecommend.getImg());
            title.setImgType(mediaRecommend.getImgType());
            title.setTopicID(mediaRecommend.getTopicID());
            title.setItemType(RecommendBean.ITEM_CHOSEN_TITLE);
            addDivider(mergedList);
            mergedList.add(title);

            List<RecommendServerBean.MListEntity> childList = mediaRecommend.getList();
            //将视频Id和状态一一对应起来
            Map<String, DownloadConstants.DownloadState> states = new HashMap<>(64);
            List<DownloadInfo> infos = DownloadManager.getInstance().queryTasks(DownloadInfo.DownloadType.VIDEO);
            //为视频列表获取下载状态
            for (DownloadInfo info : infos) {
                states.put(info.getSourceId(), info.getState());
            }

            for (RecommendServerBean.MListEntity childEntity : childList) {
                RecommendBean childItem = new RecommendBean();
                childItem.setID(childEntity.getID());
                childItem.setName(childEntity.getName());
                childItem.setImg(childEntity.getImg());
                // Every child takes the section's topic id rather than one of its own.
                childItem.setTopicID(mediaRecommend.getTopicID());
                childItem.setMediaType(childEntity.getMediaType());
                childItem.setUrl(childEntity.getUrl());
                childItem.setNo(childEntity.getNo());
                childItem.setDownloadPolicyID(childEntity.getDownloadPolicyID());
                childItem.setDownloadDefinitionKey(childEntity.getDownloadDefinitionKey());
                childItem.setAppKey(childEntity.getAppKey());
                childItem.setAppSecret(childEntity.getAppSecret());
                // Looks up the state by the decimal string of the child's ID; a child with no
                // download task gets a null state.
                childItem.setState(states.get(String.valueOf(childEntity.getID())));
                childItem.setExtra(childEntity.getName());
                childItem.setItemType(RecommendBean.ITEM_RECOMMEND_ALBUM);
                mergedList.add(childItem);
            }
        }
    }

    /**
     * 分割线占位，当前不添加任何项
     */
    private void addDivider(List<RecommendBean> mergedList) {
    }
}
