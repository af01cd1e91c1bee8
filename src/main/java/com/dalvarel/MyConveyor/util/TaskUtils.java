/*
 * Runs a task in the background by wrapping it as a text/html item. Every task sent this way
 * therefore goes to the single text/html worker and runs one at a time, in submit order.
 */
package com.dalvarel.MyConveyor.util;

import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.core.TaskConveyor;
import com.dalvarel.MyConveyor.core.TaskItem;
import com.dalvarel.MyConveyor.core.TaskType;

public class TaskUtils {
	/**
	 * execute the task=====
	 * @param task the task
	 */
    public static void execute(final Task task) {
        TaskConveyor.getInstance().submit(
                new TaskItem() {
                    public Task getTask() {
                        return task;
                    }

                    public TaskType getTaskType() {
                        return TaskType.TASK_TEXT_HTML;
                    }
                }
                );
    }
}
