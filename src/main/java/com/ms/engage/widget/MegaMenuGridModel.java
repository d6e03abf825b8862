package com.ms.engage.widget;

import ms.imfusion.model.BaseGridModel;

/**
 * An entry of the advanced mega menu: a menu entry (top level when its parent id is "-1") that may
 * open a web address instead of a screen.
 */
public class MegaMenuGridModel extends BaseGridModel {

	/** The web address the entry opens, or empty when it opens a screen. */
	public String url = "";

	public MegaMenuGridModel(String name) {
		super(name);
	}
}
