/*
 * Converts dp to pixels with the system display density, e.g. 12 dp at density 2 gives 24 px.
 */
package com.ms.engage.widget.piechart;

import android.content.res.Resources;

/**
 * Size conversions for the charts.
 */
public final class Utils {

	private Utils() {
	}

	public static float convertDpToPixel(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
