/*
 * Wraps a Task in a TaskItem tagged TaskType.TASK_TEXT_HTML and submits it to
 * TaskConveyor.getInstance(), returning without waiting for the task to run.
 */
package com.att.halox.common.utils;

import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.core.TaskConveyor;
import com.dalvarel.MyConveyor.core.TaskItem;
import com.dalvarel.MyConveyor.core.TaskType;

public class HeavyTaskRunner {

    public static void runTask(Task task) {

        TaskItem item = new TaskItem() {

            @Override
            public Task getTask() {
                // Returns the captured parameter. Java lets an anonymous class read it because it
                // is effectively final.
                return task;

            }

            @Override
            public TaskType getTaskType() {
                return TaskType.TASK_TEXT_HTML;

            }

        };
        TaskConveyor.getInstance().submit(item);
    }

}
