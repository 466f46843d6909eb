/*
 * Draws a rounded track with a white round thumb, left when closed and right when opened, and
 * repaints on every state change. Without a listener a tap flips the state itself. With one, the
 * default toggle methods only forward to onSwitchOn or onSwitchOff, which do nothing by default,
 * so nothing moves until toggleSwitch or setOpened is called.
 */
package com.ralbetec.babybus.android.setting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap only tells the listener which way the user wants it; the listener
 * decides and sets the state with toggleSwitch.
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so taps reach performClick even without an OnClickListener.
        setClickable(true);
    }

    public interface OnStateChangedListener {
        default void toggleToOn(SwitchView view) {
            onSwitchOn(view);
        }

        default void toggleToOff(SwitchView view) {
            onSwitchOff(view);
        }

        default void onSwitchOn(SwitchView view) {
        }

        default void onSwitchOff(SwitchView view) {
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    public void refreshState(boolean opened) {
        toggleSwitch(opened);
    }

    @Override
    public boolean performClick() {
        if (listener == null) {
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        // super.performClick still runs any OnClickListener and the accessibility event after the
        // state logic.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 52 by 32 dp, so at density 2 it asks for 104 by 64 px; resolveSize replaces
        // that with an exact size from the parent.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        paint.setColor(opened ? Color.parseColor("#4cd964") : Color.parseColor("#e5e5e5"));
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is two pixels less than half the height. At 104 by 64 px it is 30 px,
        // centred at x 32 when closed or x 72 when opened.
        canvas.drawCircle(opened ? getWidth() - height / 2 : height / 2, height / 2, height / 2 - 2, paint);
    }
}
