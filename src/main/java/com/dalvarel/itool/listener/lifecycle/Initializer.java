/*
 * Setup callback that LifecycleManager.start invokes with the context passed to start.
 */
package com.dalvarel.itool.listener.lifecycle;

public interface Initializer<T> {
    void onInit(T t);
}
