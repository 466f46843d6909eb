/*
 * Starts a video download. It makes sure the bean has a download policy, using the one saved in
 * VideoDownloadPolicyCache when the bean's own id is empty. It then asks the URL provider from
 * VideoPolicyFactory for the download URL, and on success adds a download task to DownloadManager.
 * Failures from the request, and a NumberFormatException while the request is built, go to
 * VideoPolicyCallback.onFail.
 */
package com.ralbetec.babybus.core.service.video;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.babybus.android.download.DownloadManager;
import com.ralbetec.babybus.core.network.rx.RxTransformers;
import com.ralbetec.babybus.core.service.video.callback.VideoPolicyCallback;
import com.ralbetec.babybus.core.service.video.policy.VideoPolicyFactory;

import io.reactivex.functions.Consumer;

public class VideoPolicyHelper {

    /**
     * Downloads a video: the URL under its download policy (and the bean's definition and keys),
     * then a download task under its id. A bean without a policy takes the one saved for its video.
     */
    public static void download(Context context, final VideoDetailBean bean, final VideoPolicyCallback callback) {
        // The saved policy is read every time, but it is only used when the bean lacks one.
        VideoItemDownloadPolicyBean policy = VideoDownloadPolicyCache.get(bean.getVideoId());
        // The policy id and both keys are replaced together, so the bean never mixes keys from two
        // policies; the caller's bean keeps these values afterwards.
        if (TextUtils.isEmpty(bean.getDownloadPolicyId()) && policy != null) {
            bean.setDownloadPolicyId(policy.getPolicyId());
            bean.setAppKey(policy.getAppKey());
            bean.setAppSecret(policy.getAppSecret());
        }
        try {
            // The video id, definition, token and policy id all come from the bean, after the
            // saved policy has been applied.
            VideoPolicyFactory.getInstance()
                    .create(bean.getDownloadPolicyId(), bean.getAppKey(), bean.getAppSecret())
                    .getPlayUrl(bean.getVideoId(), bean.getVideoDefinition(), bean.getVideoToken(), bean.getDownloadPolicyId())
                    .compose(RxTransformers.<String>applySchedulers())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String url) {
                            // The task id is the video id as a string, which is the same id
                            // VideoDownloadHelper uses for imported tasks.
                            DownloadManager.getInstance().addVideoDownloadTask("" + bean.getVideoId(), bean.getVideoName(),
                                    bean.getVideoImg(), url, bean.getVideoToken(), bean.getVideoType(), bean.getVideoDefinition());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // The Throwable's message goes to the callback, and it may be null.
                            callback.onFail(throwable.getMessage());
                        }
                    });
        } catch (NumberFormatException e) {
            // Only an exception thrown while the chain is being built lands here; errors during
            // the request take the Throwable consumer above.
            callback.onFail(e.getMessage());
        }
    }
}
