package com.ms.engage.Cache;

import java.util.Comparator;

/**
 * Orders advanced tasks by priority; order 1 ascending, any other value descending.
 */
public class TaskPriorityComparator implements Comparator<AdvancedTask> {

    private final int order;

    public TaskPriorityComparator(TaskCache cache, int order) {
        this.order = order;
    }

    @Override
    public int compare(AdvancedTask first, AdvancedTask second) {
        int result = Integer.compare(first.priority, second.priority);
        return order == 1 ? result : -result;
    }
}
