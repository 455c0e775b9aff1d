/*
 * Callback interface with a single no-argument method for reporting that an image was touched.
 */
package com.ixdeza.egmobile.adapter;

public interface OnImageTouchedListener {
    public void onImageTouched();
}
