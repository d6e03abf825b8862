package com.ms.engage.widget.piechart;

/**
 * One slice of a poll's pie: its share, its label, the poll option's id and the poll's feed id.
 */
public class PieEntry extends Entry {

	public final String label;
	public final String feedId;
	private final int id;

	public PieEntry(float value, String label, int id, String feedId) {
		super(value);
		this.label = label;
		this.id = id;
		this.feedId = feedId;
	}

	public int getID() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
