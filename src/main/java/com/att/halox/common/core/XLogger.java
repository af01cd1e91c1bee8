/*
 * Logging contract of five methods, each taking a tag and a message and returning nothing.
 */
package com.att.halox.common.core;

/**
 * The app's logger.
 */
public interface XLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
