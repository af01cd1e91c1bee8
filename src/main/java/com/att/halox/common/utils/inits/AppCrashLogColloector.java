/*
 * Installs, once per process, a default uncaught exception handler that logs the crash with its
 * full stack trace, then passes the thread and exception to the default handler that was set
 * before.
 */
package com.att.halox.common.utils.inits;

import android.content.Context;
import android.util.Log;

import com.att.halox.common.utils.LogUtils;
import com.dalvarel.itool.listener.lifecycle.Initializer;

/**
 * Logs an uncaught exception with its stack trace before the handler that was in place handles it.
 */
public class AppCrashLogColloector implements Initializer<Context> {

    @Override
    public void onInit(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Skips a second install, so calling onInit again does not wrap the logger around itself
        // and log each crash twice.
        if (previous instanceof CrashLogger) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
    }

    private static class CrashLogger implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashLogger(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            LogUtils.e(AppCrashLogColloector.class.getSimpleName(), "crash in thread " + thread.getName() + ":" + Log.getStackTraceString(ex));
            // previous is null when no default handler existed; the crash is then only logged.
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
