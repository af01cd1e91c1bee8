/*
 * Single callback that a conveyor worker thread runs when the task's turn comes.
 */
package com.dalvarel.MyConveyor.core;

public interface Task {
	public void onTask();
}
