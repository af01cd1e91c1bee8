package com.dalvarel.itool.logs;

/**
 * Supplies the logger of a lifecycle; null means the default console logger.
 */
public interface LogLoader {
    LogSink loadLogger();
}
