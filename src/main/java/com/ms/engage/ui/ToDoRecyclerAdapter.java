package com.ms.engage.ui;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The to-do list of the older list layout: the same rows as ToDoRecyclerAdapterNew, for the
 * screen held by activityRef; updateList swaps the list it shows.
 */
public class ToDoRecyclerAdapter extends ToDoRecyclerAdapterNew {

    @SuppressWarnings("unchecked")
    public ToDoRecyclerAdapter(ArrayList list, WeakReference activityRef, View.OnClickListener onClickListener) {
        super(list, activityRef, onClickListener, (BaseActivity) activityRef.get());
    }

    @SuppressWarnings("unchecked")
    public void updateList(ArrayList list) {
        itemList = list;
    }
}
