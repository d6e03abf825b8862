/*
 * Shows parent items with their children below them. buildRows flattens the parents into
 * mItemList; an expanded parent's children are added right after its wrapper. A header row shifts
 * every position by one, and a footer row takes the last position. getItemViewType picks the
 * header or footer by position and any other row by its class. onBindViewHolder hands subclasses
 * the index into mItemList, not the adapter position. Every rebuild makes new wrappers, so
 * expansion goes back to each parent's isInitiallyExpanded.
 */
package com.ms.engage.widget.expandablerecyclerview.Adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.widget.expandablerecyclerview.Model.ParentListItem;
import com.ms.engage.widget.expandablerecyclerview.Model.ParentWrapper;
import com.ms.engage.widget.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.ms.engage.widget.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of parent items, each followed by its children while it is expanded, with
 * an optional header row before them and footer row after them. The rows are kept in mItemList:
 * a {@link ParentWrapper} for each parent, the child object itself for each child.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_PARENT = 0;
	private static final int TYPE_CHILD = 1;
	private static final int TYPE_HEADER = 2;
	private static final int TYPE_FOOTER = 3;

	protected final List<Object> mItemList = new ArrayList<>();
	protected boolean isHeader;
	protected boolean isFooter;

	public ExpandableRecyclerAdapter(@NonNull List<? extends ParentListItem> parentItemList) {
		// Only fills the rows; neither this nor setData notifies the RecyclerView.
		buildRows(parentItemList);
	}

	/** Replaces the parent items; the caller refreshes the list. */
	public void setData(List<? extends ParentListItem> parentItemList) {
		buildRows(parentItemList);
	}

	private void buildRows(List<? extends ParentListItem> parentItemList) {
		mItemList.clear();
		// A null list leaves no rows after the clear.
		if (parentItemList == null) {
			return;
		}
		for (ParentListItem parent : parentItemList) {
			ParentWrapper wrapper = new ParentWrapper(parent);
			mItemList.add(wrapper);
			// A collapsed parent, or one whose child list is null, adds only its own row.
			if (wrapper.isExpanded() && parent.getChildItemList() != null) {
				mItemList.addAll(parent.getChildItemList());
			}
		}
	}

	public void setHeader(boolean header) {
		isHeader = header;
		// The full refresh is needed because adding or removing the header shifts every position.
		notifyDataSetChanged();
	}

	public void setFooter(boolean footer) {
		isFooter = footer;
		notifyDataSetChanged();
	}

	public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup);

	public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup);

	public abstract RecyclerView.ViewHolder onCreateHeaderHolder(@NonNull ViewGroup headerViewGroup);

	public abstract RecyclerView.ViewHolder onCreateFooterHolder(@NonNull ViewGroup footerViewGroup);

	public abstract void onBindParentViewHolder(@NonNull PVH holder, int position, @NonNull ParentListItem parentListItem);

	public abstract void onBindChildViewHolder(@NonNull CVH holder, int position, @NonNull Object childListItem);

	public abstract void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

	public abstract void onBindFooterViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

	@Override
	public int getItemCount() {
		// Example: two parents, one expanded with three children, give 5 rows; a header and a
		// footer make it 7.
		return mItemList.size() + (isHeader ? 1 : 0) + (isFooter ? 1 : 0);
	}

	/** The row of mItemList at an adapter position, or null for the header and footer. */
	private Object itemAt(int position) {
		// With a header, position 1 maps to index 0 and the header's position 0 maps to -1, which
		// gives null.
		int index = isHeader ? position - 1 : position;
		return index >= 0 && index < mItemList.size() ? mItemList.get(index) : null;
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeader && position == 0) {
			return TYPE_HEADER;
		}
		// The footer is always the last position; with both rows on and no items, position 0 is
		// the header and 1 is the footer.
		if (isFooter && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		// Anything that is not a ParentWrapper is treated as a child row.
		return itemAt(position) instanceof ParentWrapper ? TYPE_PARENT : TYPE_CHILD;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_HEADER:
				return onCreateHeaderHolder(parent);
			case TYPE_FOOTER:
				return onCreateFooterHolder(parent);
			case TYPE_PARENT:
				return onCreateParentViewHolder(parent);
			default:
				return onCreateChildViewHolder(parent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case TYPE_HEADER:
				onBindHeaderViewHolder(holder, position);
				break;
			case TYPE_FOOTER:
				onBindFooterViewHolder(holder, position);
				break;
			case TYPE_PARENT:
				// The index passed is the row's place in mItemList; the parent item is unwrapped
				// from its ParentWrapper.
				onBindParentViewHolder((PVH) holder, isHeader ? position - 1 : position,
						((ParentWrapper) itemAt(position)).getParentListItem());
				break;
			default:
				onBindChildViewHolder((CVH) holder, isHeader ? position - 1 : position, itemAt(position));
				break;
		}
	}
}
