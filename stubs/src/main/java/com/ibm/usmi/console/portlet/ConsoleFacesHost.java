// Stand-in for the systems-management console's portal host: the portlet container and its JSF
// bridge. Each request gets a FacesContext whose application resolves the managed beans declared
// in META-INF/faces-config.xml (kept per session, or per request for request scope) and whose
// external context carries the PortletRequest. main() plays a user's requests against the beans.
package com.ibm.usmi.console.portlet;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.ApplicationWrapper;
import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;
import javax.faces.el.ValueBinding;
import javax.faces.model.SelectItem;
import javax.portlet.PortletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** One user's session with the console's JSF pages. */
public class ConsoleFacesHost {

    private final Map<String, String[]> managedBeans = new HashMap<String, String[]>();
    private final Map<String, Object> sessionMap = new HashMap<String, Object>();
    private final Locale locale;

    /** Reads the managed beans of every META-INF/faces-config.xml on the class path. */
    public ConsoleFacesHost(Locale locale) throws Exception {
        this.locale = locale;
        for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/faces-config.xml"))) {
            NodeList beans = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString())
                    .getElementsByTagName("managed-bean");
            for (int i = 0; i < beans.getLength(); i++) {
                Element bean = (Element) beans.item(i);
                managedBeans.put(text(bean, "managed-bean-name"),
                        new String[] {text(bean, "managed-bean-class"), text(bean, "managed-bean-scope")});
            }
        }
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** Starts a request: a new PortletRequest and a FacesContext that is current on this thread. */
    public FacesContext beginRequest() {
        return new HostFacesContext(newRequest());
    }

    private PortletRequest newRequest() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        return (PortletRequest) Proxy.newProxyInstance(PortletRequest.class.getClassLoader(),
                new Class<?>[] {PortletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAttribute": return attributes.get(args[0]);
                        case "setAttribute": return attributes.put((String) args[0], args[1]);
                        case "removeAttribute": return attributes.remove(args[0]);
                        case "getAttributeNames": return Collections.enumeration(attributes.keySet());
                        case "getLocale": return locale;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "PortletRequest" + attributes.keySet();
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** Resolves a managed bean by name, making it in its scope on first use. */
    private Object resolve(String name, Map<String, Object> requestMap) {
        String[] bean = managedBeans.get(name);
        if (bean == null) {
            return null;
        }
        Map<String, Object> scope = "request".equals(bean[1]) ? requestMap : sessionMap;
        return scope.computeIfAbsent(name, key -> {
            try {
                return Class.forName(bean[0]).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make managed bean " + name, e);
            }
        });
    }

    private final class HostFacesContext extends FacesContextWrapper {
        private final ExternalContext external;
        private final Application application;

        HostFacesContext(PortletRequest request) {
            super(null);
            external = new ExternalContextWrapper(null) {
                public Object getRequest() { return request; }
                public Map<String, Object> getSessionMap() { return sessionMap; }
                public Locale getRequestLocale() { return request.getLocale(); }
            };
            application = new ApplicationWrapper(null) {
                public ValueBinding createValueBinding(String ref) {
                    String name = ref.substring(2, ref.length() - 1).trim();
                    return new ValueBinding() {
                        public Object getValue(FacesContext context) { return resolve(name, requestMap(request)); }
                        public void setValue(FacesContext context, Object value) { sessionMap.put(name, value); }
                        public boolean isReadOnly(FacesContext context) { return false; }
                        public Class getType(FacesContext context) { Object v = getValue(context); return v == null ? null : v.getClass(); }
                        public String getExpressionString() { return ref; }
                    };
                }
            };
            setCurrentInstance(this);
        }

        public ExternalContext getExternalContext() { return external; }

        public Application getApplication() { return application; }

        public void release() { setCurrentInstance(null); }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> requestMap(PortletRequest request) {
        Map<String, Object> beans = (Map<String, Object>) request.getAttribute(ConsoleFacesHost.class.getName());
        if (beans == null) {
            beans = new HashMap<String, Object>();
            request.setAttribute(ConsoleFacesHost.class.getName(), beans);
        }
        return beans;
    }

    /**
     * Plays requests: "bean.property=value" applies a request value (a String, a boolean, or a
     * comma-separated String[]); "bean.action" invokes the action (or reads the property), prints
     * its result and the page's messages, and ends the request.
     */
    public static void main(String[] args) throws Exception {
        ConsoleFacesHost host = new ConsoleFacesHost(Locale.getDefault());
        FacesContext context = host.beginRequest();
        for (String arg : args) {
            int dot = arg.indexOf('.');
            int equals = arg.indexOf('=');
            Object bean = context.getApplication().createValueBinding("#{" + arg.substring(0, dot) + "}").getValue(context);
            if (equals > 0) {
                String property = arg.substring(dot + 1, equals);
                String value = arg.substring(equals + 1);
                for (Method setter : bean.getClass().getMethods()) {
                    if (setter.getName().equalsIgnoreCase("set" + property) && setter.getParameterCount() == 1) {
                        Class<?> type = setter.getParameterTypes()[0];
                        setter.invoke(bean, type == String[].class ? value.split(",")
                                : type == boolean.class ? (Object) Boolean.valueOf(value) : value);
                    }
                }
                continue;
            }
            String name = arg.substring(dot + 1);
            Method action = null;
            for (Method method : bean.getClass().getMethods()) {
                if (method.getParameterCount() == 0 && (method.getName().equals(name)
                        || method.getName().equalsIgnoreCase("get" + name) || method.getName().equalsIgnoreCase("is" + name))) {
                    action = method;
                }
            }
            System.out.println(arg + ":");
            print(action.invoke(bean));
            List<String> messages = (List<String>) ((PortletRequest) context.getExternalContext().getRequest())
                    .getAttribute(ErrorMessageHelper.MESSAGES_ATTRIBUTE);
            if (messages != null) {
                for (String message : messages) {
                    System.out.println("  message: " + message);
                }
            }
            context.release();
            context = host.beginRequest();
        }
        context.release();
    }

    private static void print(Object result) {
        if (result instanceof Collection) {
            for (Object item : (Collection<?>) result) {
                print(item);
            }
        } else if (result != null && result.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(result); i++) {
                print(Array.get(result, i));
            }
        } else if (result instanceof SelectItem) {
            System.out.println("  " + ((SelectItem) result).getLabel());
        } else if (result != null) {
            System.out.println("  " + result);
        }
    }
}
