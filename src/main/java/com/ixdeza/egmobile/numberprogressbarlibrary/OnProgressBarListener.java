package com.ixdeza.egmobile.numberprogressbarlibrary;

/**
 * Number ProgressBar callback listener
 * An interface to manage progress change progress
 */
public interface OnProgressBarListener {

    /**
     * progress change listener
     *
     * @param progress current progress
     * @param max      max progress
     */
    void onProgressChange(int progress, int max);

}
