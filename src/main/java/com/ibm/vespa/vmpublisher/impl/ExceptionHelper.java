/*
 * Logs an exception together with the stack traces of its nested causes. getCause skips over
 * ExecutionException wrappers to reach the underlying cause. The full chain is built only when
 * this class's own logger allows FINEST; otherwise a single plain log record is written.
 */
package com.ibm.vespa.vmpublisher.impl;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple helper class for dealing with 
 * logging nested exceptions.
 *
 */
public class ExceptionHelper {

    private static final Logger fsLog =
        Logger.getLogger(ExceptionHelper.class.getName(),
                         null);

    public static void traceException(Logger logger,
                                      Level level,
                                      Exception e) {
        if (fsLog.isLoggable(Level.FINEST)) {
            CharArrayWriter caw = new CharArrayWriter();
            PrintWriter pw = new PrintWriter(caw);
            // The loop appends each cause's trace until getCause returns null.
            Throwable cause = getCause(e);
            while (cause != null) {
                pw.println();
                pw.println("****** Nested Exception: " + cause.getClass().getName());
                cause.printStackTrace(pw);
                cause = getCause(cause);
            }
            pw.println();
            pw.flush();
        logger.log(level,"Tracing detailed exception: " + 
                   caw.toString() + "Original exception is ",e);
    }
    else {
        logger.log(level,"Tracing exception",e);
        }
    }
    
    
    /**
     * Returns the first cause that is not an ExecutionException. For example, if e wraps an
     * ExecutionException that wraps an IOException, the IOException is returned. A chain that ends
     * inside the wrappers gives null.
     */
    public static Throwable getCause(Throwable e) {
        Throwable cause = e.getCause();
        while (cause instanceof ExecutionException) {
            cause = cause.getCause();
            if (cause == null)
                return null;
        }
        return cause;
    }


}
