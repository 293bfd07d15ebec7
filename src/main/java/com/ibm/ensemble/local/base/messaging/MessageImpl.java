/*
 * Implements a JMS Message without a body, keeping header fields in plain fields and named
 * properties in an insertion-ordered map. Each property setter boxes its primitive and stores it
 * unchanged, so the stored class later decides which typed getters succeed. The getters read
 * through getObjectProperty and convert by the JMS widening rules, parsing a stored string at the
 * requested type. Property access is synchronized on the message, but the header accessors are
 * not, and acknowledge and clearBody do nothing.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;

/**
 * A JMS 1.1 message of the in-process broker: the header fields and a map of named properties.
 * Property values keep the type they were set with; the typed getters convert as JMS allows.
 */
public class MessageImpl implements Message
{
    private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;

    /**
     * Insertion order lets getPropertyNames and propertiesToString list properties in the order
     * they were first set. Setting an existing name again replaces its value but keeps its place.
     */
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private String messageId;
    private long timestamp;
    /**
     * Stored as bytes. The string setter and getter convert through UTF-8, so a string set with
     * setJMSCorrelationID reads back equal.
     */
    private byte[] correlationId;
    private Destination replyTo;
    private Destination destination;
    /**
     * Starts at the JMS default delivery mode and default priority, while timestamp and expiration
     * start at 0.
     */
    private int deliveryMode = DEFAULT_DELIVERY_MODE;
    private boolean redelivered;
    private String type;
    private long expiration;
    private int priority = DEFAULT_PRIORITY;

    public String getJMSMessageID() throws JMSException { return messageId; }

    public void setJMSMessageID(String id) throws JMSException { this.messageId = id; }

    public long getJMSTimestamp() throws JMSException { return timestamp; }

    public void setJMSTimestamp(long timestamp) throws JMSException { this.timestamp = timestamp; }

    public byte[] getJMSCorrelationIDAsBytes() throws JMSException { return correlationId; }

    /**
     * Keeps the caller's array itself, so later changes to that array show through both
     * correlation getters.
     */
    public void setJMSCorrelationIDAsBytes(byte[] correlationId) throws JMSException { this.correlationId = correlationId; }

    public void setJMSCorrelationID(String correlationId) throws JMSException
    {
        this.correlationId = correlationId == null ? null : correlationId.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public String getJMSCorrelationID() throws JMSException
    {
        return correlationId == null ? null : new String(correlationId, java.nio.charset.StandardCharsets.UTF_8);
    }

    public Destination getJMSReplyTo() throws JMSException { return replyTo; }

    public void setJMSReplyTo(Destination replyTo) throws JMSException { this.replyTo = replyTo; }

    public Destination getJMSDestination() throws JMSException { return destination; }

    public void setJMSDestination(Destination destination) throws JMSException { this.destination = destination; }

    public int getJMSDeliveryMode() throws JMSException { return deliveryMode; }

    public void setJMSDeliveryMode(int deliveryMode) throws JMSException { this.deliveryMode = deliveryMode; }

    public boolean getJMSRedelivered() throws JMSException { return redelivered; }

    public void setJMSRedelivered(boolean redelivered) throws JMSException { this.redelivered = redelivered; }

    public String getJMSType() throws JMSException { return type; }

    public void setJMSType(String type) throws JMSException { this.type = type; }

    public long getJMSExpiration() throws JMSException { return expiration; }

    public void setJMSExpiration(long expiration) throws JMSException { this.expiration = expiration; }

    public int getJMSPriority() throws JMSException { return priority; }

    public void setJMSPriority(int priority) throws JMSException { this.priority = priority; }

    public synchronized void clearProperties() throws JMSException { properties.clear(); }

    public synchronized boolean propertyExists(String name) throws JMSException { return properties.containsKey(name); }

    public synchronized Object getObjectProperty(String name) throws JMSException { return properties.get(name); }

    /**
     * Null values are accepted and stored, so propertyExists then reports true while
     * getObjectProperty returns null.
     */
    public synchronized void setObjectProperty(String name, Object value) throws JMSException
    {
        // A null or empty name fails with IllegalArgumentException rather than a JMSException.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("A property needs a name");
        }
        properties.put(name, value);
    }

    @SuppressWarnings("rawtypes")
    public synchronized Enumeration getPropertyNames() throws JMSException
    {
        // Copies the names first, so the enumeration is a snapshot that properties set or cleared
        // later neither change nor disturb.
        return Collections.enumeration(new java.util.ArrayList<String>(properties.keySet()));
    }

