// Stand-in for the com.wanjian.cockroach library (not served by any registry): see README.md.
package com.wanjian.cockroach;

/**
 * Keeps the app alive on an uncaught exception: the exception goes to the installed handler
 * instead of the platform's crash handler.
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private Cockroach() {
    }

    public static synchronized void install(final ExceptionHandler exceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                exceptionHandler.handlerException(thread, throwable);
            }
        });
    }
}
