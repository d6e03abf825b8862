package com.ms.engage.widget.exoplyer2;

/**
 * A screen part holding media players, which the screen asks to release them when it goes to the
 * background and to redraw them after a configuration change.
 */
public interface IReleasePlayer {

	void cleanUpPlayer();

	void cleanUpURL();

	void notifyAdapterForConfigChange();
}
