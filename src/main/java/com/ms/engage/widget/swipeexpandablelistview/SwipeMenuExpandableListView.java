/*
 * Wraps the caller's adapter in SwipeRowAdapter, which puts each row view inside a SwipeRow frame
 * with a SwipeMenuView behind it. onInterceptTouchEvent records each down and the swipable row
 * under it. A mostly horizontal move beyond the touch slop becomes a swipe that sets that row's
 * offset. openRow records the single row left open; a down on another row, a button tap or a
 * rebind to another position closes it, and a new adapter clears it.
 */
package com.ms.engage.widget.swipeexpandablelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/**
 * An expandable list whose swipable rows (as its {@link BaseSwipeMenuExpandableListAdapter} says)
 * slide left under the finger to show a menu of buttons behind them. The menu's buttons come from
 * the {@link MenuCreator}; the adapter shows the ones that apply to each row; a tap on one goes to
 * the creator, then to the {@link OnMenuItemClickListener}, with the button's id, and the menu
 * closes unless the listener returns true. Only one row's menu is open at a time.
 */
public class SwipeMenuExpandableListView extends ExpandableListView {

	/** The menu slides in with the row's right edge. */
	public static final int STICK_TO_ITEM_RIGHT_SIDE = 0;
	/** The menu stays put at the right of the screen while the row slides over it. */
	public static final int STICK_TO_SCREEN = 1;

	/**
	 * Adds a row menu's buttons, each with the id its click reports, and carries out a tapped
	 * button's action on its row (before the {@link OnMenuItemClickListener} hears of it).
	 */
	public interface MenuCreator {
		void create(SwipeMenuView menu);

		default void onMenuItemClick(int groupPosition, int childPosition, int id) {
		}
	}

