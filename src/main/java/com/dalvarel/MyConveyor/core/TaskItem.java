/*
 * Pairs a task with the type that chooses its conveyor queue.
 */
package com.dalvarel.MyConveyor.core;

public interface TaskItem {
	public Task getTask();
	
	public TaskType getTaskType();

}
