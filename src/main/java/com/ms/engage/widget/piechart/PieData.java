/*
 * Holds the data set PieChart draws, together with how its slice values are written: the
 * formatter, the text size in dp and the text colour, all read by PieChart on each draw.
 */
package com.ms.engage.widget.piechart;

import android.graphics.Color;

/**
 * A pie's data set with the style of the values written on its slices.
 */
public class PieData {

	private final PieDataSet dataSet;
	private PercentFormatter valueFormatter = new PercentFormatter();
	/**
	 * In dp; PieChart converts it to pixels when drawing.
	 */
	private float valueTextSize = 10f;
	private int valueTextColor = Color.BLACK;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(PercentFormatter formatter) {
		valueFormatter = formatter;
	}

	public PercentFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueTextSize(float sizeDp) {
		valueTextSize = sizeDp;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
