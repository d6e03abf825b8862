/*
 * Hosts an activity's screen and a side menu in three stacked layers: the content container, a dim
 * view, and the menu container on top. attach moves the drawer into the window's content view.
 * openMenu puts the menu at its off-screen offset and animates it to zero while fading the dim
 * view in. closeMenu animates it back to the offset and hides both views when the animation ends.
 * Every state change goes through setDrawerState, which tells the listener. While the menu is
 * open, a press outside it closes the menu. The selected index is static, so every drawer shares
 * it.
 */
package com.ms.engage.widget.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu attached to an activity: the activity's content is placed in a container and the menu
 * view slides over it from the given edge. Opening and closing go through the states below, and the
 * listener is told of each change.
 */
public class MenuDrawer extends FrameLayout {

	public static final int STATE_CLOSED = 0;
	public static final int STATE_CLOSING = 1;
	public static final int STATE_DRAGGING = 2;
	public static final int STATE_OPENING = 4;
	public static final int STATE_OPEN = 8;

	/** The menu can be dragged open from the content. */
	public static final int MENU_DRAG_CONTENT = 0;
	/** The menu can be dragged open from anywhere in the window. */
	public static final int MENU_DRAG_WINDOW = 1;

	/**
	 * Only TOUCH_MODE_NONE changes behaviour here: it stops a press outside the open menu from
	 * closing it. BEZEL and FULLSCREEN act the same.
	 */
	public static final int TOUCH_MODE_NONE = 0;
	public static final int TOUCH_MODE_BEZEL = 1;
	public static final int TOUCH_MODE_FULLSCREEN = 2;

	/**
	 * Milliseconds, used both for the dim fade and for the slide.
	 */
	private static final int ANIMATION_DURATION = 250;

	/** The index of the menu entry that is selected, shared by every screen's drawer. */
	private static int selectedIndex = -1;
	/** True while a shortcut entry, rather than a menu entry, is the selected one. */
	public static boolean isShortCutSelected;

	/**
	 * Told when the drawer's state changes.
	 */
	public interface OnDrawerStateChangeListener {
		void onDrawerStateChange(int oldState, int newState);
	}

	private final Position position;
	private final FrameLayout contentContainer;
	private final FrameLayout menuContainer;
	private final View dimView;
	private View menuView;
	private int drawerState = STATE_CLOSED;
	private int touchMode = TOUCH_MODE_BEZEL;
	private OnDrawerStateChangeListener listener;

	public MenuDrawer(Context context, Position position) {
		super(context);
		// A null position falls back to LEFT.
		this.position = position == null ? Position.LEFT : position;
		contentContainer = new FrameLayout(context);
		// Views added later draw on top: the content is at the bottom, then the dim view, then the
		// menu.
		addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dimView = new View(context);
		// Black at 96 out of 255 opacity.
		dimView.setBackgroundColor(Color.argb(96, 0, 0, 0));
		// GONE while closed, so the dim view takes no touches and no space.
		dimView.setVisibility(View.GONE);
		dimView.setOnClickListener(v -> closeMenu());
		addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuContainer = new FrameLayout(context);
		// Clickable, so taps on empty parts of the menu are taken by the menu and do not reach the
		// dim view or the content.
		menuContainer.setClickable(true);
		// INVISIBLE rather than GONE keeps the container laid out, so closedOffset can read its
		// real size.
		menuContainer.setVisibility(View.INVISIBLE);
		addView(menuContainer, menuLayoutParams());
	}

