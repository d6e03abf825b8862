package com.ms.engage.widget.menudrawer;

import android.graphics.Color;

/**
 * A transparent drawable, set as a popup window's background so that touches outside it dismiss it.
 */
public class ColorDrawable extends android.graphics.drawable.ColorDrawable {

	public ColorDrawable() {
		super(Color.TRANSPARENT);
	}
}
