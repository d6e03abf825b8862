/*
 * Attached through an ItemTouchHelper, this class answers, for each drag, which rows may lift
 * (getMovementFlags), whether a drop onto a target is allowed and what it does to the data
 * (onMove), and how a drag starts (long press). Swipe flags are 0, so only reordering can change
 * the list.
 */
package com.ms.engage.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.ToDoItem;

import java.util.Collections;

/**
 * Dragging a to-do section up or down in the section manager reorders the list; the manager then
 * has unsaved changes (sent by its onSave). Sections set by the domain admin stay in place.
 */
public final class PriorityTouchCallback extends ItemTouchHelper.Callback {
    public final ManageToDoSectionsFragment fragment;

    public PriorityTouchCallback(ManageToDoSectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A row whose tag is not a section, or is missing, can still be dragged.
        Object tag = viewHolder.itemView.getTag();
        if (tag instanceof ToDoItem.Priority && ((ToDoItem.Priority) tag).is_readonly) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read at each step because earlier swaps in the same drag have already
        // moved the rows.
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (fragment.adapter == null || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        Object targetTag = target.itemView.getTag();
        // A movable row may not trade places with a read-only one, so read-only sections keep
        // their index.
        if (targetTag instanceof ToDoItem.Priority && ((ToDoItem.Priority) targetTag).is_readonly) {
            return false;
        }
        // A drag of row 0 to row 2 that arrives as two steps swaps 0 and 1, then 1 and 2, leaving
        // the old rows 1 and 2 at 0 and 1.
        Collections.swap(fragment.adapter.getData(), from, to);
        fragment.adapter.notifyItemMoved(from, to);
        // Only marks the order as changed; nothing is saved here.
        fragment.isDirty = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Any row whose flags allow a drag lifts on long press; read-only rows return 0 flags and
        // never lift.
        return true;
    }
}
