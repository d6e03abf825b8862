/*
 * Reserves space below every row and paints a grey bar into it under each attached row but the
 * last attached one.
 */
package com.ms.engage.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel grey line under each row of a vertical list, but not under the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private final int height;

	public SimpleDividerItemDecoration(Context context) {
		paint.setColor(Color.rgb(224, 224, 224));
		// One dp rounded to pixels and never under 1; e.g. density 2.625 gives 3 px.
		height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
	}

	@Override
	public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// Every row gets the space, the last included; only the drawing skips the last.
		outRect.set(0, 0, 0, height);
	}

	@Override
	public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		// Stops before the last attached child, which is the last visible row, not necessarily the
		// adapter's last item.
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom();
			canvas.drawRect(left, top, right, top + height, paint);
		}
	}
}
