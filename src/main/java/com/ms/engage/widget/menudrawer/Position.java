package com.ms.engage.widget.menudrawer;

/**
 * The edge of the screen a {@link MenuDrawer} slides in from.
 */
public enum Position {
	LEFT, TOP, RIGHT, BOTTOM
}
