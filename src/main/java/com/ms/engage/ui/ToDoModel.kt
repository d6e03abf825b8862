package com.ms.engage.ui

/**
 * A row of the to-do lists (ToDoRecyclerAdapterNew, BaseTodoFragment): a to-do (ToDoItem) or the
 * header of its priority section (ToDoItem.Priority).
 */
interface ToDoModel
