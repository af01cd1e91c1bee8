package com.dalvarel.IProtocol.log;

/**
 * Receives the log calls of UniversalLogHolder, DroidJsonHandler and their users.
 */
public interface UniversalLogSupporter {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
