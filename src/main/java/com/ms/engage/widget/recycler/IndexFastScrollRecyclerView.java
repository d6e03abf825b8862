package com.ms.engage.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The people list's RecyclerView, which may show an alphabet index bar; the app hides the bar.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

	private boolean indexBarVisible = true;

	public IndexFastScrollRecyclerView(Context context) {
		super(context);
	}

	public IndexFastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndexBarVisibility(boolean visible) {
		indexBarVisible = visible;
		invalidate();
	}

}
