/*
 * Hosts a web page screen. It reads a title from the launching intent's extras and shows the
 * toolbar with that title and a back arrow that finishes the activity. It then adds a
 * WebViewFragment into the fragment container. The same extras bundle becomes the fragment's
 * arguments, so the url extra reaches the fragment unchanged.
 */
package com.ralbetec.babybus.android.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;

/*
 * ============================================================================
 * Description: 网页Activity
 * ============================================================================
 */
public class WebViewActivity extends BaseActivity {

    private TextView backView;
    private TextView titleView;
    private TextView rightText;

    private String title;                                        //标题
    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity_main;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        getToolbar().setVisibility(View.VISIBLE);

        // The toolbar views are cast to TextView; setupTitleBar skips the back and title views if
        // either is null.
        backView = (TextView) getLeftView();
        titleView = (TextView) getTitleView();
        rightText = (TextView) getRightView();
        setupTitleBar();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        WebViewFragment webViewFragment = new WebViewFragment();
        // Reusing the bundle hands the url extra to WebViewFragment, which reads it in its own
        // initView.
        webViewFragment.setArguments(bundle);
        transaction.add(R.id.setting_fl_fragment, webViewFragment);
        // commitAllowingStateLoss commits even after state was saved, accepting that the
        // transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    private void setupTitleBar(){
        if(backView != null) {
            Drawable leftDrawable = ContextCompat.getDrawable(this,R.drawable.replaceable_drawable_back);
            // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set to
            // its minimum size first; without them the arrow would not be drawn.
            leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
            backView.setCompoundDrawablePadding(12);
            backView.setCompoundDrawables(leftDrawable,null,null,null);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if(titleView != null){
            titleView.setText(title);
        }
    }
}
