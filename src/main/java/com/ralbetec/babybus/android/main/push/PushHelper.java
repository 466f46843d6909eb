/*
 * Static helpers for the push feature. They store the push identity, request the common config,
 * build the PushInfo that carries device data, check an incoming message and post it as a
 * notification. A message that passes isValidMsg can be shown by showNotification, whose tap
 * intent carries the title, description and urlAction extras that PushPopupActivity reads back.
 * When the message has an image, the notification is posted only after Glide finishes loading it.
 * On success the image is the large icon; on failure the notification is posted without it.
 */
package com.ralbetec.babybus.android.main.push;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.babybus.android.main.config.CommonConfigRepository;
import com.ralbetec.babybus.android.main.push.bean.PushInfo;
import com.ralbetec.babybus.android.main.push.bean.PushReceiverMsgBean;
import com.ralbetec.babybus.core.util.AppUtils;
import com.ralbetec.babybus.core.util.ImageUtils;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.service.appconfig.AppConfigBean;
import com.ralbetec.babybus.core.service.util.NetworkChecker;

import java.net.URLEncoder;

public class PushHelper {

    /**
     * Writes the push type and registration id together into PushSettings, replacing whatever pair
     * was stored before.
     */
    public static void updatePushIdentity(int pushType, String regId) {
        PushSettings.getInstance().setPushType(pushType);
        PushSettings.getInstance().setPushIdentity(regId);
    }

    /**
     * Each call creates a new repository and issues a new request on the io scheduler, handing the
     * response to onConfigLoaded.
     */
    public static void fetchPushConfig() {
        CommonConfigRepository configRepository = new CommonConfigRepository();

        configRepository
                .fetchCommonConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ApiResponse<AppConfigBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ApiResponse<AppConfigBean> appConfigBeanApiResponse) {
                        onConfigLoaded(appConfigBeanApiResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onConfigLoaded(ApiResponse<AppConfigBean> resp) {

                    }
                });
    }

    /**
     * The signature is the URL-encoded device name joined to the version code by an underscore.
     * For example, device "Pixel 3" with version 120 gives deviceName "Pixel+3" and signature
     * "Pixel+3_120". Exception is declared because encoding with a named charset can throw
     * UnsupportedEncodingException.
     */
    public static PushInfo buildPushInfo(Context context) throws Exception {
        String versionCode = String.valueOf(AppUtils.getVersionCode(context));
        String deviceName = URLEncoder.encode(NetworkChecker.getDeviceName(), "utf-8");
        String signature = deviceName + "_" + versionCode;
        PushInfo pushInfo = new PushInfo();
        pushInfo.setVersionCode(versionCode);
        pushInfo.setDeviceName(deviceName);
        pushInfo.setProductId("ProductID_3168");
        pushInfo.setSignature(signature);

        return pushInfo;
    }


    public static void showNotification(Context context, PushReceiverMsgBean msgBean) {
        // 若无图片url，则直接显示。
        Intent intent = new Intent(context.getPackageName() + ".push.view");
        Bundle bundle = new Bundle();
        bundle.putString("push_popup_activity_title", msgBean.getTitle());
        bundle.putString("push_popup_activity_description", msgBean.getDescription());
        bundle.putString("push_popup_activity_urlAction", msgBean.getUrlAction());
        // Marks the launch as coming from a notification, so the popup performs the link action at
        // once instead of waiting for a tap.
        bundle.putBoolean("push_popup_activity_is_from_notification", true);
        intent.putExtras(bundle);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(msgBean.getTitle());
        builder.setContentText(msgBean.getDescription());
        // 等级
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        // 点击后消失
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        //设置声音、震动
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // FLAG_CANCEL_CURRENT with the fixed request code 1 cancels the pending intent of any
        // earlier notification from here, so only the newest message's extras stay live.
        builder.setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 如果无显示图片
        if (msgBean.getImageUrl() == null) {
            // Every notification uses id 0, so a new message replaces the one already shown.
            manager.notify(0, builder.build());
        } else {
            // Emitting a single value on the main thread makes the Glide request start from that
            // thread, as Glide's into() requires.
            Observable.just(true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            loadIcon((Boolean) o);
                        }

                        public void loadIcon(Boolean aBoolean) throws Exception {
                            // The application context ties the load to the app rather than to any
                            // activity lifecycle.
                            Glide
                                    .with(context.getApplicationContext())
                                    .load(msgBean.getImageUrl())
                                    .into(new Target() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onStop() {

                                        }

                                        @Override
                                        public void onDestroy() {

                                        }

                                        @Override
                                        public void onResourceReady(Object resource, GlideAnimation transition) {
                                            // Success and failure both post the notification under
                                            // id 0; only success adds the converted image as the
                                            // large icon first.
                                            showLargeIcon(((GlideDrawable) resource), transition);
                                        }

                                        @Override
                                        public void onLoadStarted(Drawable placeholder) {

                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            manager.notify(0, builder.build());
                                        }

                                        public void showLargeIcon(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                            Bitmap bitmap = ImageUtils.toBitmap(resource);
                                            builder.setLargeIcon(bitmap);
                                            manager.notify(0, builder.build());
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {

                                        }

                                        @Override
                                        public void getSize(SizeReadyCallback cb) {
                                            // Asks for the image at its original dimensions, so
                                            // Glide does no resizing before the drawable is turned
                                            // into a bitmap.
                                            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
                                        }

                                        @Override
                                        public void setRequest(Request request) {

                                        }

                                        @Override
                                        public Request getRequest() {
                                            return null;
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Accepts a message only when title, description and urlAction are all non-null and
     * urlAction's songviewcode query parameter is one of the five codes that
     * PushPopupActivity.handleUrlAction handles. For example, a urlAction whose query has
     * songviewcode=wakeup passes, while songviewcode=other or a URL with no query is rejected.
     */
    public static boolean isValidMsg(@NonNull PushReceiverMsgBean msgBean) {
        if (msgBean.getTitle() == null || msgBean.getDescription() == null || msgBean.getUrlAction() == null) {
            return false;
        }

        Uri uri = Uri.parse(msgBean.getUrlAction());
        // getQueryParameter matches the key exactly and returns null when it is absent, which the
        // next check turns into a rejection.
        String songViewCode = uri.getQueryParameter("songviewcode");
        if (songViewCode == null) {
            return false;
        }

        switch (songViewCode) {
            case "songAlbum":
            case "wakeup":
            case "softUpdate":
            case "targertInnerURL":
            case "targertOutURL":
                return true;
            default:
        }

        return false;
    }
}
