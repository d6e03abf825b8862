package com.ms.engage.Cache;

import java.util.Comparator;

/**
 * Orders advanced tasks for the task list's sort actions: 0 by name, 1 by due date, 2 by
 * priority, any other by creation time; order true keeps that order ascending, false reverses it.
 */
public class TaskActionComparator implements Comparator<AdvancedTask> {

    private final int action;
    private final boolean order;

    public TaskActionComparator(TaskCache cache, int action, boolean order) {
        this.action = action;
        this.order = order;
    }

    @Override
    public int compare(AdvancedTask first, AdvancedTask second) {
        int result;
        switch (action) {
            case 0:
                result = String.valueOf(first.name).compareToIgnoreCase(String.valueOf(second.name));
                break;
            case 1:
                result = String.valueOf(first.dueDate).compareTo(String.valueOf(second.dueDate));
                break;
            case 2:
                result = Integer.compare(first.priority, second.priority);
                break;
            default:
                result = String.valueOf(first.createdAt).compareTo(String.valueOf(second.createdAt));
                break;
        }
        return order ? result : -result;
    }
}