	/** A menu button was tapped on a row (childPosition -1 for a group row); true keeps the menu open. */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int groupPosition, int childPosition, int index);
	}

	private MenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	/**
	 * Read on every offset change, so a new value shows from the next move.
	 */
	private int menuStickTo = STICK_TO_ITEM_RIGHT_SIDE;
	private BaseSwipeMenuExpandableListAdapter swipeAdapter;
	private SwipeRow openRow;
	/**
	 * The swipable row under the current gesture's down, or null when the gesture started
	 * elsewhere.
	 */
	private SwipeRow touchedRow;
	private float downX;
	private float downY;
	/**
	 * The touched row's offset at the down, so dragging an open row starts from its open offset
	 * rather than zero.
	 */
	private float startOffset;
	private boolean swiping;
	private final int touchSlop;

	public SwipeMenuExpandableListView(Context context) {
		this(context, null);
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(MenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	/** {@link #STICK_TO_ITEM_RIGHT_SIDE} or {@link #STICK_TO_SCREEN}. */
	public void setmMenuStickTo(int menuStickTo) {
		this.menuStickTo = menuStickTo;
	}

	public void setAdapter(BaseSwipeMenuExpandableListAdapter adapter) {
		// The old wrapper is unregistered from its adapter, so it stops forwarding that adapter's
		// refreshes.
		if (getExpandableListAdapter() instanceof SwipeRowAdapter) {
			((SwipeRowAdapter) getExpandableListAdapter()).release();
		}
		swipeAdapter = adapter;
		openRow = null;
		super.setAdapter(adapter == null ? null : new SwipeRowAdapter(adapter));
	}

	/** Slides the open row, if any, back over its menu. */
	public void closeMenus() {
		if (openRow != null) {
			openRow.setOffset(0);
			openRow = null;
		}
	}

	private SwipeRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition counts from the top of the list, while getChildAt counts attached views,
		// hence the subtraction.
		View child = getChildAt(position - getFirstVisiblePosition());
		// Rows that are not swipable return null, so no swipe starts on them.
		return child instanceof SwipeRow && ((SwipeRow) child).swipable ? (SwipeRow) child : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				swiping = false;
				touchedRow = rowAt(downX, downY);
				startOffset = touchedRow == null ? 0 : touchedRow.offset;
				// A down anywhere but on the open row closes it, including a down outside any row.
				if (openRow != null && openRow != touchedRow) {
					closeMenus();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - downX;
				// Intercepts only a mostly horizontal move, leaving vertical scrolls to the list;
				// returning true sends the rest of the gesture to onTouchEvent.
				if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
					swiping = true;
					requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Covers gestures that reach onTouchEvent directly, where interception is not consulted
		// for the moves. The list is sent a cancel, so it drops its own press or scroll before the
		// swipe takes over.
		if (!swiping && touchedRow != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
				swiping = true;
				requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (!swiping || touchedRow == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The offset follows the finger from the start offset, and setOffset clamps it.
				touchedRow.setOffset(startOffset + event.getX() - downX);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				swiping = false;
				// Example: with a 300 px menu, a release at -160 snaps open to -300 and a release
				// at -100 snaps back to 0.
				if (touchedRow.offset < -touchedRow.menu.getWidth() / 2f) {
					touchedRow.setOffset(-touchedRow.menu.getWidth());
					openRow = touchedRow;
				} else {
					touchedRow.setOffset(0);
					// Swiping the open row shut by hand clears openRow too.
					if (openRow == touchedRow) {
						openRow = null;
					}
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** A row: the adapter's view over the menu it slides away from. */
	private final class SwipeRow extends FrameLayout {
		final SwipeMenuView menu;
		View content;
		boolean swipable;
		int groupPosition;
		int childPosition;
		float offset;

		SwipeRow(Context context) {
			super(context);
			menu = new SwipeMenuView(context);
			// Hidden until bind finds the row swipable. Added first, so the content added later
			// draws over it.
			menu.setVisibility(GONE);
			addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
		}

		void setContent(View view) {
			if (content == view) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			// addView throws for a view that still has a parent, so the view is detached first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			content = view;
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void bind(int groupPosition, int childPosition, boolean swipable) {
			// Compared before the fields are overwritten, to tell whether a recycled row still
			// shows the same item.
			boolean samePosition = this.groupPosition == groupPosition && this.childPosition == childPosition;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.swipable = swipable && menuCreator != null;
			if (this.swipable) {
				// Buttons are built once per SwipeRow; later binds only let updateMenu adjust
				// them.
				if (menu.getChildCount() == 0) {
					menuCreator.create(menu);
					for (int i = 0; i < menu.getChildCount(); i++) {
						menu.getChildAt(i).setOnClickListener(this::onMenuButton);
					}
				}
				swipeAdapter.updateMenu(menu, groupPosition, childPosition);
				menu.setVisibility(VISIBLE);
			} else {
				menu.setVisibility(GONE);
			}
			// A recycled open row now bound to another position, or no longer swipable, stops
			// being the open row, and the setOffset below resets it to 0.
			if (this == openRow && !(samePosition && this.swipable)) {
				openRow = null;
			}
			setOffset(this == openRow ? offset : 0);
		}

		private void onMenuButton(View button) {
			// The creator hears first; then the listener decides whether the menu stays open.
			menuCreator.onMenuItemClick(groupPosition, childPosition, button.getId());
			boolean keepOpen = menuItemClickListener != null
					&& menuItemClickListener.onMenuItemClick(groupPosition, childPosition, button.getId());
			if (!keepOpen) {
				closeMenus();
				// Also reset here directly, since closeMenus only resets the row recorded as open.
				setOffset(0);
			}
		}

		void setOffset(float value) {
			// Clamped to -menu width through 0; e.g. with a 300 px menu, -450 becomes -300 and 20
			// becomes 0.
			offset = Math.max(-menu.getWidth(), Math.min(0, value));
			if (content != null) {
				content.setTranslationX(offset);
			}
			// STICK_TO_SCREEN leaves the menu at its end-aligned place. Otherwise it starts one
			// menu width to the right, off the row, and moves in with the content: offset -300 on
			// a 300 px menu puts it at 0.
			menu.setTranslationX(menuStickTo == STICK_TO_SCREEN ? 0 : menu.getWidth() + offset);
		}
	}

	/** Hands the list the adapter's rows, each inside a {@link SwipeRow}. */
	private final class SwipeRowAdapter extends BaseExpandableListAdapter {
		private final BaseSwipeMenuExpandableListAdapter adapter;
		private final DataSetObserver observer;

		SwipeRowAdapter(BaseSwipeMenuExpandableListAdapter adapter) {
			this.adapter = adapter;
			observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					// When the refresh asked for it, menus close before the change is passed on.
					if (adapter.isCloseMenusOnRefresh()) {
						closeMenus();
					}
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			adapter.registerDataSetObserver(observer);
		}

		private void release() {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getGroupCount() {
			return adapter.getGroupCount();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return adapter.getChildrenCount(groupPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return adapter.getGroup(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return adapter.getChild(groupPosition, childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return adapter.getGroupId(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return adapter.getChildId(groupPosition, childPosition);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return adapter.isChildSelectable(groupPosition, childPosition);
		}

		private SwipeRow row(View convertView, ViewGroup parent) {
			return convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(parent.getContext());
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			SwipeRow row = row(convertView, parent);
			// A recycled SwipeRow gives the adapter the content view it holds, not the frame, as
			// convertView; a new row passes null.
			ContentViewWrapper wrapper = adapter.getGroupViewAndReUsable(groupPosition, isExpanded,
					convertView instanceof SwipeRow ? row.content : null, parent);
			row.setContent(wrapper.getView());
			// Group rows are bound with childPosition -1.
			row.bind(groupPosition, -1, adapter.isGroupSwipable(groupPosition));
			return row;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			SwipeRow row = row(convertView, parent);
			ContentViewWrapper wrapper = adapter.getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
					convertView instanceof SwipeRow ? row.content : null, parent);
			row.setContent(wrapper.getView());
			row.bind(groupPosition, childPosition, adapter.isChildSwipable(groupPosition, childPosition));
			return row;
		}
	}
}
