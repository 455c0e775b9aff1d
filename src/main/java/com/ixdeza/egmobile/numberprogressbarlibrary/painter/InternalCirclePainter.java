package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

/**
 * Marker interface that all inner circle painters should implement.
 */
public interface InternalCirclePainter extends Painter {
}
