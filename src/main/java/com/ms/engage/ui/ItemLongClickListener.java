package com.ms.engage.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.R;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.DocsCache;

/**
 * Long presses. Kind 0 (a message row of MessageListRecyclerView) and kind 1 with no adapter (the
 * swipeable content of a DirectMessagesRecyclerAdapter row) open the row's context menu. Kind 1
 * with NewAdvancedDocsRecyclerAdapter and a position starts selecting documents with the pressed
 * one selected, showing the move and delete bar of DocsBaseActivity.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final Object owner;
    public final int position;
    public final int kind;

    public ItemLongClickListener(int kind) {
        this(null, -1, kind);
    }

    public ItemLongClickListener(Object owner, int kind) {
        this(owner, -1, kind);
    }

    public ItemLongClickListener(Object owner, int position, int kind) {
        this.owner = owner;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner instanceof NewAdvancedDocsRecyclerAdapter) {
            NewAdvancedDocsRecyclerAdapter adapter = (NewAdvancedDocsRecyclerAdapter) owner;
            if (position < 0 || position >= adapter.docsList.size()) {
                return false;
            }
            AdvancedDocument document = adapter.docsList.get(position);
            if (!adapter.selectionMode) {
                adapter.selectionMode = true;
                DocsCache.tempSelection.clear();
                if (v.getContext() instanceof DocsBaseActivity) {
                    DocsBaseActivity activity = (DocsBaseActivity) v.getContext();
                    activity.findViewById(R.id.move_delete_panel).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.delete_btn).setOnClickListener(activity);
                    activity.findViewById(R.id.move_btn).setOnClickListener(activity);
                }
            }
            DocsCache.tempSelection.put(document.id, document);
            adapter.notifyDataSetChanged();
            return true;
        }
        if (kind == 0) {
            return v.showContextMenu();
        }
        // The context menu belongs to the row itself, the view the list holds.
        View row = v;
        ViewParent parent = v.getParent();
        while (parent instanceof View && !(parent instanceof RecyclerView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        return row.showContextMenu();
    }
}
