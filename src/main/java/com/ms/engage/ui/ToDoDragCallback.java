package com.ms.engage.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.ToDoItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dragging a to-do (not a section header) up or down the to-do screen's list: the rows swap as it
 * moves, and when it is dropped it takes its new place, in the section whose header is above it,
 * and the new order is sent (ToDoListActivityOld.reorderToDo).
 */
public final class ToDoDragCallback extends ItemTouchHelper.Callback {
    public final ToDoListActivityOld activity;
    public ToDoItem draggedItem;

    public ToDoDragCallback(ToDoListActivityOld activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Object> list(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter instanceof ToDoRecyclerAdapterNew ? (ArrayList<Object>) (ArrayList<?>) ((ToDoRecyclerAdapterNew) adapter).itemList : null;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        ArrayList<Object> items = list(recyclerView);
        int position = viewHolder.getBindingAdapterPosition();
        if (items == null || position < 0 || position >= items.size() || !(items.get(position) instanceof ToDoItem)) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        ArrayList<Object> items = list(recyclerView);
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // Nothing is dropped above a section header on the first row (the menu's to-do screen lists only to-dos).
        if (items == null || from < 0 || to < 0 || to == 0 && items.get(0) instanceof ToDoItem.Priority || from >= items.size() || to >= items.size()) {
            return false;
        }
        draggedItem = (ToDoItem) items.get(from);
        Collections.swap(items, from, to);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ArrayList<Object> items = list(recyclerView);
        if (draggedItem == null || items == null) {
            return;
        }
        int index = items.indexOf(draggedItem);
        int placeInSection = 0;
        for (int i = index - 1; i >= 0; i--) {
            Object above = items.get(i);
            if (above instanceof ToDoItem.Priority) {
                draggedItem.priority = (ToDoItem.Priority) above;
                break;
            }
            // Without headers the to-do joins the section of the one just above it, whose place counts from that section's first.
            if (i == index - 1) {
                draggedItem.priority = ((ToDoItem) above).priority;
            } else if (((ToDoItem) above).priority != draggedItem.priority) {
                break;
            }
            placeInSection++;
        }
        draggedItem.position = placeInSection;
        ToDoListActivityOld.reorderToDo(activity, draggedItem);
        draggedItem = null;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
