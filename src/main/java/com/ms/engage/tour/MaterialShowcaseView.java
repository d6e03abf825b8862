/*
 * Dims an activity's window around one target view and shows a text box with a dismiss button
 * beside it. The Builder writes the view's fields directly, and its show call adds the view to the
 * decor view, where it turns visible after the set delay. onLayout places the text box above or
 * below the target from the gravity, and onDraw paints four dim rectangles around the padded
 * target bounds. hide removes the view and tells the listener. A single-use view checks and sets
 * its PrefsManager flag so it appears at most once.
 */
package com.ms.engage.tour;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-step showcase: the screen is dimmed except for the target view, with a short text and a
 * dismiss button beside it. A single-use showcase shows once under its id; the view stays
 * invisible when it was already shown, so a caller can go on to the next step.
 */
public class MaterialShowcaseView extends FrameLayout {

    /** Told when the showcase is dismissed. */
    public interface IShowcaseListener {
        /**
         * Called from hide, so after the dismiss button or, with dismiss-on-touch set, after a
         * touch on the overlay.
         */
        void onShowcaseDismissed();
    }

    private final Paint dimPaint = new Paint();
    /**
     * targetRect is recomputed on every draw; viewRect holds the text box's bounds from the last
     * layout.
     */
    private final Rect targetRect = new Rect();
    private final Rect viewRect = new Rect();
    private final LinearLayout contentBox;
    private final TextView contentText;
    private final TextView dismissButton;
    private View target;
    /**
     * Used directly as pixels in the bounds arithmetic, with no density scaling.
     */
    private int shapePadding = 10;
    /**
     * Only a vertical TOP and a horizontal RIGHT are checked; any other value gives
     * below-the-target and left-aligned placement.
     */
    private int gravity = Gravity.BOTTOM;
    private int delay;
    private boolean dismissOnTouch;
    /**
     * Stays null unless singleUse is called, and then the view never tracks whether it was shown.
     */
    private PrefsManager prefsManager;
    private IShowcaseListener listener;

    public MaterialShowcaseView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the dimming would never be painted.
        setWillNotDraw(false);
        // The view can be attached right away and stays hidden until the delayed runnable in show
        // makes it visible.
        setVisibility(INVISIBLE);
        dimPaint.setColor(0xDD000000);
        // 16 dp in pixels; at density 2.0 this is 32 px.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(padding, padding, padding, padding);
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(16);
        dismissButton = new TextView(context);
        dismissButton.setTextColor(0xFF4FC3F7);
        dismissButton.setTextSize(16);
        dismissButton.setPadding(0, padding, 0, 0);
        // The dismiss button hides the view whatever dismissOnTouch says.
        dismissButton.setOnClickListener(v -> hide());
        contentBox.addView(contentText);
        contentBox.addView(dismissButton);
        addView(contentBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Setting a click listener also makes the overlay clickable, so it takes touches even when
        // they do not hide it.
        setOnClickListener(v -> {
            if (dismissOnTouch) {
                hide();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            return;
        }
        // The target's place on the screen, relative to this overlay, grown by the shape padding.
        int[] location = new int[2];
        int[] own = new int[2];
        target.getLocationInWindow(location);
        getLocationInWindow(own);
        // For example, a target at (100, 200), 50×40, with the overlay at (0, 0) and padding 10,
        // gives (90, 190)–(160, 250).
        targetRect.set(location[0] - own[0] - shapePadding, location[1] - own[1] - shapePadding,
                location[0] - own[0] + target.getWidth() + shapePadding, location[1] - own[1] + target.getHeight() + shapePadding);
        // With that example, the strips are: above, y 0–190; below, from 250; left, x 0–90; right,
        // from 160. This leaves the padded target undimmed.
        canvas.drawRect(0, 0, getWidth(), Math.max(0, targetRect.top), dimPaint);
        canvas.drawRect(0, targetRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, targetRect.top, Math.max(0, targetRect.left), targetRect.bottom, dimPaint);
        canvas.drawRect(targetRect.right, targetRect.top, getWidth(), targetRect.bottom, dimPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (target == null) {
            return;
        }
        // The text goes above the target when asked for TOP gravity and there is room, else below.
        int[] location = new int[2];
        int[] own = new int[2];
        target.getLocationInWindow(location);
        getLocationInWindow(own);
        int targetTop = location[1] - own[1] - shapePadding;
        int targetBottom = location[1] - own[1] + target.getHeight() + shapePadding;
        int boxHeight = contentBox.getMeasuredHeight();
        boolean above = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP && targetTop - boxHeight >= 0;
        // Below the target, the box is clamped so it fits the bottom edge. With height 1000 and
        // box height 200, targetBottom 300 gives top 300, but targetBottom 900 gives top 800,
        // overlapping the target.
        int boxTop = above ? targetTop - boxHeight : Math.min(targetBottom, Math.max(0, getHeight() - boxHeight));
        boolean alignRight = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        int boxLeft = alignRight ? Math.max(0, getWidth() - contentBox.getMeasuredWidth()) : 0;
        viewRect.set(boxLeft, boxTop, boxLeft + contentBox.getMeasuredWidth(), boxTop + boxHeight);
        // Runs after FrameLayout's own layout, so this placement overrides the default one.
        contentBox.layout(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
    }

    private void show(Activity activity) {
        // An already-shown single-use view is never attached, stays invisible, and its listener is
        // not called.
        if (prefsManager != null && prefsManager.hasFired()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        postDelayed(() -> {
            setVisibility(VISIBLE);
            if (prefsManager != null) {
                // The flag is set when the view turns visible, not when it is dismissed, so a
                // showcase that appeared counts as shown.
                prefsManager.setFired();
            }
        }, delay);
    }

    /** Takes the showcase off the screen and tells the listener. */
    public void hide() {
        setVisibility(GONE);
        // The parent check lets hide run on a view that was never attached; only the listener is
        // then told.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onShowcaseDismissed();
        }
    }

    /** Builds a showcase over the activity's window. */
    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            // Each Builder makes one view, and every setter writes straight into it.
            this.showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setGravity(int gravity) {
            showcaseView.gravity = gravity;
            return this;
        }

        /**
         * In pixels, like the field it sets.
         */
        public Builder setShapePadding(int padding) {
            showcaseView.shapePadding = padding;
            return this;
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissButton.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText.setText(text);
            return this;
        }

        /**
         * Milliseconds passed to postDelayed; the default of 0 still defers visibility to a later
         * pass of the message loop.
         */
        public Builder setDelay(int delayMillis) {
            showcaseView.delay = delayMillis;
            return this;
        }

        /** Shows the showcase only once, ever, under this id. */
        public Builder singleUse(String showcaseID) {
            // The flag is checked in show and set once the view becomes visible.
            showcaseView.prefsManager = new PrefsManager(activity, showcaseID);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.listener = listener;
            return this;
        }

        public MaterialShowcaseView show() {
            showcaseView.show(activity);
            // Returned even when nothing was shown; its visibility then stays INVISIBLE.
            return showcaseView;
        }
    }
}
