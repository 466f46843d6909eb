/*
 * Lets the user turn a midday rest and a night rest on or off and pick a sleep time and a rise
 * time for each, storing every choice in the AppSettings singleton. onResume copies the stored
 * switches and times into the views. The switch listeners and the popup OK button write changes
 * back and then reset the cue tone played flags. When its switch is open, each time row refills
 * the shared items list with its choices, sets popupType and opens one bottom PopupWindow. The
 * wheel and the OK handler in that popup both read this list and this type.
 */
package com.ralbetec.babybus.android.setting;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralbetec.babybus.android.setting.widget.SwitchView;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.BaseFragment;
import com.ralbetec.babybus.core.service.analysis.ActivityObserverManager;
import com.ralbetec.babybus.core.service.common.ToastUtils;
import com.ralbetec.babybus.core.service.common.CueToneBean;
import com.ralbetec.babybus.core.service.common.CueToneHolder;
import com.ralbetec.babybus.core.service.setting.AppSettings;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

/*
 * ============================================================================
 * Description: 定时休息Fragment
 * ============================================================================
 */

public class SleepFragment extends BaseFragment {
    @BindView(R.id.mr_chooser_route_icon)
    RelativeLayout rl_sleep_day_rise; // 午间休息起床
    @BindView(com.ibbapp.childrenenglish.R.id.main_tab_icon)
    RelativeLayout rl_sleep_day_sleep; // 午间休息睡觉
    @BindView(com.ibbapp.childrenenglish.R.id.main_soft_update_point_cancel)
    RelativeLayout rl_sleep_night_rise; // 晚间休息起床
    @BindView(com.ibbapp.childrenenglish.R.id.main_soft_update_progress)
    RelativeLayout rl_sleep_night_sleep; // 晚间休息睡觉
    @BindView(com.ibbapp.childrenenglish.R.id.main_tab_item)
    SwitchView sv_sleep_day; // 是否开启午间休息
    @BindView(com.ibbapp.childrenenglish.R.id.main_soft_update_downloading_root)
    SwitchView sv_sleep_night; // 是否开启晚间休息
    @BindView(R.id.mr_expandable_area)
    TextView tv_sleep_day_rise; // 午间休息起床
    @BindView(R.id.mr_chooser_list)
    TextView tv_sleep_day_sleep; // 午间休息睡觉
    @BindView(com.ibbapp.childrenenglish.R.id.splash_iv_splash)
    TextView tv_sleep_night_rise; // 晚间休息起床
    @BindView(com.ibbapp.childrenenglish.R.id.main_soft_update_point_size)
    TextView tv_sleep_night_sleep; // 晚间休息睡觉

    /**
     * Shared settings store, read in onResume and written by the switch listeners and the popup OK
     * handler.
     */
    private AppSettings sleepSettings;

    /**
     * Created on first use by showPopupWindow and reused for every later time choice.
     */
    private PopupWindow popupWindow;// 弹窗
    private TextView tvOk, tvTitle, tvCancel;// 弹窗里的占位控件
    private LoopView loopView;// 弹窗内的滚轮
    /**
     * Choices for whichever time the popup is editing. Each click handler clears and refills it
     * before showing the popup, and both the wheel and the OK handler index into it, so it must
     * not change while the popup is open.
     */
    private List<String> items = new ArrayList<>();// 滚轮数组
    /**
     * Set by showTimePicker before the wheel is set up. A value that matches no case leaves the
     * title blank, and the OK handler then saves no time.
     */
    private String popupType = "";// 弹窗类型 night_sleep:晚间睡觉、night_rise:晚间起床、day_sleep:午间睡觉、day_rise:午间起床


    @Override
    protected int getLayoutId() {
        return R.layout.setting_fragment_sleep;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fetched here because the switch listeners registered next write to it.
        sleepSettings = AppSettings.getInstance();

        initSwitchListeners();
    }

    /**
     * 按钮事件监听
     */
    private void initSwitchListeners() {
        // 晚间休息开关监听
        sv_sleep_night.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOn(SwitchView v) {
                ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "晚间休息开启");
                sv_sleep_night.refreshState(true);
                // Blue labels mark the pair of times as active; the row click handlers below also
                // open the picker only while this switch is open.
                setTimeTextColor( true, tv_sleep_night_sleep, tv_sleep_night_rise);

                // 记录睡眠状态为开启并重置播放状态
                sleepSettings.setNightSleepEnabled(true);
                clearPlayedState();
            }

