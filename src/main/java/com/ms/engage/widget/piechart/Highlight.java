package com.ms.engage.widget.piechart;

/**
 * The slice of a chart that a tap selected, by its index in the data set.
 */
public class Highlight {

	private final int index;

	public Highlight(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
