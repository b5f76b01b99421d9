/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), for local runs.
 * A round button drawn in code; a click opens its added buttons in a row over a dimmed window,
 * and a click on one of them or on the dimmed part closes them again.
 */
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.SimpleCircleButton;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends View {

    private static final int BUTTON_COLOR = 0xffff4081;
    private static final int DIM_COLOR = 0x99000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final List<SimpleCircleButton.Builder> mBuilders = new ArrayList<>();
    /**
     * In this stub the value is fixed at SC_3 whatever the number of added builders, while the
     * library lets the place enum be set.
     */
    private final ButtonPlaceEnum mButtonPlaceEnum = ButtonPlaceEnum.SC_3;
    private FrameLayout mBoomLayer;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoomMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    public ButtonPlaceEnum getButtonPlaceEnum() {
        return mButtonPlaceEnum;
    }

    public void addBuilder(SimpleCircleButton.Builder builder) {
        mBuilders.add(builder);
    }

    /**
     * This stub shows every button at once in a plain centred row on a dimmed layer over the root
     * view, while the library animates them out from the button to places chosen by its place
     * enum.
     */
    private void boom() {
        if (mBoomLayer != null || mBuilders.isEmpty() || !(getRootView() instanceof ViewGroup)) {
            return;
        }
        mBoomLayer = new FrameLayout(getContext());
        mBoomLayer.setBackgroundColor(DIM_COLOR);
        mBoomLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reboom();
            }
        });
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (56 * mDensity);
        int margin = (int) (8 * mDensity);
        for (SimpleCircleButton.Builder builder : mBuilders) {
            SimpleCircleButton button = builder.build(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reboom();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(button, params);
        }
        mBoomLayer.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) getRootView()).addView(mBoomLayer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void reboom() {
        if (mBoomLayer != null && mBoomLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBoomLayer.getParent()).removeView(mBoomLayer);
        }
        mBoomLayer = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        reboom();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (56 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setColor(isPressed() ? Color.DKGRAY : BUTTON_COLOR);
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);
        mPaint.setColor(Color.WHITE);
        float dot = Math.min(cx, cy) / 8f;
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * dot * 3f, cy, dot, mPaint);
        }
    }
}
