/*
 * Collects feedback text and optional contact details, and submits them through the presenter once
 * the content is non-empty and the device is online. doSubmit trims both fields and runs them
 * through EmojiUtils.escapeEmoji, shows a progress dialog, and leaves the outcome to the
 * presenter. The presenter reports back through onSubmitSuccess or onSubmitFailed. Both dismiss
 * the dialog, but only success closes the hosting activity. A second link opens a confirmation
 * dialog whose confirm button hands off to EmojiUtils.openQqAgent.
 */
package com.ralbetec.babybus.android.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ibbapp.childrenenglish.R;
import com.ralbetec.babybus.android.setting.feedback.FeedbackContract;
import com.ralbetec.babybus.android.setting.feedback.FeedbackPresenter;
import com.ralbetec.babybus.android.setting.filter.EmojiUtils;
import com.ralbetec.babybus.core.mvp.IPresenter;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;
import com.ralbetec.babybus.core.util.SpanUtils;
import com.ralbetec.babybus.core.widget.dialog.ConfirmDialog;
import com.ralbetec.babybus.core.widget.dialog.ConfirmDialogListener;

public class FeedbackFragment extends BaseFragment implements FeedbackContract.FeedbackView {

    @BindView(R.id.download_iv_video_download)
    EditText et_content;
    @BindView(R.id.download_tv_video_download_state)
    EditText et_contact;
    @BindView(R.id.download_tv_video_album)
    TextView tv_join_us;
    @BindView(R.id.download_tv_video_name)
    TextView tv_submit;
    /**
     * content and contact hold the escaped values from the most recent doSubmit call.
     */
    private String content;
    private String contact;
    private ProgressDialog progressDialog;

    @Override
    protected IPresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Subclasses can override this to supply another presenter. doSubmit casts the presenter to
     * FeedbackPresenterContract, so any replacement must implement that interface.
     */
    protected FeedbackContract.FeedbackPresenterContract createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment_feedback;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The dialog is built only while the activity is alive. Otherwise progressDialog stays
        // null, which doSubmit, onSubmitSuccess and onSubmitFailed check for.
        if (activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.setting_feedback_submit));
        }
        SpanUtils.applySpan(tv_join_us, getString(R.string.setting_join_qq_group), 0, 4);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onSubmitSuccess(String suc) {
        // A non-empty message from the presenter is shown as is, while null or empty falls back to
        // the stock success string.
        if (suc != null && !TextUtils.isEmpty(suc))
            ToastUtils.show(activity, suc);
        else
            ToastUtils.show(activity, getString(R.string.setting_feedback_suc));
        if (progressDialog != null)
            progressDialog.dismiss();
        // Success ends the feedback screen, and the guard skips finish when the activity is gone
        // or already finishing.
        if (activity != null && !activity.isFinishing())
            activity.finish();
    }

    @Override
    public void onSubmitFailed(String failed) {
        // Same message fallback as on success, using the stock failure string.
        if (failed != null && !TextUtils.isEmpty(failed))
            ToastUtils.show(activity, failed);
        else
            ToastUtils.show(activity, getString(R.string.setting_feedback_fail));
        // The activity stays open on failure, so the typed text remains for another attempt.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @OnClick(R.id.download_tv_video_name)
    void doSubmit() {
        // Trimming happens before escaping, so "  hi " becomes "hi", and content made only of
        // whitespace becomes empty and is rejected below.
        content = et_content.getEditableText().toString().trim();
        content = EmojiUtils.escapeEmoji(content);
        contact = et_contact.getEditableText().toString().trim();
        contact = EmojiUtils.escapeEmoji(contact);
        // Only the content is required, and an empty contact string is still sent.
        if (!TextUtils.isEmpty(content) && content.trim().length() != 0) {
            if (NetworkUtils.isConnected(activity)) {
                // The dialog is shown before the presenter call, so it is already open when a
                // result callback dismisses it.
                if (progressDialog != null)
                    progressDialog.show();
                ((FeedbackContract.FeedbackPresenterContract) presenter).submitFeedback(content, contact, 2);
            } else
                ToastUtils.show(activity, activity.getString(R.string.common_no_net));
        } else {
            // Empty content never reaches the network check or the presenter.
            ToastUtils.show(activity, getString(R.string.setting_feedback_content_null));
        }
    }

    @OnClick(R.id.download_tv_video_album)
    void turnToJoinUs() {
        if (NetworkUtils.isConnected(activity)) {
            // setting_join_us_tip is a format pattern filled with the app name resource.
            String tip = String.format(getString(R.string.setting_join_us_tip), activity.getResources().getString(R.string.replaceable_string_app_name));
            new ConfirmDialog(activity, getString(R.string.common_cancel),
                    getString(R.string.common_confirm),
                    tip, new ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // Only confirming acts, and cancelling just closes the dialog with no further
                    // effect.
                    EmojiUtils.openQqAgent(activity);
                }

                @Override
                public void onCancel() {

                }
            }, true, true, false, false, 0.8f).show();
        } else {
            // Offline, no dialog is built and only the no-network toast appears.
            ToastUtils.show(activity, activity.getString(R.string.common_no_net));
        }
    }

}