            @Override
            public void onSwitchOff(SwitchView v) {
                ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "晚间休息关闭");
                sv_sleep_night.refreshState(false);
                // Turning off greys the labels but leaves the stored times and the played flags
                // untouched.
                setTimeTextColor( false, tv_sleep_night_sleep, tv_sleep_night_rise);

                // 记录睡眠状态
                sleepSettings.setNightSleepEnabled(false);
            }
        });

        // 午间休息开关监听
        sv_sleep_day.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOn(SwitchView v) {
                ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "午间休息开启");
                sv_sleep_day.refreshState(true);
                setTimeTextColor( true, tv_sleep_day_sleep, tv_sleep_day_rise);

                // 记录睡眠状态为开启并重置播放状态
                sleepSettings.setDaySleepEnabled(true);
                clearPlayedState();
            }

            @Override
            public void onSwitchOff(SwitchView v) {
                ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "午间休息关闭");
                sv_sleep_day.refreshState(false);
                // As with the night switch, turning off keeps the stored midday times and the
                // played flags.
                setTimeTextColor( false, tv_sleep_day_sleep, tv_sleep_day_rise);

                // 记录睡眠状态
                sleepSettings.setDaySleepEnabled(false);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected Presenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 晚间休息
        sv_sleep_night.setOpened(sleepSettings.isNightSleepEnabled());
        sv_sleep_night.refreshState(sleepSettings.isNightSleepEnabled());
        String sleepNightSleepTime = sleepSettings.getNightSleepTime();
        // Midnight is stored as 24:00 but shown as 00:00, which matches the 00:00 entry in the
        // night sleep choices; the OK handler converts it back.
        sleepNightSleepTime = "24:00".equals(sleepNightSleepTime) ? "00:00" : sleepNightSleepTime;
        tv_sleep_night_sleep.setText(sleepNightSleepTime);
        tv_sleep_night_rise.setText(sleepSettings.getNightRiseTime());
        setTimeTextColor( sleepSettings.isNightSleepEnabled(), tv_sleep_night_sleep, tv_sleep_night_rise);

        // 午间休息
        sv_sleep_day.setOpened(sleepSettings.isDaySleepEnabled());
        sv_sleep_day.refreshState(sleepSettings.isDaySleepEnabled());
        // Midday times are shown exactly as stored, with no conversion.
        tv_sleep_day_sleep.setText(sleepSettings.getDaySleepTime());
        tv_sleep_day_rise.setText(sleepSettings.getDayRiseTime());
        setTimeTextColor( sleepSettings.isDaySleepEnabled(), tv_sleep_day_sleep, tv_sleep_day_rise);
    }

    /**
     * 初始化弹窗
     */
    private void showPopupWindow() {
        // The popup view is inflated only on the first call; its widgets are kept in fields so
        // that later setupLoopView calls can refill them.
        View view = LayoutInflater.from(activity).inflate(R.layout.setting_view_pop, null);
        tvOk = view.findViewById(R.id.setting_tv_ok);
        tvTitle = view.findViewById(R.id.setting_tv_title);
        tvCancel = view.findViewById(R.id.setting_tv_cancel);
        loopView = view.findViewById(R.id.setting_wv);

        // 弹窗点击确定按钮事件
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupType, set by showTimePicker, decides which time the wheel selection is
                // saved to.
                switch (popupType) {
                    case "night_sleep": // 晚间休息睡觉
                        // The wheel index maps into items as it was filled for this popup.
                        String nightSleepTime = items.get(loopView.getSelectedItem());
                        tv_sleep_night_sleep.setText(nightSleepTime);
                        ActivityObserverManager.getInstance().recordEvent(activity, "c007", "evening_sleep", nightSleepTime);
                        // The label keeps 00:00 while the stored value becomes 24:00. For example,
                        // choosing 00:00 saves 24:00, and choosing 23:00 saves 23:00 unchanged.
                        nightSleepTime = nightSleepTime.equals("00:00") ? "24:00" : nightSleepTime;
                        sleepSettings.setNightSleepTime(nightSleepTime);
                        break;
                    case "night_rise": // 晚间休息起床
                        String nightRiseTime = items.get(loopView.getSelectedItem());
                        tv_sleep_night_rise.setText(nightRiseTime);
                        ActivityObserverManager.getInstance().recordEvent(activity, "c007", "evening_getup", nightRiseTime);
                        sleepSettings.setNightRiseTime(nightRiseTime);
                        break;
                    case "day_sleep": // 午间休息睡觉
                        String daySleepTime = items.get(loopView.getSelectedItem());
                        // Zero-padded HH:mm strings sort in the same order as the times, so string
                        // comparison works. For example, sleep 13:00 against rise 12:30 gives a
                        // positive result, shows the toast and returns with the popup still open
                        // and nothing saved or reset.
                        if (daySleepTime.compareTo(tv_sleep_day_rise.getText().toString()) >= 0) {
                            ToastUtils.showToast(activity, "睡觉时间不能晚于起床时间");
                            return;
                        }
                        tv_sleep_day_sleep.setText(daySleepTime);
                        ActivityObserverManager.getInstance().recordEvent(activity, "c007", "noon_sleep", daySleepTime);
                        sleepSettings.setDaySleepTime(daySleepTime);
                        break;
                    case "day_rise": // 午间休息起床
                        String dayRiseTime = items.get(loopView.getSelectedItem());
                        // Mirror check for the rise time. Rise 12:30 against sleep 12:30 compares
                        // equal and is rejected, so rise must be strictly later than sleep.
                        if (dayRiseTime.compareTo(tv_sleep_day_sleep.getText().toString()) <= 0) {
                            ToastUtils.showToast(activity, "起床时间不能早于睡觉时间");
                            return;
                        }
                        tv_sleep_day_rise.setText(dayRiseTime);
                        ActivityObserverManager.getInstance().recordEvent(activity, "c007", "noon_getup", dayRiseTime);
                        sleepSettings.setDayRiseTime(dayRiseTime);
                        break;
                }
                // Reached only when no check above returned, so the played flags are reset and the
                // popup closes only after a time is accepted.
                clearPlayedState();
                dismissPopupWindow();
            }
        });

        // 弹窗点击取消按钮事件
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the wheel selection; nothing is saved and the played flags stay as
                // they were.
                dismissPopupWindow();
            }
        });

        // The wheel items, title and start position are set before the window is first shown.
        setupLoopView();

        // Full width and wrapped height; the last argument makes the popup focusable, and with
        // outside touch enabled it can be closed without choosing, which saves nothing.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.setting_pop_anim);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Shown at the bottom of the activity window, centred horizontally.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置弹窗内部控件
     */
    private void setupLoopView() {
        // The wheel is refilled from items on every call, because the same popup serves all four
        // time types.
        loopView.setItems(items);
        loopView.setNotLoop();
        loopView.setTextSize(18);
        String title = "";
        String time = "";
        switch (popupType) {
            case "night_sleep": // 晚间休息睡觉
                title = "睡觉时间";
                time = tv_sleep_night_sleep.getText().toString();
                // A label holding 24:00 is matched as 00:00, the form used in the night sleep
                // choices.
                if ("24:00".equals(time)) {
                    time = "00:00";
                }
                break;
            case "night_rise": // 晚间休息起床
                title = "起床时间";
                time = tv_sleep_night_rise.getText().toString();
                break;
            case "day_sleep": // 午间休息睡觉
                title = "睡觉时间";
                time = tv_sleep_day_sleep.getText().toString();
                break;
            case "day_rise": // 午间休息起床
                title = "起床时间";
                time = tv_sleep_day_rise.getText().toString();
                break;
        }
        tvTitle.setText(title);

        // Preselects the shown time; for example, 13:30 in the day rise list is index 2. If the
        // shown time is not among the choices, no position is set and the wheel keeps whatever
        // position it had.
        for (int i = 0; i < items.size(); i++) {
            if (time.equals(items.get(i))) {
                loopView.setCurrentPosition(i);
                break;
            }
        }
    }

    /**
     * 显示弹窗
     *
     * @param type night_sleep:晚间休息睡觉 night_rise:晚间休息起床 day_sleep:午间休息睡觉 day_rise:午间休息起床
     */
    private void showTimePicker(String type) {
        // Must be set before setupLoopView runs, because it chooses the title, the preselected
        // time and where OK saves.
        popupType = type;

        // The first call builds and shows the popup; later calls reuse it and only redo the wheel
        // setup.
        if (popupWindow == null) {
            showPopupWindow();
        } else { // 弹窗已经存在，则直接显示
            setupLoopView();
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 隐藏弹窗
     */
    private void dismissPopupWindow() {
        // Does nothing when the popup was never created or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置时间文字颜色
     *
     * @param isOpen true为开启 false为关闭
     */
    private void setTimeTextColor(boolean isOpen, TextView tv1, TextView tv2) {
        // Blue marks an enabled schedule and grey a disabled one; both labels of a pair always get
        // the same colour.
        if (isOpen) {
            tv1.setTextColor(ContextCompat.getColor(activity, R.color.common_color_blue));
            tv2.setTextColor(ContextCompat.getColor(activity, R.color.common_color_blue));
        } else {
            tv1.setTextColor(ContextCompat.getColor(activity, R.color.common_gray_99));
            tv2.setTextColor(ContextCompat.getColor(activity, R.color.common_gray_99));
        }
    }

    /**
     * 清除播放标记
     */
    private void clearPlayedState() {
        // Clears the played flag kept in AppSettings and both the day and night flags in the
        // shared CueToneBean, then saves the bean. It runs when a switch turns on and after the OK
        // handler accepts a time.
        sleepSettings.setSleepTonePlayed(false);
        CueToneBean cueToneBean = CueToneHolder.getCueTone();
        cueToneBean.setPlayedSleepDay(false);
        cueToneBean.setPlayedSleepNight(false);
        cueToneBean.save();
    }

    @OnClick({com.ibbapp.childrenenglish.R.id.main_soft_update_progress})
    void showSleepNightSleepPopupWindow() { // 晚间休息睡觉
        // Tapping does nothing while the night switch is off.
        if (sv_sleep_night.isOpened()) {
            // Night bedtime choices run from 20:00 to 23:00 in half-hour steps, then 00:00 for
            // midnight, which is saved as 24:00.
            items.clear();
            items.add("20:00");
            items.add("20:30");
            items.add("21:00");
            items.add("21:30");
            items.add("22:00");
            items.add("22:30");
            items.add("23:00");
            items.add("00:00");
            ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "点击晚间休息睡觉时间");
            showTimePicker("night_sleep");
        }
    }

    @OnClick(com.ibbapp.childrenenglish.R.id.main_soft_update_point_cancel)
    void showSleepNightRisePopupWindow() { // 晚间休息起床
        if (sv_sleep_night.isOpened()) {
            // Rise choices are 05:00, then 06:00 to 09:00 in half-hour steps; the night pair gets
            // no order check against the bedtime.
            items.clear();
            items.add("05:00");
            items.add("06:00");
            items.add("06:30");
            items.add("07:00");
            items.add("07:30");
            items.add("08:00");
            items.add("08:30");
            items.add("09:00");
            ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "点击晚间休息起床时间");
            showTimePicker("night_rise");
        }
    }

    @OnClick(R.id.mr_chooser_list)
    void showSleepDaySleepPopupWindow() { // 午间休息睡觉
        if (sv_sleep_day.isOpened()) {
            // Midday bedtime choices run from 11:30 to 15:00; the OK handler rejects any choice
            // that is not earlier than the current rise time.
            items.clear();
            items.add("11:30");
            items.add("12:00");
            items.add("12:30");
            items.add("13:00");
            items.add("13:30");
            items.add("14:00");
            items.add("14:30");
            items.add("15:00");
            ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "点击午间休息睡觉时间");
            showTimePicker("day_sleep");
        }
    }

    @OnClick(R.id.mr_chooser_route_icon)
    void showSleepDayRisePopupWindow() { // 午间休息起床
        if (sv_sleep_day.isOpened()) {
            // Midday rise choices run from 12:30 to 16:00; the OK handler rejects any choice that
            // is not later than the current bedtime, so a 15:00 bedtime allows only 15:30 or
            // 16:00.
            items.clear();
            items.add("12:30");
            items.add("13:00");
            items.add("13:30");
            items.add("14:00");
            items.add("14:30");
            items.add("15:00");
            items.add("15:30");
            items.add("16:00");
            ActivityObserverManager.getInstance().recordEvent(activity, "c006", "sleep_control", "点击午间休息起床时间");
            showTimePicker("day_rise");
        }
    }
}
