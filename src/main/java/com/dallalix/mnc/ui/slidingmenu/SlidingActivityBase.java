/*
 * Declares what a sliding-menu host must offer: showing the menu, secondary menu or content,
 * toggling, setting the behind view, and returning its SlidingMenu.
 */
package com.dallalix.mnc.ui.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public void showMenu();

	public void showContent();

	public void showSecondaryMenu();

	public void setBehindContentView(int id);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public void setBehindContentView(View view);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void setSlidingActionBarEnabled(boolean b);

}
