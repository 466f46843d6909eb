/*
 * A full-screen, transparent DialogFragment that shows a title, a message and up to three buttons
 * built from DialogButton entries. Callers set the title, message, buttons and forceUpdate before
 * the view is created, because initViews reads them once in onCreateView. forceUpdate governs
 * closing: when set, Back is handed to the activity and taps outside the dialog show a toast
 * instead of closing it; otherwise both dismiss. onDismiss forwards to an optional listener.
 */
package com.ralbetec.babybus.core.service.widget.commondialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.babybus.core.util.DensityUtils;
import com.ralbetec.babybus.core.util.ScreenUtils;
import com.ralbetec.babybus.core.service.R;
import com.ralbetec.babybus.core.service.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends DialogFragment {

    LinearLayout rootLayout;
    TextView titleView;
    TextView messageView;
    LinearLayout buttonLayout;
    LinearLayout dialogLayout;
    private String title;
    private String message;
    /**
     * Appended to by addButton and addButtons in call order; only the first three are shown.
     */
    private List<DialogButton> buttons = new ArrayList<>();
    private DialogInterface.OnDismissListener dismissListener;
    private boolean dismissHandled = false;
    /**
     * Read at event time by the back-key and outside-tap handlers, so changing it after display
     * affects later events.
     */
    boolean forceUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen no-title theme, so the window can cover the screen while the layout draws
        // the visible panel.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //去掉模糊遮罩层
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 将弹窗宽高设为屏幕宽高
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getActivity()),
            ScreenUtils.getScreenHeight(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_dialog, container, false);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        Dialog dialog = getDialog();
        if (null != dialog) {
            // 点击返回按钮时，强制更新则交给Activity处理,返回true代表对事件进行拦截
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts on key release only; the press returns false and passes through, while
                    // the release is consumed.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() ==
                        KeyEvent.ACTION_UP)) {
                        if (forceUpdate) {
                            // The key-up event is passed as is to the activity's onKeyDown.
                            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, event);
                        } else {
                            dismiss();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        titleView = view.findViewById(R.id.common_dialog_tv_title);
        titleView.setText(title);
        messageView = view.findViewById(R.id.common_dialog_tv_msg);
        messageView.setText(message);
        rootLayout = view.findViewById(R.id.common_dialog_ll_root);
        buttonLayout = view.findViewById(R.id.common_dialog_ll_btn);
        dialogLayout = view.findViewById(R.id.common_dialog_ll_dialog);
        //点击弹窗中部其它区域
        dialogLayout.setOnClickListener(null);
        //点击弹窗区域外，强制更新时不关闭弹窗并给与提示，其它正常关闭
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceUpdate) {
                    ToastUtils.showToast(getActivity(), "您需要安装最新的版本，才能继续使用哦");
                } else {
                    dismiss();
                }
            }
        });

        // 按钮最多显示3个
        int buttonCount = buttons.size() > 3 ? 3 : buttons.size();
        for (int i = 0; i < buttonCount; i++) {
            DialogButton button = buttons.get(i);
            Button btn = new Button(getActivity());
            btn.setId(i);
            btn.setText(button.getText());
            btn.setOnClickListener(button.getOnClickListener());
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            btn.setTextColor(button.getTextColor());
            btn.setBackgroundDrawable(button.getBackground());
            // Each button is 190 by 40 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(190),
                DensityUtils.dpToPx(40));
            // Two buttons get an 18 dp top margin each; one or three get 7 dp.
            if (buttonCount == 2) {
                // 2个按钮的间距大
                params.setMargins(0, DensityUtils.dpToPx(18), 0, 0);
            } else {
                params.setMargins(0, DensityUtils.dpToPx(7), 0, 0);
            }
            btn.setLayoutParams(params);
            buttonLayout.addView(btn);
        }
    }

    /**
     * Text set after the view is created is not shown, since initViews copies it once.
     */
    public void setTitle(String text) {
        title = text;
    }

    public void setMessage(String text) {
        message = text;
    }

    /**
     * Same as setTitle.
     */
    public void setDialogTitle(String text) {
        setTitle(text);
    }

    /**
     * Same as setMessage.
     */
    public void setDialogContent(String text) {
        setMessage(text);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void addButtons(List<DialogButton> buttons) {
        // A null list is ignored; entries are appended and repeats are kept.
        if (null != buttons) {
            this.buttons.addAll(buttons);
        }
    }

    public void addButton(DialogButton button) {
        buttons.add(button);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling, and only when a listener has been set.
        if (null != dismissListener && !dismissHandled) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

}
