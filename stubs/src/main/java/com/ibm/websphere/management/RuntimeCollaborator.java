// Stand-in for the application server's MBean runtime collaborator (com.ibm.websphere.management), which
// cannot be had: the base of an MBean's implementation object. As the server's MBean descriptor would,
// it exposes the public methods its subclass declares as the MBean's operations.
package com.ibm.websphere.management;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;

public abstract class RuntimeCollaborator implements DynamicMBean {
    private List<Method> operations() {
        List<Method> ops = new ArrayList<Method>();
        for (Class<?> c = getClass(); c != RuntimeCollaborator.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
                    ops.add(m);
                }
            }
        }
        return ops;
    }

    public MBeanInfo getMBeanInfo() {
        List<MBeanOperationInfo> infos = new ArrayList<MBeanOperationInfo>();
        for (Method m : operations()) {
            infos.add(new MBeanOperationInfo(m.getName(), m));
        }
        return new MBeanInfo(getClass().getName(), "runtime MBean", null, null,
                             infos.toArray(new MBeanOperationInfo[0]), null);
    }

    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        String[] sig = signature == null ? new String[0] : signature;
        for (Method m : operations()) {
            String[] types = Arrays.stream(m.getParameterTypes()).map(Class::getName).toArray(String[]::new);
            if (m.getName().equals(actionName) && Arrays.equals(types, sig)) {
                try {
                    return m.invoke(this, params == null ? new Object[0] : params);
                } catch (InvocationTargetException e) {
                    Throwable t = e.getCause();
                    throw new MBeanException(t instanceof Exception ? (Exception) t : new Exception(t), actionName);
                } catch (IllegalAccessException e) {
                    throw new ReflectionException(e, actionName);
                }
            }
        }
        throw new ReflectionException(new NoSuchMethodException(actionName + Arrays.toString(sig)), actionName);
    }

    /**
     * This stub serves no attributes: each read or write fails and the bulk forms return empty
     * lists, whereas the server's MBean descriptor can also declare attributes.
     */
    public Object getAttribute(String attribute) throws AttributeNotFoundException {
        throw new AttributeNotFoundException(attribute);
    }

    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
        throw new AttributeNotFoundException(attribute.getName());
    }

    public AttributeList getAttributes(String[] attributes) {
        return new AttributeList();
    }

    public AttributeList setAttributes(AttributeList attributes) {
        return new AttributeList();
    }
}
