/*
 * Keeps a RecyclerView and a separate empty view in step. An observer registered on the current
 * adapter re-checks the item count on changes, insertions and removals, while setAdapter and
 * setEmptyView check at once. Once both are set, exactly one of the two views is visible and the
 * other gone.
 */
package com.ms.engage.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows an "empty" view instead of itself while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {

	private View emptyView;

	/**
	 * Only these three callbacks are overridden; moves and range changes leave the item count as
	 * it was.
	 */
	private final AdapterDataObserver observer = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			checkIfEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			checkIfEmpty();
		}
	};

	public EmptyRecyclerView(Context context) {
		super(context);
	}

	public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(@Nullable Adapter adapter) {
		Adapter old = getAdapter();
		// The old adapter is unregistered first, so its later changes no longer toggle visibility.
		if (old != null) {
			old.unregisterAdapterDataObserver(observer);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(observer);
		}
		checkIfEmpty();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		checkIfEmpty();
	}

	public View getEmptyView() {
		return emptyView;
	}

	void checkIfEmpty() {
		// Nothing happens until both an empty view and an adapter are set.
		if (emptyView != null && getAdapter() != null) {
			boolean empty = getAdapter().getItemCount() == 0;
			emptyView.setVisibility(empty ? VISIBLE : GONE);
			setVisibility(empty ? GONE : VISIBLE);
		}
	}
}
