// Stand-in for the application server's HA manager SPI (com.ibm.wsspi.hamanager), which cannot be had:
// the error raised when the HA manager refuses a request's parameters.
package com.ibm.wsspi.hamanager;

public class HAParameterRejectedException extends Exception {
    private static final long serialVersionUID = 1L;

    public HAParameterRejectedException(String message) {
        super(message);
    }

    public HAParameterRejectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
