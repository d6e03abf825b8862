package com.ms.engage.widget.piechart;

/**
 * One slice of a poll's pie: its share, its label, the poll option's id and the poll's feed id.
 */
public class PieEntry extends Entry {

	public final String label;
	public final String feedId;
	/** The poll option's id (also read as getID()). */
	public final int ID;

	public PieEntry(float value, String label, int id, String feedId) {
		super(value);
		this.label = label;
		this.ID = id;
		this.feedId = feedId;
	}

	public int getID() {
		return ID;
	}

	public String getLabel() {
		return label;
	}
}
