package com.ms.engage.widget.piechart;

import java.text.DecimalFormat;

/**
 * Writes a slice's share as a percentage, such as "25.0 %".
 */
public class PercentFormatter {

	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
