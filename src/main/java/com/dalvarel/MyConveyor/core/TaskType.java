package com.dalvarel.MyConveyor.core;

/**
 * The queue a TaskItem goes to in TaskConveyor; TASK_DEFAULT goes to the default (LIFO) queue.
 */
public enum TaskType {
    TASK_DEFAULT, TASK_LOG, TASK_IMG_DOWNLOAD, TASK_IMG_UPLOAD, TASK_TEXT_HTML
}
