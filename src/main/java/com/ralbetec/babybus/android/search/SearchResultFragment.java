/*
 * Runs one search for the word passed in the "search_word" argument and lists what comes back.
 * initView sets up the list and asks the presenter for page 1, and the presenter answers with
 * showSearchResult or showError. Results are flattened into one list of VideoSearchBean rows: a
 * type-0 header followed by album rows (type 1), then another header followed by single-video rows
 * (type 2). When neither section has data, or on error, the hosting SearchActivity swaps in the
 * hot-word fragment with its not-found tip, so the host must be that activity.
 */
package com.ralbetec.babybus.android.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.ralbetec.babybus.android.search.adapter.SearchResultAdapter;
import com.ralbetec.babybus.android.search.api.ResultContract;
import com.ralbetec.babybus.android.search.api.SearchResultPresenter;
import com.ralbetec.babybus.android.search.bean.SearchResultBean;
import com.ralbetec.babybus.android.search.bean.VideoSearchBean;
import com.ralbetec.babybus.core.adapter.BaseQuickAdapter;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment 搜索结果页
 */
public class SearchResultFragment extends BaseFragment implements ResultContract.ResultView {
    @BindView(R2.id.rv_search_result)
    RecyclerView rv_search_result;

    //搜索结果list
    private List<VideoSearchBean> resultList = new ArrayList<>();
    //搜索key
    private String searchWord;
    private SearchResultAdapter resultAdapter;
    private int pageNumber = 0;

    @Override
    protected Presenter initPresenter() {
        // Delegates to a separate factory that a subclass can override.
        return createPresenter();
    }

    protected ResultContract.ResultPresenter createPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_fragment_search_result;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        //获取从首页传过来的键值
        searchWord = getArguments().getString("search_word");

        // The adapter is built on resultList itself, so rows appended later appear once
        // notifyDataSetChanged is called.
        rv_search_result.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultAdapter = new SearchResultAdapter(resultList);
        rv_search_result.setAdapter(resultAdapter);
        // The click handler is installed before the page-1 request for searchWord is sent, so the
        // adapter and listener exist when results arrive.
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoSearchBean result = resultList.get(position);
                // Header rows (type 0) and type 3 rows do nothing on tap, and no network check is
                // made for them.
                if (result.getType() == 0 || result.getType() == 3) {
                    return;
                }

