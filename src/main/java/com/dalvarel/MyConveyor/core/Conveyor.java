package com.dalvarel.MyConveyor.core;

/**
 * Takes task items and runs them on its worker threads.
 */
public interface Conveyor {
    void submit(TaskItem taskItem);
}
