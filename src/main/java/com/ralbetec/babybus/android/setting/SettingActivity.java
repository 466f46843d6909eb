/*
 * Base page for every settings screen. It needs no presenter, shows a back button and a title, and
 * places one fragment in setting_fl_fragment. Subclasses override only createFragment and
 * getTitleId.
 */
package com.ralbetec.babybus.android.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseActivity;

/*
 * ============================================================================
 * Description: 家长设置Activity (route /setting/main); the other setting pages are hosted the same
 * way by its subclasses
 * ============================================================================
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity_main;
    }

    /**
     * Hook called only on a fresh start to build the page's content fragment.
     */
    protected Fragment createFragment() {
        return new SettingFragment();
    }

    protected int getTitleId() {
        return R.string.setting_title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView backView = (TextView) getLeftView();
        Drawable leftDrawable = ContextCompat.getDrawable(this, R.drawable.replaceable_drawable_back);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; without this nothing would show.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        // 12 raw pixels, not dp.
        backView.setCompoundDrawablePadding(12);
        backView.setCompoundDrawables(leftDrawable, null, null, null);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) getTitleView()).setText(getTitleId());

        // After recreation the FragmentManager restores the old fragment itself, so adding again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.setting_fl_fragment, createFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {

    }
}
