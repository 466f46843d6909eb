/*
 * Renders an image splash ad inside a caller's container and runs its countdown. show() downloads
 * the bid's first image. Then, on the container's UI thread, layoutAd() picks a vertical or
 * horizontal layout from the style and the image aspect, sizes the image from the bid's stype, and
 * starts a Timer countdown; after that the view is added to the container. The countdown drives a
 * CountdownListener through onTick, onSkip and onFinish, and finish() stops the timer. A failed
 * image download goes straight to finish().
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valvorix.ad.sdk.net.bean.Bid;
import cn.valvorix.ad.sdk.net.bean.BidExt;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.NetUtils;
import cn.valvorix.ad.sdk.util.ResourcesUtils;
import cn.valvorix.ad.sdk.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏视图
 */
public class SplashView extends FrameLayout{
    /**
     * Countdown budget in milliseconds, decreased by 1000 per tick and never reset, so one
     * instance runs one countdown.
     */
    private int remainingMillis = 5000;

    private Activity activity;

    private View contentView;

    /**
     * 垂直样式的容器
     */
    private LinearLayout verticalLayout;

    /**
     * 自定义跳过按钮
     */
    private View skipView;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 文字
     */
    private TextView textView;

    /**
     * 广告图
     */
    private ImageView imageView;

    /**
     * 倒计时文本信息
     */
    private TextView countdownView;

    /**
     * 开屏广告样式
     */
    private int style;

    /**
     * Created by startCountdown and cleared by finish(); its ticks post to the UI thread before
     * touching views or the listener.
     */
    private Timer timer;

    /**
     * 垂直样式
     */
    public static final int VERTICAL_STYLE = 1;

    /**
     * 倒计时器回调
     */
    interface CountdownListener {
        void onFinish();
        void onTick(long millisUntilFinished);
        void onSkip();
    }

    /**
     * 倒计时器监听
     */
    private CountdownListener countdownListener;

    /**
     * skipView stays null with this constructor, so the built-in text countdown is used.
     */
    public SplashView(Activity activity, int style) {
        super(activity);
        this.style = style;
        this.activity = activity;
    }

    public SplashView(Activity activity, int style, View skipView) {
        super(activity);
        this.style = style;
        this.activity = activity;
        this.skipView = skipView;
    }

