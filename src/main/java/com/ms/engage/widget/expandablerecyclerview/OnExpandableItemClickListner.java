package com.ms.engage.widget.expandablerecyclerview;

import android.view.View;

/**
 * Told when a control of a parent row or of a child row of an expandable list is tapped.
 */
public interface OnExpandableItemClickListner {

	void onParentClick(Object item, int controlId, View view);

	void onChildClick(Object item, int controlId, View view);
}
