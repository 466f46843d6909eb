package com.ralbetec.babybus.core.service.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetec.babybus.core.service.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationPanelTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void confirmsOnlyOnTheRightAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationPanel panel = new AuthenticationPanel(activity, new AuthenticationCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onFail() {
                calls.add("fail");
            }
        }, true, "输入答案，进入家长设置", "");

        panel.show();
        answer(panel, answerOf(panel) + 1);
        assertEquals("[fail]", calls.toString());
        assertFalse(panel.isShowing());

        panel.show();
        assertEquals("", ((EditText) panel.findViewById(R.id.common_auth_et_answer)).getText().toString());
        answer(panel, answerOf(panel));
        assertEquals("[fail, confirm]", calls.toString());
        assertFalse(panel.isShowing());

        panel.show();
        panel.findViewById(R.id.common_auth_tv_close).performClick();
        assertEquals("[fail, confirm, close]", calls.toString());
    }

    @Test
    public void confirmDialogAsksTheSameQuestionAndReportsDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        }, false, "输入答案，继续播放", "<font color = '#ff6d78'>非wifi</font>环境播放");

        dialog.show();
        assertEquals("非wifi环境播放",
                ((TextView) dialog.findViewById(R.id.common_auth_tv_subtitle)).getText().toString());
        answer(dialog, answerOf(dialog) + 1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.show();
        answer(dialog, answerOf(dialog));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dismiss, confirm, dismiss]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    private static int answerOf(AuthenticationPanel panel) {
        String question = ((TextView) panel.findViewById(R.id.common_auth_tv_question)).getText().toString();
        Matcher matcher = Pattern.compile("(\\d+) × (\\d+) = \\?").matcher(question);
        assertTrue(question, matcher.matches());
        return Integer.parseInt(matcher.group(1)) * Integer.parseInt(matcher.group(2));
    }

    private static void answer(AuthenticationPanel panel, int answer) {
        ((EditText) panel.findViewById(R.id.common_auth_et_answer)).setText(String.valueOf(answer));
        panel.findViewById(R.id.common_auth_btn_confirm).performClick();
    }
}
