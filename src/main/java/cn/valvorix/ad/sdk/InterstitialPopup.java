/*
 * Shows an image ad in a centered popup above an activity. The constructor inflates the layout by
 * resource name and wires the close button, and callers attach click or touch listeners to the
 * image. show() downloads the bid's first image, then on the UI thread sizes the image view and a
 * thin line view from the bitmap and displays the popup. The close button dismisses first and then
 * notifies the CloseListener set through setCloseListener. A failed download, or an image with a
 * zero side, leaves the popup unshown and reports nothing.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.valvorix.ad.sdk.net.bean.Bid;
import cn.valvorix.ad.sdk.net.bean.BidExt;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.NetUtils;
import cn.valvorix.ad.sdk.util.ResourcesUtils;
import cn.valvorix.ad.sdk.util.Utils;

/**
 * 插页信息弹出层, 显示插页广告
 */
public class InterstitialPopup extends PopupWindow {
    /**
     * 插页窗口内容视图
     */
    private View contentView;

    /**
     * 关闭按钮
     */
    private ImageButton closeButton;

    /**
     * 广告投放视图
     */
    private ImageView imageView;

    /**
     * 竖线
     */
    private RelativeLayout lineLayout;

    /**
     * Context 对象
     */
    private Context context;

    /**
     * 广告容器距离窗口左右 margin, 单位 dp
     */
    private int imageMarginDp = 20;

    /**
     * Optional; when null, the close button only dismisses the popup.
     */
    private CloseListener closeListener;

    /**
     * Callback fired after the close button has already dismissed the popup.
     */
    public interface CloseListener {
        void onClose();
    }

    public InterstitialPopup(Activity context) {
        super();
        this.context = context;
        Log.d("RESOURECE","getRsourece ad_max_pop_interstitial_view:"+ResourcesUtils.getLayoutId(context,"ad_max_pop_interstitial_view"));
        // Layout and view ids are looked up by resource name through ResourcesUtils, so these
        // names must match the resources of the inflated layout.
        this.contentView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"ad_max_pop_interstitial_view"), null);
        this.lineLayout = (RelativeLayout) contentView.findViewById(ResourcesUtils.getId(context,"rl_line"));
        this.imageView = (ImageView) contentView.findViewById(ResourcesUtils.getId(context,"iv_pop_interstitial"));

        this.closeButton = (ImageButton) contentView.findViewById(ResourcesUtils.getId(context,"ib_close_interstitial"));
        // Dismisses before notifying, so the listener runs with the popup already closed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        setContentView(contentView);
        // Full screen width and content height; the image itself is sized later in show().
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss the popup.
        setOutsideTouchable(false);
        setTouchable(true);
    }

    /**
     * Replaces any click listener on the ad image; the popup does not dismiss itself when the
     * image is clicked.
     */
    public void setImageClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setImageTouchListener(View.OnTouchListener listener) {
        imageView.setOnTouchListener(listener);
    }

    /**
     * Does nothing when the bid has no ext; otherwise it loads ext.getAurl()[0], so the aurl array
     * must hold at least one entry.
     */
    public void show(final Activity activity, Bid bid) {
        BidExt ext = bid.getExt();
        if (ext != null) {
            NetUtils.getBitmap(ext.getAurl()[0], new NetUtils.BitmapCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    Logger.d("onBitmapLoaded1");
                    // The bitmap callback is not assumed to run on the UI thread, so all view
                    // changes and showAtLocation are posted to the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("onBitmapLoaded2");
                            int bitmapW = bitmap.getWidth();
                            int bitmapH = bitmap.getHeight();
                            Logger.d("bitmap w:" + bitmapW + " h:" + bitmapH);
                            int margin = Utils.dip2px(context, imageMarginDp);
                            int screenW = Utils.getScreenWidth(context);
                            if (bitmapW != 0 && bitmapH != 0) {
                                // Width is the screen width minus the dp margin on both sides, and
                                // height keeps the bitmap's aspect. On a 1080 px screen at density
                                // 3 the margin is 60 px, so w is 960, and a 600x400 bitmap gives h
                                // 640.
                                int w = screenW - margin * 2;
                                int h = (int) ((screenW - margin * 2) * ((double) bitmapH / bitmapW));
                                // Height is capped at 70% of the screen height while the width
                                // stays the same, so a very tall bitmap gets a box wider than its
                                // own aspect.
                                h = h > Utils.getScreenHeight(context) * 0.7 ? (int) (Utils.getScreenHeight(context) * 0.7) : h;
                                LinearLayout.LayoutParams con_params = new LinearLayout.LayoutParams(w, h);
                                con_params.gravity = Gravity.CENTER_HORIZONTAL;
                                imageView.setLayoutParams(con_params);
                                // Integer division: the ratio is 0 for any bitmap wider than tall
                                // (400/600) and at least 1 otherwise. Landscape images therefore
                                // get a 40 dp line, and portrait or square ones a 20 dp line.
                                int per_img = bitmapH / bitmapW;
                                int height = per_img < 1 ? 40 : 20;
                                LinearLayout.LayoutParams line_params =
                                        new LinearLayout.LayoutParams(Utils.dip2px(context, 0.5F),
                                                Utils.dip2px(context, (float) height));
                                line_params.gravity = Gravity.CENTER_HORIZONTAL;
                                lineLayout.setLayoutParams(line_params);
                                imageView.setImageBitmap(bitmap);
                                showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                // update() is skipped only on API 24 (N); every other API level
                                // refreshes the popup after showing it.
                                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                                    update();
                                }
                            }

                        }
                    });

                }

                // Load failure is silent: no popup and no callback.
                @Override
                public void onLoadFailed() {

                }
            });

        }
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

}