                // 网络不可用 提示网络不可用
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, context.getString(R.string.common_no_net));
                    return;
                }

                // The analytics event names the row's kind, id and name; a row with any other type
                // or media type sends no event but still opens the player.
                switch (result.getType()) {
                    case 1: //1-专辑
                        switch (result.getTopicType()) {
                            case 1://1-儿歌
                                ActivityObserverManager.getInstance().onEvent(context, "c005", "search_album_play", "儿歌"
                                        + "_" + result.getTopicId() + "_" + result.getTopicName());
                                break;
                            case 2://2-动画
                                ActivityObserverManager.getInstance().onEvent(context, "c005", "search_album_play", "动画"
                                        + "_" + result.getTopicId() + "_" + result.getTopicName());
                                break;
                        }
                        break;
                    case 2: //2-单集
                        switch (result.getVideoType()) {
                            case 1://视频类型(媒体类型)1-儿歌
                                ActivityObserverManager.getInstance().onEvent(context, "c005", "search_single_play", "儿歌"
                                        + "_" + result.getVideoId() + "_" + result.getVideoName());
                                break;
                            case 2://2-动画
                                ActivityObserverManager.getInstance().onEvent(context, "c005", "search_single_play", "动画"
                                        + "_" + result.getVideoId() + "_" + result.getVideoName());
                                break;
                        }
                        break;
                }

                // Player arguments come from the row: the album id and name, and the episode
                // number, which is topicCurrentNo for single videos and 1 for albums, so an album
                // starts at its first episode.
                Bundle bundle = new Bundle();
                bundle.putString("page", "搜索页");
                bundle.putBoolean("is_off_line_page", false);
                bundle.putInt("topic_id", result.getTopicId());
                bundle.putString("album_name", result.getTopicName());
                if (result.getType() == 2) {
                    bundle.putInt("no", result.getTopicCurrentNo());
                } else {
                    bundle.putInt("no", 1);
                }
                bundle.putBoolean("can_play_next", false);
                // Opens the player through the route "/videoplay/main" with these arguments.
                ArouterHelper.getInstance().build("/videoplay/main").with(bundle).navigation();
            }
        });
        ((ResultContract.ResultPresenter) presenter).searchResults(searchWord, 1);
    }

    @Override
    public void initData() {

    }

    @Override
    public void showSearchResult(SearchResultBean result) {
        // A null result is handled the same as finding nothing.
        if (result != null) {
            // Counts empty sections; a count of 2 means both albums and videos were missing.
            int noFindCount = 0;
            // Rows are appended without clearing resultList, and each search builds a new
            // fragment, so the list starts empty.
            if (result.getTopicList() != null && result.getTopicList().size() > 0) {
                int listSize = result.getTopicList().size();
                // The header row has only a title and type 0, which the click handler ignores.
                VideoSearchBean resultBean = new VideoSearchBean("专辑", 0);
                resultList.add(resultBean);
                for (int i = 0; i < listSize; i++) {
                    SearchResultBean.TopicBean topicBean = result.getTopicList().get(i);
                    VideoSearchBean item = new VideoSearchBean();
                    item.setTopicId(topicBean.getID());
                    item.setTopicName(topicBean.getName());
                    item.setTopicImg(topicBean.getImg());
                    item.setImgType(topicBean.getImgType());
                    // With a video count of 12, isComplete 1 gives "12集全" and any other value
                    // gives "更新至12集".
                    item.setTopicDescribe(topicBean.getIsComplete() == 1 ? topicBean.getVideoCount() + "集全" : "更新至" + topicBean.getVideoCount() + "集");
                    item.setTopicType(topicBean.getType());
                    item.setType(1);
                    // Marks the last row of each section; with 3 topics only index 2 is flagged.
                    item.setLastItem(i == (listSize - 1));
                    resultList.add(item);
                }
            } else {
                noFindCount++;
            }

            if (result.getMediaList() != null && result.getMediaList().size() > 0) {
                VideoSearchBean resultBean = new VideoSearchBean("视频", 0);
                resultList.add(resultBean);
                int listSize = result.getMediaList().size();
                for (int i = 0; i < listSize; i++) {
                    SearchResultBean.MediaBean mediaBean = result.getMediaList().get(i);
                    VideoSearchBean item = new VideoSearchBean();
                    item.setTopicId(mediaBean.getTopicID());
                    item.setTopicName(mediaBean.getTopicName());
                    item.setTopicImg(mediaBean.getImg());
                    item.setVideoId(mediaBean.getMediaID());
                    item.setVideoType(mediaBean.getMediaType());
                    item.setVideoName(mediaBean.getName());
                    item.setTopicCurrentNo(mediaBean.getNo());
                    item.setType(2);
                    item.setImgType(mediaBean.getImgType());
                    item.setLastItem(i == (listSize - 1));
                    resultList.add(item);
                }
            } else {
                noFindCount++;
            }
            // Example: 3 topics and no media give 4 rows (one header and three albums) and
            // noFindCount 1, so the list refreshes.
            if (noFindCount == 2) {
                ((SearchActivity) context).showHotWords(true);
            } else {
                ActivityObserverManager.getInstance().onEvent(context, "c005", "search_result", "有结果");
                resultAdapter.notifyDataSetChanged();
            }
        } else {
            ((SearchActivity) context).showHotWords(true);
        }
    }

    @Override
    public void showError() {
        // 无网络时提示网络不可用
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The offline toast appears only when the network is down; in every case the hot words
            // then replace this fragment.
            ToastUtils.showToast(context, context.getResources().getString(R.string.common_no_net));
        }
        ((SearchActivity) context).showHotWords(true);
    }
}
