package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

import android.graphics.Canvas;

/**
 * Basic interface which should be implement by all painters
 */
public interface Painter {
    int getColor();
    void setColor( int color );
    void draw( Canvas canvas );
    void onSizeChanged( int w, int h );
}
