/*
 * Contract for a drawer host: back enabling, drawer reset and state, and a LocationCallback
 * listener.
 */
package com.lanvenix.rei.ui;

import com.lanvenix.rei.ui.util.LocationCallback;

public interface DrawerHost {

	boolean setBackEnabled(boolean enabledState);

	void onDrawerReset();

	boolean isDrawerOpen();

	void setInteractionListener(LocationCallback locationCallback);

	boolean canNavigateBack();
}
