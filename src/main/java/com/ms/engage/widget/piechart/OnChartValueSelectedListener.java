package com.ms.engage.widget.piechart;

/**
 * Told when a tap on a chart selects a slice, or selects none.
 */
public interface OnChartValueSelectedListener {

	void onValueSelected(Entry e, Highlight h);

	void onNothingSelected();
}
