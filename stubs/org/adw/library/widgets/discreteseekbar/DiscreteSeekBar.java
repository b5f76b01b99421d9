/*
 * Stand-in for the DiscreteSeekBar library (org.adw.library.widgets.discreteseekbar), for local runs.
 * A slider drawn in code over whole values from min to max: a track filled up to the thumb in the
 * track colour, and above the thumb the value it shows, passed through the NumericTransformer.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class DiscreteSeekBar extends View {

    public interface NumericTransformer {
        int transform(int value);
    }

    private static final int DISABLED_COLOR = Color.GRAY;
    private static final int RAIL_COLOR = Color.LTGRAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mMin = 0;
    private int mMax = 100;
    private int mProgress = 0;
    private int mTrackColor = 0xff3f51b5;
    private NumericTransformer mNumericTransformer;
    private int mShownValue = 0;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        setFocusable(true);
        setClickable(true);
    }

    public void setMin(int min) {
        mMin = min;
        if (mMax < mMin) {
            mMax = mMin;
        }
        moveTo(mProgress);
    }

    public void setMax(int max) {
        mMax = max;
        if (mMin > mMax) {
            mMin = mMax;
        }
        moveTo(mProgress);
    }

    public void setProgress(int progress) {
        moveTo(progress);
    }

    public void setTrackColor(int color) {
        mTrackColor = color;
        invalidate();
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        mNumericTransformer = transformer;
        showValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private void moveTo(int value) {
        int clamped = Math.max(mMin, Math.min(mMax, value));
        if (clamped == mProgress) {
            invalidate();
            return;
        }
        mProgress = clamped;
        showValue();
    }

    private void showValue() {
        mShownValue = mNumericTransformer != null ? mNumericTransformer.transform(mProgress) : mProgress;
        invalidate();
    }

    private float dp(float value) {
        return value * mDensity;
    }

    private float trackLeft() {
        return getPaddingLeft() + dp(12);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - dp(12);
    }

    private float thumbX() {
        float span = mMax - mMin;
        float fraction = span > 0 ? (mProgress - mMin) / span : 0f;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize((int) dp(160), widthMeasureSpec);
        int height = resolveSize((int) dp(56) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = isEnabled() ? mTrackColor : DISABLED_COLOR;
        float trackY = getHeight() - getPaddingBottom() - dp(16);
        float x = thumbX();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(2));
        mPaint.setColor(RAIL_COLOR);
        canvas.drawLine(trackLeft(), trackY, trackRight(), trackY, mPaint);
        mPaint.setStrokeWidth(dp(4));
        mPaint.setColor(color);
        canvas.drawLine(trackLeft(), trackY, x, trackY, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, trackY, isPressed() ? dp(10) : dp(7), mPaint);
        // The library shows the value in a floating indicator bubble while the thumb is pressed,
        // whereas this stub always draws it as plain text above the thumb, pressed or not.
        canvas.drawText(String.valueOf(mShownValue), x, trackY - dp(16), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                dragTo(event.getX());
                setPressed(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void dragTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width > 0 ? (x - trackLeft()) / width : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        moveTo(mMin + Math.round(fraction * (mMax - mMin)));
    }
}