    /**
     * 布局广告资源
     *
     * @param per     图片高宽比例, 高 / 宽
     * @param per_img 图片高宽比例, 用于计算非全屏时的图片高度
     */
    public void layoutAd(Activity activity, ViewGroup adContainer, int stype, float per, float per_img) {

        // The vertical layout is used only for VERTICAL_STYLE with images taller than 0.8 of their
        // width. For example, an 800x600 image (ratio 0.75) falls back to the horizontal layout.
        if (style == VERTICAL_STYLE&&per>0.8) {
            Logger.d("splash vertical");
            // Inflating with this view as root attaches the layout to this FrameLayout and returns
            // this view, so contentView is the SplashView itself.
            contentView = LayoutInflater.from(activity).inflate(ResourcesUtils.getLayoutId(activity,"ad_max_splash_view_vertical"), this);
            verticalLayout = (LinearLayout) this.findViewById(ResourcesUtils.getId(activity,"ll_vertical"));
        }else {
            Logger.d("splash horizontal");
            contentView = LayoutInflater.from(activity).inflate(ResourcesUtils.getLayoutId(activity,"ad_max_splash_view_horizontal"), this);
        }
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 初始化控件
        titleView = (TextView) contentView.findViewById(ResourcesUtils.getId(activity,"tv_title_splash"));
        textView = (TextView) contentView.findViewById(ResourcesUtils.getId(activity,"tv_text_splash"));
        imageView = (ImageView) contentView.findViewById(ResourcesUtils.getId(activity,"iv_ad_splash"));

        // These stype values are drawn full screen: the image fills the container, and the title
        // and text are hidden.
        if (stype==901 || stype==929 || stype==933 || stype==936 || stype==937) {
            Logger.d("splash full screen");
            //设置容器Params
            if(verticalLayout!=null){
                verticalLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            //设置图片Params
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //隐藏标题显示
            titleView.setVisibility(GONE);
            textView.setVisibility(GONE);
        }else {
            Logger.d("splash no full screen");
            // Otherwise the image height follows the aspect against the container's measured
            // width, capped at its measured height. A 1080x1920 container and a 1200x600 image
            // give 540 px.
            int height = (int) (adContainer.getMeasuredWidth()*per_img);
            height = height>adContainer.getMeasuredHeight() ? adContainer.getMeasuredHeight():height;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        // The countdown starts as soon as layout is done, before the view is added to the
        // container.
        startCountdown(activity);
    }

    /**
     * 启动倒计时
     *
     * 有跳过按钮时只使用跳过按钮，没有的话显示倒计时
     */
    private void startCountdown(Context context) {
        timer = new Timer();

        if (skipView == null) {
            startTextCountdown(context);
        } else {
            startSkipCountdown(context);
        }
    }

    /**
     * Ticks at 0 ms and then every second, decreasing before reporting: from 5000 the listener
     * sees 4000, 3000, 2000, 1000 and 0, and the sixth tick calls finish(). countdownListener must
     * be set before this runs, because onTick is called without a null check.
     */
    private void startSkipCountdown(Context context) {
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countdownListener != null) {
                    countdownListener.onSkip();
                }
                finish();
            }
        });

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                skipView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (remainingMillis > 0) {
                            remainingMillis -= 1000;
                            countdownListener.onTick(remainingMillis);
                        } else {
                            finish();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 开始倒计时
     * 自定义显示倒计时
     *
     * @param context
     */
    private void startTextCountdown(Context context) {
        // Margins are raw pixels, not dp. Right gravity in a FrameLayout puts the label at the top
        // right.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = 20;
        params.topMargin = 20;
        params.gravity = Gravity.RIGHT;
        countdownView = new TextView(context);
        countdownView.setPadding(Utils.dip2px(context, 10), Utils.dip2px(context, 5), Utils.dip2px(context, 10), Utils.dip2px(context, 5));
        countdownView.setLayoutParams(params);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setBackgroundResource(ResourcesUtils.getDrableId(context,"ad_max_count_corner_bg_white"));
        countdownView.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until the first tick sets its text.
        countdownView.setVisibility(GONE);
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countdownListener != null) {
                    countdownListener.onSkip();
                }
                finish();
            }
        });
        addView(countdownView);

        // Here the value is shown and reported before it is decreased. Labels read 5 down to 0,
        // and the seventh tick, at about six seconds, calls finish().
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (remainingMillis >= 0) {
                            countdownView.setVisibility(VISIBLE);
                            countdownView.setText((remainingMillis / 1000) + "  跳过");
                            countdownListener.onTick(remainingMillis);
                            remainingMillis -= 1000;
                        } else {
                            finish();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 结束倒计时
     */
    public void finish() {
        // Can run several times. The timer part is skipped once it is cleared, but onFinish fires
        // on every call, so a skip tap reaches the listener as onSkip and then onFinish.
        Logger.d("TIME_COUNT_FINISH");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (countdownView != null) {
            countdownView.setVisibility(GONE);
        }

        if (countdownListener != null) {
            countdownListener.onFinish();
        }
    }

    public void show(final Bid bid,final ViewGroup container, final View skip) {
        // Requires an ext with at least one aurl entry.
        final BidExt ext = bid.getExt();
        NetUtils.getBitmap(ext.getAurl()[0], new NetUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                // 布局
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        int stype = ext.getStype();
                        //图片高宽比例
                        float per = (float) bitmap.getHeight() / bitmap.getWidth();
                        float per_img = (float) bitmap.getHeight() / bitmap.getWidth();
                        Logger.d("per:"+per+" per_img:"+per_img);
                        layoutAd(activity, container, stype,per,per_img);

                        // 根据高宽比例设置文字信息显示
                        if (style != VERTICAL_STYLE && per > 0.7) {
                            titleView.setVisibility(GONE);
                            textView.setVisibility(GONE);
                        } else {
                            titleView.setText(ext.getTitle());
                            textView.setText(ext.getText());
                        }

                        imageView.setImageBitmap(bitmap);

                        // Adds this view, since contentView is the SplashView itself, to the
                        // container, which makes the ad visible.
                        container.addView(contentView);
                        Logger.d("SplashView_adContainer_add_view");
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                // With no image, layoutAd never ran, so finish() finds no timer or countdown label
                // and only calls onFinish, which SplashAD reports as a dismissal.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 添加倒计时信息监听器
     *
     * @param listener 监听器
     */
    public void setTimeCountListener(CountdownListener listener) {
        countdownListener = listener;
    }
}
