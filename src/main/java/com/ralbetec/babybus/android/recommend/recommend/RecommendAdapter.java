/*
 * Binds the recommend page's mixed rows and picks each row's layout by its item type. The row
 * kinds are album tiles, a video section title, video pairs, chosen titles and albums, and
 * recommend album rows with a download icon. Each recommend album row keeps a RowDownloadListener
 * in its view's tag. That listener subscribes to DownloadEvent on EventBus and, when its bean's
 * state value changes, stores the new value in downloadStates and redraws that row. downloadStates
 * is filled from the beans in the constructor and in setNewData, and the download icon is drawn
 * from it. release unregisters every listener that was created.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralbetec.babybus.android.download.DownloadEvent;
import com.ralbetec.babybus.android.download.engine.http.DownloadConstants;
import com.ralbetec.babybus.android.recommend.R;
import com.ralbetec.babybus.core.adapter.BaseMultiItemQuickAdapter;
import com.ralbetec.babybus.core.adapter.BaseViewHolder;
import com.ralbetec.babybus.core.image.ImageLoaderManager;
import com.ralbetec.babybus.core.image.option.ImageLoadOptions;
import com.ralbetec.babybus.core.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendAdapter extends BaseMultiItemQuickAdapter<RecommendBean, BaseViewHolder> {

    /**
     * Keyed by the bean ID as a String; the value is the download state's value, or 0 when the
     * bean has no state.
     */
    private Map<String, Integer> downloadStates = new HashMap<>();
    /**
     * Only a holder for the listener being bound inside convert; each row's own listener lives in
     * its view tag.
     */
    private RowDownloadListener downloadListener;
    /**
     * Every listener made for a type-5 row, so that release can unregister them all.
     */
    private List<RowDownloadListener> downloadListeners = new ArrayList<>();
    /**
     * The options for the ImageLoaderManager path; eliteSourceOptions adds SOURCE disk caching and
     * is used only for recommend album rows with imgType 2.
     */
    private ImageLoadOptions albumOptions;
    private ImageLoadOptions titleOptions;
    private ImageLoadOptions eliteOptions;
    private ImageLoadOptions eliteSourceOptions;

    public RecommendAdapter(List<RecommendBean> recommendBeans) {
        // recommendBeans must not be null, because the loop below iterates it.
        super(recommendBeans);
        //恢复原来的下载状态
        downloadStates.clear();
        for (RecommendBean recommendBean : recommendBeans) {
            DownloadConstants.DownloadState state = recommendBean.getState();
            downloadStates.put("" + recommendBean.getID(), state == null ? 0 : state.value());
        }

        albumOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_album_default)
                .error(R.drawable.replaceable_drawable_album_default)
                .build();
        titleOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_recommend_title_default)
                .error(R.drawable.replaceable_drawable_recommend_title_default)
                .build();
        eliteOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_elite_album_default)
                .error(R.drawable.replaceable_drawable_elite_album_default)
                .build();
        eliteSourceOptions = new ImageLoadOptions.Builder()
                .placeholder(R.drawable.replaceable_drawable_elite_album_default)
                .error(R.drawable.replaceable_drawable_elite_album_default)
                .diskCacheStrategy(ImageLoadOptions.DiskCacheStrategy.SOURCE)
                .build();

        // Maps each item type to its row layout; convert binds only the types listed here.
        addItemType(RecommendBean.ITEM_ALBUM, R.layout.recommend_item_album_img_txt);
        addItemType(RecommendBean.ITEM_RECOMMEND_VIDEO_Title, R.layout.recommend_item_video_title);
        addItemType(RecommendBean.ITEM_RECOMMEND_VIDEO, R.layout.recommend_item_video);
        addItemType(RecommendBean.ITEM_CHOSEN_TITLE, R.layout.recommend_layout_multi_item_title);
        addItemType(RecommendBean.ITEM_CHOSEN_ALBUM, R.layout.recommend_item_album_img_desc_txt);
        addItemType(RecommendBean.ITEM_RECOMMEND_ALBUM, R.layout.recommend_item_media_recommend);
    }

    /**
     * A null list leaves downloadStates as it was; a non-null list rebuilds the map from scratch.
     */
    @Override
    public void setNewData(@Nullable List<RecommendBean> data) {
        super.setNewData(data);
        if (null != data) {
            downloadStates.clear();
            for (RecommendBean recommendBean : data) {
                DownloadConstants.DownloadState state = recommendBean.getState();
                downloadStates.put("" + recommendBean.getID(), state == null ? 0 : state.value());
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        // Checks the item type in turn; a type matching none of the branches binds nothing.
        if (item.getItemType()==RecommendBean.ITEM_ALBUM){
            // An imgType of 2 goes through the direct Glide request; any other value goes through
            // ImageLoaderManager.
            if (item.getImgType() == 2) {
                Glide.with(mContext).load(item.getImg())
                        .placeholder(R.drawable.replaceable_drawable_album_default)
                        .error(R.drawable.replaceable_drawable_album_default)
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) helper.getView(R.id.recommend_iv_album_icon));
            } else {
                ImageLoaderManager.getInstance().loadImage(helper.getView(R.id.recommend_iv_album_icon), item.getImg(), albumOptions);
            }
            helper.setText(R.id.recommend_tv_album_name, item.getName());
            helper.addOnClickListener(R.id.recommend_album_item);
        }else if (item.getItemType()==RecommendBean.ITEM_RECOMMEND_VIDEO_Title){
            LogUtils.info("111");

            // A contentSize of -1 hides the whole title layout, and any other value shows it.
            if (item.getContentSize()==-1){
                helper.getView(R.id.layout).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.layout).setVisibility(View.VISIBLE);
            }

        }else if (item.getItemType()==RecommendBean.ITEM_RECOMMEND_VIDEO){
            LogUtils.info("222");
            if (item.getContentSize()==-1){
                helper.getView(R.id.recommend_layout_video).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.recommend_layout_video).setVisibility(View.VISIBLE);
                List<RecommendBean> items = item.getRecommendBeanList();
                // getRecommendBeanList must not be null. The first video fills the left side and
                // the second, if present, fills the right.
                if(items.size()>0) {
                    RecommendBean item1 = items.get(0);
                    LogUtils.info(item1.getVideoImg());
                    Glide.with(mContext).load(item1.getVideoImg())
                            .placeholder(R.drawable.replaceable_drawable_album_default)
                            .error(R.drawable.replaceable_drawable_album_default)
                            .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into((ImageView) helper.getView(R.id.recommend_left_iv_album_icon));
                    helper.setText(R.id.recommend_left_tv_album_title, item1.getVideoName());
                    // the second video is optional
                    RecommendBean item2 = items.size() > 1 ? items.get(1) : null;
                    if (item2!=null){
                        Glide.with(mContext).load(item2.getVideoImg())
                                .placeholder(R.drawable.replaceable_drawable_album_default)
                                .error(R.drawable.replaceable_drawable_album_default)
                                .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into((ImageView) helper.getView(R.id.recommend_right_iv_album_icon));
                        helper.setText(R.id.recommend_right_tv_album_title,item2.getVideoName());
                    }
                }
                // Click listeners are added for both sides even when only one video is present.
                helper.addOnClickListener(R.id.recommend_left_layout_video);
                helper.addOnClickListener(R.id.recommend_right_layout_video);

            }
        }else if (item.getItemType()==RecommendBean.ITEM_CHOSEN_TITLE) {
            if (item.getImgType() == 2) {
                Glide.with(mContext).load(item.getImg())
                        .placeholder(R.drawable.replaceable_drawable_recommend_title_default)
                        .error(R.drawable.replaceable_drawable_recommend_title_default)
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 4, 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) helper.getView(R.id.recommend_iv_album_icon));
            } else {
                ImageLoaderManager.getInstance().loadImage(helper.getView(R.id.recommend_iv_album_icon), item.getImg(), titleOptions);
            }
            TextView moreText = helper.getView(R.id.recommend_tv_album_more);
            // The more link is shown only when hasMore is 1.
            moreText.setVisibility(item.getHasMore() == 1 ? View.VISIBLE : View.GONE);
            helper.addOnClickListener(R.id.recommend_tv_album_more);
        } else if (item.getItemType()==RecommendBean.ITEM_CHOSEN_ALBUM) {
            if (item.getImgType() == 2) {
                Glide.with(mContext).load(item.getImg())
                        .placeholder(R.drawable.replaceable_drawable_elite_album_default)
                        .error(R.drawable.replaceable_drawable_elite_album_default)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) helper.getView(R.id.recommend_iv_album_icon));
            } else {
                ImageLoaderManager.getInstance().loadImage(helper.getView(R.id.recommend_iv_album_icon), item.getImg(), eliteOptions);
            }
            String name=item.getName();
            // Example: a 12-character name becomes its first 9 characters plus "...", while a
            // 9-character name is left unchanged; the name must not be null.
            if(name.length()>=10){
                name=name.substring(0,9)+"...";
            }
            helper.setText(R.id.recommend_tv_album_name, name);
            helper.addOnClickListener(R.id.recommend_elite_album_item);
        } else if (item.getItemType()==RecommendBean.ITEM_RECOMMEND_ALBUM) {
            //无论何等原因回收了，再绑定
            if (helper.itemView.getTag() == null) {
                // Each new listener registers itself on EventBus when it is built. A recycled view
                // reuses its tagged listener instead of building another, so it adds no new
                // subscription.
                downloadListener = new RowDownloadListener();
                helper.itemView.setTag(downloadListener);
            } else {
                downloadListener = (RowDownloadListener)helper.itemView.getTag();
            }
            // The adapter position is stored so that an event can redraw this row with
            // notifyItemChanged.
            downloadListener.bind(helper.getAdapterPosition(),item);

            ImageLoaderManager.getInstance().loadImage(helper.getView(R.id.recommend_iv_album_icon),
                    item.getImg(), item.getImgType() == 2 ? eliteSourceOptions : eliteOptions);
            helper.setText(R.id.recommend_tv_video_name, item.getName());
            // The stored Integer is unboxed to int for setDownloadIcon.
            setDownloadIcon(helper.getView(R.id.recommend_ic_download),
                    downloadStates.get("" + item.getID()));
            helper.addOnClickListener(R.id.recommend_media_recommend_item);
            helper.addOnClickListener(R.id.recommend_ic_download);
        }
    }

    /**
     * A non-static inner class, so it can reach downloadStates and notifyItemChanged. Its
     * constructor adds it to downloadListeners, and that list is the only way to unregister it.
     */
    public class RowDownloadListener {
        private RecommendBean bean;
        private int position;

        public RowDownloadListener() {
            EventBus.getDefault().register(this);
            downloadListeners.add(this);
        }

        public void bind(int position, RecommendBean bean) {
            this.position = position;
            this.bean = bean;
        }


        /**
         * Events are delivered on the main thread, so notifyItemChanged runs on the UI thread. The
         * event's source ID is compared with the bean's ID turned into a String.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DownloadEvent event) {
            if (bean != null && event.downloadInfo.getSourceId().equals("" + bean.getID())) {
                // The bean's own state is updated on every matching event, even when the map is
                // not.
                bean.setState(event.downloadInfo.getState());
                Integer currentState = downloadStates.get("" + bean.getID());
                int newState = event.downloadInfo.getState().value();
                // The row is only redrawn when the state value changes, not on every event, and
                // only while the bean's ID is still in the list (setNewData may have dropped it).
                if (currentState != null && currentState != newState) {
                    downloadStates.put("" + bean.getID(), newState);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 注销所有行的下载监听，页面销毁时调用
     */
    public void release() {
        // After this runs, the listeners remain in the rows' view tags but get no more events, and
        // those recycled rows do not register again.
        for (RowDownloadListener listener : downloadListeners) {
            EventBus.getDefault().unregister(listener);
        }
        downloadListeners.clear();
    }

    /**
     * 设置下载图标
     */
    private void setDownloadIcon(ImageView ivDownload, int state) {
        if (ivDownload != null) {
            // States 1 and 2 show the downloading icon and state 5 shows the downloaded icon; any
            // other value, including the 0 stored for a missing state, shows the download icon.
            switch (state) {
                case 1:
                case 2:
                    ivDownload.setImageResource(R.drawable.replaceable_drawable_recommend_downloading);
                    break;
                case 5:
                    ivDownload.setImageResource(R.drawable.replaceable_drawable_recommend_downloaded);
                    break;
                default:
                    ivDownload.setImageResource(R.drawable.replaceable_drawable_recommend_download);
                    break;
            }
        }
    }
}
