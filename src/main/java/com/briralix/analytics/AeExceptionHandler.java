package com.briralix.analytics;

import android.content.Context;

import com.briralix.analytics.util.Logger;

/**
 * Installed by AeAgent when auto catch is on: reports an uncaught exception as an error record
 * and ends the current page, then hands the exception on to the handler that was there before.
 * The cached records are sent with the flush of the next session.
 */
public class AeExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Time given to the writer and session threads before the exception is passed on.
     */
    private static final long WAIT_MILLIS = 1000;

    private static AeExceptionHandler instance;

    private Context ctx;
    private String pageName;
    private Thread.UncaughtExceptionHandler previousHandler;

    private AeExceptionHandler() {
    }

    /**
     * One handler for the process. Each call points it at the page being begun.
     */
    public static synchronized AeExceptionHandler getInstance(Context ctx, String pageName) {
        if (instance == null) {
            instance = new AeExceptionHandler();
        }
        instance.ctx = ctx.getApplicationContext();
        instance.pageName = pageName;
        return instance;
    }

    /**
     * Remembers the process default handler to pass exceptions on to.
     */
    public AeExceptionHandler init() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != this) {
            previousHandler = handler;
        }
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            AeAgent.reportError(ctx, ex.getClass().getName(), ex);
            AeAgent.trackPageEnd(ctx, pageName);
            Thread.sleep(WAIT_MILLIS);
        } catch (Throwable e) {
            Logger.e("error while report uncaught exception", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
