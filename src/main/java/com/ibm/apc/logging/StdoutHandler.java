package com.ibm.apc.logging;

import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * A simple subclass of StreamHandler that uses System.out for output.
 * You would use this instead of StreamHandler if you just want to direct a logger to
 * stdout. Every published record is flushed immediately.
 */

public class StdoutHandler extends StreamHandler {
    
    /**
     * Constructor - writes to System.out.
     */
    public StdoutHandler() {
        super();
        setOutputStream(System.out);
    }
    
    @Override
    public void close(){
        // Only flushes; closing the stream would close System.out for the whole JVM.
        this.flush();
        // don't call System.out.close()
    }
    @Override
    public void publish(final LogRecord record) {
        super.publish(record);
        // StreamHandler buffers output, so each record is flushed so that it appears at once.
        this.flush();
    }
}
