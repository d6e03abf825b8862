package com.ms.engage.widget.swipeexpandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * An expandable list adapter whose rows can be swiped to show a menu: the subclass builds each
 * row as a {@link ContentViewWrapper}, says which rows can be swiped, and sets up a row's menu
 * buttons in updateMenu.
 */
public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

	/** Whether the last refresh asked the list to close the open swipe menus. */
	private boolean closeMenusOnRefresh;

	public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

	public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView,
															   ViewGroup parent);

	public abstract boolean isGroupSwipable(int groupPosition);

	public abstract boolean isChildSwipable(int groupPosition, int childPosition);

	/** Shows the menu buttons that apply to the row. */
	public abstract void updateMenu(SwipeMenuView menu, int groupPosition, int childPosition);

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getGroupViewAndReUsable(groupPosition, isExpanded, convertView, parent).getView();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return getChildViewAndReUsable(groupPosition, childPosition, isLastChild, convertView, parent).getView();
	}

	/** Refreshes the list; closeMenus asks the list to close any open swipe menu. */
	public void notifyDataSetChanged(boolean closeMenus) {
		closeMenusOnRefresh = closeMenus;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		closeMenusOnRefresh = false;
		super.notifyDataSetChanged();
	}

	public boolean isCloseMenusOnRefresh() {
		return closeMenusOnRefresh;
	}
}
