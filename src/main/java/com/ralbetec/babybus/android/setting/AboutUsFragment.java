package com.ralbetec.babybus.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ibbapp.childrenenglish.R;
import com.ralbetec.babybus.core.mvp.IPresenter;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.util.AppUtils;
import com.ralbetec.babybus.core.util.NetworkUtils;

public class AboutUsFragment extends BaseFragment {
    @BindView(R.id.download_ll_video_download)
    RelativeLayout rl_contact;
    @BindView(R.id.download_iv_video_image)
    RelativeLayout rl_copyright;
    @BindView(R.id.download_iv_video_select)
    TextView setting_tv_version;

    /**
     * Returning null means this fragment creates no presenter, and all its work happens in
     * initView and the click handlers.
     */
    @Override
    protected IPresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment_about_us;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The setting_version_title resource is used as a String.format pattern, and the version
        // name from AppUtils is its only argument.
        setting_tv_version.setText(String.format(getString(R.string.setting_version_title), AppUtils.getVersionName(activity)));
    }

    @Override
    public void loadData() {

    }

    @OnClick(R.id.btn_right)
    void turnToCopyright() {
        if (NetworkUtils.isConnected(activity)) {
            // WebViewActivity gets the page title and address through these two extras.
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.setting_copyright));
            bundle.putString("url", "http://web.example/Index/CopyRight");
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Without a connection the page is not opened at all, and only a toast tells the user
            // why.
            ToastUtils.show(activity, activity.getString(R.string.common_no_net));
        }
    }

    /**
     * Same flow as turnToCopyright, differing only in the title string and the page it opens.
     */
    @OnClick(R.id.btn_send_verify_code)
    void turnToContact() {
        if (NetworkUtils.isConnected(activity)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.setting_contact_us));
            bundle.putString("url", "http://web.example/Index/Aboutus");
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.common_no_net));
        }
    }

}
