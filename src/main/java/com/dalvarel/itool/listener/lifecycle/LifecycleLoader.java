/*
 * Supplies LifecycleManager with its logger, callbacks to fill into the given lists, and the scan
 * period in milliseconds.
 */
package com.dalvarel.itool.listener.lifecycle;

import com.dalvarel.itool.logs.LogLoader;

import java.util.List;

public interface LifecycleLoader<T> extends LogLoader {
    void LoadInitializers(List<Initializer<T>> initializers);

    void LoadCleaners(List<Cleaner<T>> cleaners);

    void LoadScanner(List<Scanner<T>> scans);

    long getScannerPeriod();
}
