package com.ms.engage.widget.piechart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie with their colours, the gap between slices and how far a selected slice
 * moves out.
 */
public class PieDataSet {

	private final List<PieEntry> entries;
	private final String label;
	private final List<Integer> colors = new ArrayList<>();
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries == null ? new ArrayList<>() : entries;
		this.label = label;
		colors.add(Color.rgb(64, 89, 128));
	}

	public List<PieEntry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public void setColors(List<Integer> colors) {
		this.colors.clear();
		this.colors.addAll(colors);
	}

	public void setColors(int... colors) {
		this.colors.clear();
		for (int color : colors) {
			this.colors.add(color);
		}
	}

	/** The colour of the slice at index; the colours repeat when there are fewer than slices. */
	public int getColor(int index) {
		return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSelectionShift(float shiftDp) {
		selectionShift = shiftDp;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
