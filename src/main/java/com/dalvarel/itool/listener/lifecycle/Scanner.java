/*
 * Periodic task run by LifecycleManager's timer with the context given to start.
 */
package com.dalvarel.itool.listener.lifecycle;

public interface Scanner<T> {
    void scan(T t);
}
