package com.dalvarel.MyConveyor.core;

/**
 * A basic TaskItem implementation
 */
public abstract class AbstractTaskItem implements TaskItem {
	
	/**
	 * subclass must implement this
	 * @return the {@link com.dalvarel.MyConveyor.core.Task}
	 */
    public abstract Task getTask();

    /***
     * subclass can implement this
     * @return 默认为对输出的操作,TaskType.TASK_TEXT_HTML
     */
    public TaskType getTaskType() {
        // The default type sends items to the text/html queue, which TaskConveyor serves with a
        // single worker.
        return TaskType.TASK_TEXT_HTML;
    }
}
