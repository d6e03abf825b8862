package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window placed relative to an anchor view: above, below or level with it vertically, and
 * centred, beside or edge-aligned horizontally, optionally kept inside the screen.
 */
public class RelativePopupWindow extends PopupWindow {

	public static final int VERTICAL_CENTER = 0;
	public static final int VERTICAL_ABOVE = 1;
	public static final int VERTICAL_BELOW = 2;
	public static final int VERTICAL_ALIGN_TOP = 3;
	public static final int VERTICAL_ALIGN_BOTTOM = 4;

	public static final int HORIZONTAL_CENTER = 0;
	public static final int HORIZONTAL_LEFT = 1;
	public static final int HORIZONTAL_RIGHT = 2;
	public static final int HORIZONTAL_ALIGN_LEFT = 3;
	public static final int HORIZONTAL_ALIGN_RIGHT = 4;

	public RelativePopupWindow(Context context) {
		super(context);
	}

	public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void showOnAnchor(View anchor, int vertPos, int horizPos) {
		showOnAnchor(anchor, vertPos, horizPos, 0, 0, true);
	}

	public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
		showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
	}

	public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
		showOnAnchor(anchor, vertPos, horizPos, x, y, true);
	}

	/**
	 * Shows the popup (or moves it, when it is already showing) at the given position relative to
	 * the anchor, moved further by x and y.
	 */
	public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
		View content = getContentView();
		content.measure(makeMeasureSpec(getWidth()), makeMeasureSpec(getHeight()));
		int popupWidth = content.getMeasuredWidth();
		int popupHeight = content.getMeasuredHeight();
		int[] anchorLocation = new int[2];
		anchor.getLocationInWindow(anchorLocation);

		int left = anchorLocation[0] + x;
		switch (horizPos) {
			case HORIZONTAL_LEFT:
				left -= popupWidth;
				break;
			case HORIZONTAL_RIGHT:
				left += anchor.getWidth();
				break;
			case HORIZONTAL_ALIGN_RIGHT:
				left += anchor.getWidth() - popupWidth;
				break;
			case HORIZONTAL_CENTER:
				left += (anchor.getWidth() - popupWidth) / 2;
				break;
			default:
				break;
		}
		int top = anchorLocation[1] + y;
		switch (vertPos) {
			case VERTICAL_ABOVE:
				top -= popupHeight;
				break;
			case VERTICAL_BELOW:
				top += anchor.getHeight();
				break;
			case VERTICAL_ALIGN_BOTTOM:
				top += anchor.getHeight() - popupHeight;
				break;
			case VERTICAL_CENTER:
				top += (anchor.getHeight() - popupHeight) / 2;
				break;
			default:
				break;
		}
		if (fitInScreen) {
			Rect frame = new Rect();
			anchor.getWindowVisibleDisplayFrame(frame);
			left = Math.max(frame.left, Math.min(left, frame.right - popupWidth));
			top = Math.max(frame.top, Math.min(top, frame.bottom - popupHeight));
		}
		setClippingEnabled(!fitInScreen);
		if (isShowing()) {
			update(left, top, getWidth(), getHeight());
		} else {
			showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
		}
	}

	/**
	 * Shows the popup near the parent view: below it when the screen has room, otherwise above it,
	 * kept inside the screen's width.
	 */
	public static void showPopupAtLocation(Context context, PopupWindow popup, View popupView, View parent, int screenWidth, int screenHeight) {
		popupView.measure(makeMeasureSpec(popup.getWidth()), makeMeasureSpec(popup.getHeight()));
		int popupWidth = Math.min(popupView.getMeasuredWidth(), screenWidth);
		int popupHeight = Math.min(popupView.getMeasuredHeight(), screenHeight);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		int left = Math.max(0, Math.min(location[0] + (parent.getWidth() - popupWidth) / 2, screenWidth - popupWidth));
		int below = location[1] + parent.getHeight();
		int top = below + popupHeight <= screenHeight ? below : Math.max(0, location[1] - popupHeight);
		popup.showAtLocation(parent, Gravity.NO_GRAVITY, left, top);
	}

	private static int makeMeasureSpec(int size) {
		if (size >= 0) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
