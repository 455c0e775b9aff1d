package com.ixdeza.egmobile.numberprogressbarlibrary.painter;

/**
 * Painter used for drawing the progress of the download itself.
 */
public interface ProgressPainter extends Painter {
	public void setValue(float value);
	public void setMin(float min);
	public void setMax(float max);

}