    public boolean getBooleanProperty(String name) throws JMSException
    {
        Object v = getObjectProperty(name);
        // A missing property reads as false, as does any string other than "true" in any letter
        // case: "TRUE" gives true and "yes" gives false.
        if (v == null || v instanceof String) {
            return Boolean.valueOf((String) v);
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        throw new MessageFormatException(name + " is not a boolean");
    }

    /**
     * All four go through integral, which checks that a stored number's type is no wider than the
     * one requested, so these casts lose nothing. Strings are already parsed at the requested
     * width.
     */
    public byte getByteProperty(String name) throws JMSException { return (byte) integral(name, Byte.class); }

    public short getShortProperty(String name) throws JMSException { return (short) integral(name, Short.class); }

    public int getIntProperty(String name) throws JMSException { return (int) integral(name, Integer.class); }

    public long getLongProperty(String name) throws JMSException { return integral(name, Long.class); }

    public float getFloatProperty(String name) throws JMSException
    {
        Object v = getObjectProperty(name);
        // A stored Double is refused here, because JMS does not let a double be read as a float.
        if (v instanceof Float) {
            return (Float) v;
        }
        if (v == null || v instanceof String) {
            return Float.parseFloat((String) v);
        }
        throw new MessageFormatException(name + " is not a float");
    }

    public double getDoubleProperty(String name) throws JMSException
    {
        Object v = getObjectProperty(name);
        // Both floating types widen to double. Whole-number types fall through to the format
        // error.
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v == null || v instanceof String) {
            return Double.parseDouble((String) v);
        }
        throw new MessageFormatException(name + " is not a double");
    }

    public String getStringProperty(String name) throws JMSException
    {
        Object v = getObjectProperty(name);
        // Any stored value converts through toString, so an Integer 7 reads as "7"; only a missing
        // property gives null.
        return v == null ? null : v.toString();
    }

    /**
     * Reads a whole-number property: JMS lets a wider type read a narrower one, and a string be
     * parsed; anything else is a format error.
     */
    private long integral(String name, Class<?> as) throws JMSException
    {
        Object v = getObjectProperty(name);
        // Strings are parsed at the requested width. "300" read as a byte fails in Byte.parseByte
        // and is rethrown as a NumberFormatException carrying the property name and value, while
        // "300" read as a short gives 300.
        if (v == null || v instanceof String) {
            try {
                String s = (String) v;
                return as == Byte.class ? Byte.parseByte(s) : as == Short.class ? Short.parseShort(s)
                        : as == Integer.class ? Integer.parseInt(s) : Long.parseLong(s);
            } catch (NumberFormatException e) {
                throw new NumberFormatException(name + ": " + v);
            }
        }
        // Stored numbers are checked by rank. A Short (rank 1) read as an int (rank 2) passes, an
        // Integer read as a byte fails because 2 > 0, and a Float or Boolean has rank -1 and is
        // always refused.
        int rank = rank(v.getClass());
        if (rank < 0 || rank > rank(as)) {
            throw new MessageFormatException(name + " can not be read as " + as.getSimpleName());
        }
        return ((Number) v).longValue();
    }

    private static int rank(Class<?> c)
    {
        // Orders the whole-number wrappers by width, from Byte at 0 to Long at 3; any other class,
        // including Float, Double and String, gives -1.
        return c == Byte.class ? 0 : c == Short.class ? 1 : c == Integer.class ? 2 : c == Long.class ? 3 : -1;
    }

    public void setBooleanProperty(String name, boolean value) throws JMSException { setObjectProperty(name, value); }

    public void setByteProperty(String name, byte value) throws JMSException { setObjectProperty(name, value); }

    public void setShortProperty(String name, short value) throws JMSException { setObjectProperty(name, value); }

    public void setIntProperty(String name, int value) throws JMSException { setObjectProperty(name, value); }

    public void setLongProperty(String name, long value) throws JMSException { setObjectProperty(name, value); }

    public void setFloatProperty(String name, float value) throws JMSException { setObjectProperty(name, value); }

    public void setDoubleProperty(String name, double value) throws JMSException { setObjectProperty(name, value); }

    public void setStringProperty(String name, String value) throws JMSException { setObjectProperty(name, value); }

    /** Messages of the in-process broker need no acknowledgement. */
    public void acknowledge() throws JMSException
    {
    }

    /** The base message has no body. */
    public void clearBody() throws JMSException
    {
    }

    /**
     * @return the properties as "name=value" lines, for the log
     */
    public synchronized String propertiesToString()
    {
        // Properties a=1 and then b=x give "\n a=1\n b=x", one line per property, each starting
        // with a newline. A null value prints as "null".
        StringBuilder buff = new StringBuilder();
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            buff.append("\n ").append(e.getKey()).append('=').append(e.getValue());
        }
        return buff.toString();
    }
}
