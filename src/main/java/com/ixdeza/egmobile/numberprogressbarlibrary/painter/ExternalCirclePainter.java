package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

/**
 * Marker interface that all external circle painters should implement.
 */
public interface ExternalCirclePainter extends Painter {
}
