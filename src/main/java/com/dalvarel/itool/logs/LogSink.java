package com.dalvarel.itool.logs;

/**
 * We use internal log for the framework.
 */
public interface LogSink {

    /**
     * log info
     *
     * @param message the message
     */
    void info(String message);

    /**
     * log debug
     *
     * @param message the message
     */
    void debug(String message);


    /**
     * log error
     *
     * @param message the message
     */
    void error(String message);

}
