/*
 * Painter that draws only a bitmap, scaled to 64 by 64 pixels and centred horizontally along the
 * canvas's top edge. onSizeChanged must run first so the horizontal offset is set. Its colour is
 * fixed as transparent and setColor changes nothing.
 */
package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class IconPainter implements Painter {

    private int width;
    private int height;
    private Bitmap image;
    private int centreX;
    private int centreY;

    public IconPainter(Bitmap image) {
        this.image = image;
    }

    @Override
    public int getColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void setColor(int color) {

    }

    private void initBitmap() {
        image = Bitmap.createScaledBitmap(image, 64, 64, false);
    }

    @Override
    public void draw(Canvas canvas) {
        initBitmap();
        canvas.drawBitmap(image, centreX, (float) 0, new Paint());
    }

    @Override
    public void onSizeChanged(int w, int h) {
        this.width = w;
        this.height = h;
        // Example: a 200-pixel-wide view gives (200 - 64) / 2 = 68 as the bitmap's left edge.
        centreX = (width - 64) / 2;
        centreY = (height - 64) / 2;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
