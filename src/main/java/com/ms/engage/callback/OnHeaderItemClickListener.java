package com.ms.engage.callback;

/**
 * Told when an item of the header bar's filter drop-down is chosen.
 */
public interface OnHeaderItemClickListener {

	void handleListFilterActions(int position);
	void handleListFilterActions(String action);
	void setFilterListActions(String filterText);
}
