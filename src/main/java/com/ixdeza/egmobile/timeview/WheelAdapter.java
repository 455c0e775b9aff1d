package com.ixdeza.egmobile.timeview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
	 * get item count
	 * @return the item count
	 */
	public int getItemsCount();
	
	/**
	 * get item 
	 * @param index item index
	 * @return the item or null
	 */
	public String getItem(int index);
	
	/**
	 * get maximum length of item
	 * @return the maximum length of item
	 */
	public int getMaximumLength();
}
