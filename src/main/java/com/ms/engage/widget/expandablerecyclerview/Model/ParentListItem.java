package com.ms.engage.widget.expandablerecyclerview.Model;

import java.util.List;

/**
 * An item of an expandable list that has child items shown under it.
 */
public interface ParentListItem {

	List<?> getChildItemList();

	boolean isInitiallyExpanded();
}
