/*
 * Declares what a sliding-menu activity offers: three ways to set the view behind the content,
 * access to its SlidingMenu, switching between content, menu and secondary menu, and an action-bar
 * sliding flag.
 */
package com.ixdeza.egmobile.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean enabled);
}
