package com.ms.engage.widget.expandablerecyclerview.Model;

/**
 * A parent item in an expandable list's rows, with whether its children are shown.
 */
public class ParentWrapper {

	private final ParentListItem parentListItem;
	private boolean expanded;

	public ParentWrapper(ParentListItem parentListItem) {
		this.parentListItem = parentListItem;
		this.expanded = parentListItem.isInitiallyExpanded();
	}

	public ParentListItem getParentListItem() {
		return parentListItem;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
