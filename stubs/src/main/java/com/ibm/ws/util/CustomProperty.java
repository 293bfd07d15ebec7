// Stand-in for the application server's custom property support (com.ibm.ws.util), which cannot be had.
package com.ibm.ws.util;

public class CustomProperty {
    /** Told of a custom property's value (null when removed). */
    public interface ChangeListener {
        void setCustomProperty(String name, String value);
    }
}
