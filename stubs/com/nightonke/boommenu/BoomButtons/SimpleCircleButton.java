/*
 * Stand-in for the BoomMenu library (com.nightonke.boommenu), for local runs.
 * A round image button; BoomMenuButton builds one from each Builder when it opens.
 */
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

public class SimpleCircleButton extends ImageView {

    /**
     * Each button gets this one fixed colour in this stub, while the library's Builder also takes
     * its own normal and highlighted colours.
     */
    private static final int CIRCLE_COLOR = 0xff3f51b5;

    SimpleCircleButton(Context context, int normalImageRes) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(CIRCLE_COLOR);
        setBackgroundDrawable(circle);
        setScaleType(ScaleType.CENTER_INSIDE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        if (normalImageRes != 0) {
            setImageResource(normalImageRes);
        }
    }

    public static class Builder {
        private int mNormalImageRes;

        public Builder normalImageRes(int normalImageRes) {
            mNormalImageRes = normalImageRes;
            return this;
        }

        public SimpleCircleButton build(Context context) {
            return new SimpleCircleButton(context, mNormalImageRes);
        }
    }
}
