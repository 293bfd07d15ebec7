// Stand-in for the application server's admin client (com.ibm.websphere.management), which cannot be had:
// every process of the cell runs in this JVM, so the client talks to the JDK's platform MBean server.
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

public class AdminClient {
    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    public Set queryNames(ObjectName name, QueryExp query) throws ConnectorException {
        try {
            return server.queryNames(name, query);
        } catch (RuntimeException e) {
            throw new ConnectorException("query " + name + " failed", e);
        }
    }

    public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException, ConnectorException {
        try {
            return server.invoke(name, operation, params, signature);
        } catch (RuntimeException e) {
            throw new ConnectorException("invoke " + operation + " on " + name + " failed", e);
        }
    }
}
