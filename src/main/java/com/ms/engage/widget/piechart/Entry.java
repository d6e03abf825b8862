package com.ms.engage.widget.piechart;

/**
 * One value of a chart.
 */
public class Entry {

	private final float value;

	public Entry(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}
}