	/**
	 * Wraps the activity's window content in a new drawer and returns it.
	 */
	public static MenuDrawer attach(Activity activity, int dragMode, Position position) {
		MenuDrawer drawer = new MenuDrawer(activity, position);
		// MENU_DRAG_WINDOW selects the fullscreen touch mode; any other drag mode selects the
		// bezel mode.
		drawer.setTouchMode(dragMode == MENU_DRAG_WINDOW ? TOUCH_MODE_FULLSCREEN : TOUCH_MODE_BEZEL);
		ViewGroup decorContent = activity.findViewById(android.R.id.content);
		if (decorContent != null) {
			// Whatever the content view held is removed; the screen is then given through
			// setContentView on the drawer.
			decorContent.removeAllViews();
			decorContent.addView(drawer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			activity.setContentView(drawer);
		}
		return drawer;
	}

	public static void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public static int getSelectedIndex() {
		return selectedIndex;
	}

	private LayoutParams menuLayoutParams() {
		LayoutParams params;
		switch (position) {
			case TOP:
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
				break;
			case BOTTOM:
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
				break;
			case RIGHT:
				// The side menus are 80% of the screen width, for example 864 px on a screen 1080
				// px wide.
				params = new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT, Gravity.END);
				break;
			default:
				params = new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT, Gravity.START);
				break;
		}
		return params;
	}

	private int menuWidth() {
		return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
	}

	/** Inflates the layout as the drawer's content. */
	public void setContentView(int layoutResId) {
		contentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
	}

	public void setContentView(View view) {
		contentContainer.removeAllViews();
		contentContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuView(int layoutResId) {
		// Inflated with the container as parent so its layout attributes resolve, but not
		// attached; setMenuView adds it.
		setMenuView(LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, false));
	}

	public void setMenuView(View view) {
		menuContainer.removeAllViews();
		menuView = view;
		if (view != null) {
			menuContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public View getMenuView() {
		return menuView;
	}

	public int getDrawerState() {
		return drawerState;
	}

	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Counts OPENING as visible, so toggleMenu during the opening slide closes the menu.
	 */
	public boolean isMenuVisible() {
		return drawerState == STATE_OPEN || drawerState == STATE_OPENING;
	}

	public void toggleMenu() {
		if (isMenuVisible()) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public void openMenu() {
		// Does nothing until a menu view is set, or while the menu is already open or opening.
		if (menuView == null || isMenuVisible()) {
			return;
		}
		setDrawerState(STATE_OPENING);
		menuContainer.setVisibility(View.VISIBLE);
		dimView.setVisibility(View.VISIBLE);
		dimView.setAlpha(0f);
		dimView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
		// Jumps to the closed offset first, so every open slides in from the edge, even when a
		// closing slide is cut short.
		setClosedOffset();
		menuContainer.animate().translationX(0f).translationY(0f).setDuration(ANIMATION_DURATION)
				.withEndAction(() -> setDrawerState(STATE_OPEN)).start();
	}

	public void closeMenu() {
		// A menu that is still opening can be closed.
		if (drawerState == STATE_CLOSED || drawerState == STATE_CLOSING) {
			return;
		}
		setDrawerState(STATE_CLOSING);
		dimView.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
		float[] offset = closedOffset();
		menuContainer.animate().translationX(offset[0]).translationY(offset[1]).setDuration(ANIMATION_DURATION)
				.withEndAction(() -> {
					menuContainer.setVisibility(View.INVISIBLE);
					dimView.setVisibility(View.GONE);
					setDrawerState(STATE_CLOSED);
				}).start();
	}

	private void setClosedOffset() {
		float[] offset = closedOffset();
		menuContainer.setTranslationX(offset[0]);
		menuContainer.setTranslationY(offset[1]);
	}

	private float[] closedOffset() {
		// Before the first layout the size is 0, so the computed menu width or the screen height
		// is used. For example, LEFT with width 864 gives (-864, 0).
		int width = menuContainer.getWidth() > 0 ? menuContainer.getWidth() : menuWidth();
		int height = menuContainer.getHeight() > 0 ? menuContainer.getHeight() : getResources().getDisplayMetrics().heightPixels;
		switch (position) {
			case TOP:
				return new float[]{0f, -height};
			case BOTTOM:
				return new float[]{0f, height};
			case RIGHT:
				return new float[]{width, 0f};
			default:
				return new float[]{-width, 0f};
		}
	}

	private void setDrawerState(int state) {
		// Setting the same state again does nothing, so the listener never gets equal old and new
		// states.
		if (state != drawerState) {
			int oldState = drawerState;
			drawerState = state;
			if (listener != null) {
				listener.onDrawerStateChange(oldState, state);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the menu is open, a touch on the content closes it instead of reaching the content.
		if (touchMode != TOUCH_MODE_NONE && drawerState == STATE_OPEN && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			float y = ev.getY();
			// Tests against the container's layout bounds; while OPEN its translation is 0, so
			// these match where the menu is drawn.
			boolean insideMenu = x >= menuContainer.getLeft() && x < menuContainer.getRight()
					&& y >= menuContainer.getTop() && y < menuContainer.getBottom();
			if (!insideMenu) {
				closeMenu();
				// Returning true takes the whole gesture away from the content; this happens only
				// on the first press.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
