/*
 * Declares one no-argument callback, permissionGranted, for listeners told that a permission was
 * granted.
 */
package com.ixdeza.egmobile.moa_interface;

public interface OnMoaPermissionListener {

	public void permissionGranted();
}
