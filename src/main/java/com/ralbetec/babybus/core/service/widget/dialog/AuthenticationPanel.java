/*
 * Dialog that checks for a parent by asking for the product of two random numbers from 2 to 9.
 * Each call to show() picks a new question and clears the answer box. Confirming dismisses the
 * panel and then calls onConfirm or onFail. The close button dismisses it and calls onClose. Back
 * or a tap outside cancels it when the panel is cancelable, which calls onCancel.
 */
package com.ralbetec.babybus.core.service.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetec.babybus.core.service.R;

import java.util.Random;

/**
 * The parent check: a question only a grown-up answers (the product of two numbers from 2 to 9),
 * typed in. The right answer confirms; a wrong one fails and closes the panel.
 */
public class AuthenticationPanel extends Dialog {

    private final Random random = new Random();
    private final TextView questionView;
    private final EditText answerView;
    /**
     * The expected product; it is set in show() and read by the confirm button.
     */
    private int answer;

    /**
     * @param cancelable whether back or a tap outside cancels the panel
     * @param subtitle   text under the title, may hold HTML; hidden when empty
     */
    public AuthenticationPanel(Context context, final AuthenticationCallback callback, boolean cancelable,
                               String title, String subtitle) {
        super(context, R.style.common_dialog_panel);
        setContentView(R.layout.common_dialog_authentication);
        // One flag controls both back-press cancel and tap-outside cancel.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        ((TextView) findViewById(R.id.common_auth_tv_title)).setText(title);
        TextView subtitleView = findViewById(R.id.common_auth_tv_subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        // When the subtitle is not empty it is parsed as HTML, so tags such as bold or colour
        // render as styled text.
        subtitleView.setText(TextUtils.isEmpty(subtitle) ? "" : Html.fromHtml(subtitle));
        questionView = findViewById(R.id.common_auth_tv_question);
        answerView = findViewById(R.id.common_auth_et_answer);

        // Only a real cancel (back or a tap outside) reaches onCancel; the buttons call dismiss(),
        // which does not trigger this listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
        findViewById(R.id.common_auth_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onClose();
            }
        });
        findViewById(R.id.common_auth_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read and trimmed before dismiss, so " 21" typed for 3×7 matches,
                // while "021" does not.
                String typed = answerView.getText().toString().trim();
                dismiss();
                // The answer is compared as a string with the decimal form of answer, so any
                // non-numeric text counts as a fail.
                if (typed.equals(String.valueOf(answer))) {
                    callback.onConfirm();
                } else {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Every showing asks a new question with an empty answer.
     */
    @Override
    public void show() {
        // nextInt(8) gives 0 to 7, so each factor is 2 to 9 and the product is 4 to 81.
        int first = 2 + random.nextInt(8);
        int second = 2 + random.nextInt(8);
        answer = first * second;
        questionView.setText(getContext().getString(R.string.common_auth_question, first, second));
        // Clearing the box means a shown panel never keeps an answer from an earlier showing.
        answerView.setText("");
        super.show();
    }
}
