/*
 * Cleanup callback that LifecycleManager.stop invokes with the context passed to stop.
 */
package com.dalvarel.itool.listener.lifecycle;

public interface Cleaner<T> {
    void clean(T context);
}
