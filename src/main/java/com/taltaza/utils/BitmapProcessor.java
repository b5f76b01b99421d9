/*
 * Holds a bitmap and can shrink it, keeping its aspect ratio, so that it fits within a maximum
 * width and height. The sizing constructors apply that step at once, and getBitmap returns the
 * current result.
 */
package com.taltaza.utils;

import android.graphics.Bitmap;

public class BitmapProcessor {
    private Bitmap _bitmap;

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public BitmapProcessor(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public BitmapProcessor(Bitmap bitmap, int maxWidth, int maxHeight) {
        _bitmap = bitmap;
        resizeIfBiggerThan(maxWidth, maxHeight);
    }

    public BitmapProcessor(Bitmap bitmap, int maxWidth, int maxHeight, int hue) {
        _bitmap = bitmap;
        resizeIfBiggerThan(maxWidth, maxHeight);
        adjustHue(hue);
    }

    /**
     * Scales width first, then height, then width again, each step dividing the other side by the
     * same ratio; e.g. 1000x2000 into 800x600 gives 800x1600, then 300x600. Bounds must be
     * positive: a zero bound yields a zero side, which createScaledBitmap rejects. Because the
     * tests use >=, a bitmap exactly at a bound is still rescaled to its own size.
     */
    public Bitmap resizeIfBiggerThan(int maxWidth, int maxHeight) {
        int originalWidth = _bitmap.getWidth();
        int originalHeight = _bitmap.getHeight();
        int newWidth = originalWidth;
        int newHeight = originalHeight;
        if ((originalWidth >= maxWidth) || (originalHeight >= maxHeight)) {
            float ratio;
            if (originalWidth >= maxWidth) {
                ratio = (float) originalWidth / (float) maxWidth;
                newWidth = maxWidth;
                newHeight = (int) ((float) originalHeight / ratio);
            }
            ;

            if (newHeight >= maxHeight) {
                ratio = (float) newHeight / (float) maxHeight;
                newHeight = maxHeight;
                newWidth = (int) ((float) newWidth / ratio);
                if (newWidth >= maxWidth) {
                    ratio = (float) newWidth / (float) maxWidth;
                    newWidth = maxWidth;
                    newHeight = (int) ((float) newHeight / ratio);
                }
            }
            ;
            _bitmap = Bitmap.createScaledBitmap(_bitmap, newWidth, newHeight, true);
        }
        ;

        return _bitmap;

    }

    public Bitmap adjustHue(int hue) {
        //TODO HUE STUFF
        return _bitmap;
    }
}
