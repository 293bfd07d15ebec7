/*
 * Holds named settings in a map from name to a typed Property, which parses the raw text it is
 * given. Subclasses register typed properties with addProperty; set(Properties) then hands each
 * incoming value to the registered property, or stores it as text when no property is registered
 * under that name. The bulk set and getProperty both lock the map.
 */
package com.ibm.vespa.vmpublisher.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Configuration {
    static final Logger fsLog = Logger.getLogger(Configuration.class.getName(),
                                                 null);

    public static abstract class Property {
        private String fName = null;
        
        public Property(String name) {
            fName = name;
        }

        /**
         * Each subclass turns the raw string into its own typed value.
         */
        public abstract void set(String value);
        public String getName() {
            return fName;
        }
    }

    public static class StringProperty
        extends Property {
        private String fValue = null;

        public StringProperty(String name,
                              String val) {
            super(name);

            fValue = val;
        }

        @Override
        public void set(String value) {
            fValue = value;
        }

        public String getValue() {
            return fValue;
        }
    }

    public static class LongProperty
        extends Property {
        private long fValue = 0L;

        public LongProperty(String name,
                            long val) {
            super(name);

            fValue = val;
        }

        @Override
        public void set(String value) {
            // Text that is not a valid long is logged at FINE, and the previous value is kept, so
            // "abc" leaves the constructor default in place.
            try {
                fValue = Long.parseLong(value);
            }
            catch (NumberFormatException e) {
                if (fsLog.isLoggable(Level.FINE))
                    fsLog.log(Level.FINE,
                             "Unable to parse value for long for property "
                             + getName() + ": " + value,e);
            }
        }

        public long getValue() {
            return fValue;
        }
    }

    public static class BooleanProperty
        extends Property {
        private boolean fValue = false;

        public BooleanProperty(String name,
                            boolean val) {
            super(name);

            fValue = val;
        }

        /**
         * Integers are tried first, so "0" gives false and "5" or "-1" gives true. Any other text,
         * null included, goes to Boolean.parseBoolean, which is true only for "true" in any letter
         * case, so "yes" gives false.
         */
        @Override
        public void set(String value) {
            try {
                int v = Integer.parseInt(value);
                fValue = (v != 0);
                return;
            }
            catch (NumberFormatException e) {
            }
            fValue = Boolean.parseBoolean(value);
        }

        public boolean getValue() {
            return fValue;
        }
    }

    /**
     * Keyed by Property.getName(), so each name maps to a single property.
     */
    private Map<String,Property> fMap =
        new HashMap<String,Property>();

    /**
     * A property registered under a name already in use replaces the earlier one.
     */
    protected void addProperty(Property p) {
        fMap.put(p.getName(),p);
    }

    public void set(Properties props) {
        synchronized (fMap) {
            for (Map.Entry<Object,Object> e : props.entrySet()) {
                String name = e.getKey().toString();
                String val = e.getValue().toString();

                Property p = fMap.get(name);

                // An unknown name becomes a StringProperty with the raw text, so getProperty can
                // still return it later; a later set of the same name updates that same object.
                if (p == null) {
                    p = new StringProperty(name,val);
                    fMap.put(name,p);
                }
                else
                    p.set(val);
            }
        }
    }

    /**
     * Returns null for a name that was never registered or set.
     */
    public Property getProperty(String name) {
        synchronized (fMap) {
            return fMap.get(name);
        }
    }
}
