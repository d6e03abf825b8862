package com.ms.engage.callback;

/**
 * A screen that shows the task list held by TaskCache.
 */
public interface IGotTasksList {
}
