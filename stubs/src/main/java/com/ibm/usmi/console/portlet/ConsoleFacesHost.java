// Stand-in for the systems-management console's portal host: the portlet container and its JSF
// bridge. Each request gets a FacesContext whose application resolves the managed beans declared
// in META-INF/faces-config.xml (kept per session, or per request for request scope) and whose
// external context carries the PortletRequest. main() plays a user's requests against the beans,
// and the server's part of them: the systems it knows and the discovery job that finds them.
package com.ibm.usmi.console.portlet;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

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

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.advanceddiscovery.USMSIDiscoveryServiceClient;
import com.ibm.usmi.console.advanceddiscovery.history.DiscoveryHistoryCollection;
import com.ibm.usmi.console.advanceddiscovery.widgets.IncludeExcludeMerger;
import com.ibm.usmi.console.advanceddiscovery.wizard.DiscUnicastPageBean;
import com.ibm.usmi.console.discovery.model.DiscoveredSystemsAbstractCollection.SystemNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiOID;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.kernel.discovery.DiscoveryMEPListenerUtility;
import com.ibm.usmi.kernel.host.ManagedObject;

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
     * Plays requests: "bean.property=value" applies a request value (a String, a boolean, a
     * comma-separated String[], or for a List of properties a properties file of a profile whose
     * values are comma-separated lists); "bean.action" invokes the action (or reads the property),
     * prints its result and the page's messages, and ends the request. The server's part:
     * "server.systems=address,..." makes the server know a system at each address, and
     * "server.discover" runs the discovery job over the addresses of the discovery page and prints
     * the rows of the job's history.
     */
    public static void main(String[] args) throws Exception {
        ConsoleFacesHost host = new ConsoleFacesHost(Locale.getDefault());
        FacesContext context = host.beginRequest();
        for (String arg : args) {
            int dot = arg.indexOf('.');
            int equals = arg.indexOf('=');
            if (arg.startsWith("server.systems=")) {
                for (String address : arg.substring(equals + 1).split(",")) {
                    UsmiService.ManageableElement.create("Server").setProperty(new Property(IP_ADDRESS, address.trim(), 1));
                }
                continue;
            }
            Object bean = arg.startsWith("server.") ? null
                    : context.getApplication().createValueBinding("#{" + arg.substring(0, dot) + "}").getValue(context);
            if (equals > 0) {
                String property = arg.substring(dot + 1, equals);
                String value = arg.substring(equals + 1);
                for (Method setter : bean.getClass().getMethods()) {
                    if ((setter.getName().equalsIgnoreCase("set" + property) || setter.getName().equals(property))
                            && setter.getParameterCount() == 1) {
                        Class<?> type = setter.getParameterTypes()[0];
                        setter.invoke(bean, type == String[].class ? value.split(",")
                                : type == List.class ? profile(value)
                                : type == boolean.class ? (Object) Boolean.valueOf(value) : value);
                    }
                }
                continue;
            }
            String name = arg.substring(dot + 1);
            Method action = null;
            for (Method method : bean == null ? new Method[0] : bean.getClass().getMethods()) {
                if (method.getParameterCount() == 0 && (method.getName().equals(name)
                        || method.getName().equalsIgnoreCase("get" + name) || method.getName().equalsIgnoreCase("is" + name))) {
                    action = method;
                }
            }
            System.out.println(arg + ":");
            if (arg.equals("server.discover")) {
                discover(context);
            } else if (action == null) {
                System.out.println("  no such action or property; a value is given as " + arg + "=<value>");
            } else {
                print(action.invoke(bean));
            }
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

    /** The property in which the server keeps the address of a system it knows. */
    private static final String IP_ADDRESS = "IPAddress";

    /** The discovery job that the console's discovery page runs. */
    private static final long DISCOVERY_JOB = 1;

    /** Reads a profile's properties: each value is a comma-separated list of addresses or ranges. */
    private static List<Property> profile(String file) throws Exception {
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        }
        List<Property> properties = new ArrayList<Property>();
        for (String name : values.stringPropertyNames()) {
            properties.add(new Property(name, values.getProperty(name).split("\\s*,\\s*"), 20));
        }
        return properties;
    }

    /**
     * The server runs the discovery job over the addresses of the discovery page: it finds each system
     * it knows at one of them. Then the job's history is opened and its rows are printed.
     */
    private static void discover(FacesContext context) throws Exception {
        DiscUnicastPageBean page = (DiscUnicastPageBean) context.getApplication()
                .createValueBinding("#{discUnicastPageBean}").getValue(context);
        List<Property> properties = page.getDiscoveryProperties();
        if (properties == null) {
            return;
        }
        List<String> addresses = new ArrayList<String>();
        for (Property property : properties) {
            if (property.getName().equals("IPv4Address")) {
                addresses.addAll(Arrays.asList((String[]) property.getValueObject()));
            }
        }
        DiscoveryMEPListenerUtility discovery = USMSIDiscoveryServiceClient.getMepListenerUtility();
        List<ManagedObject> systems = new ArrayList<ManagedObject>();
        for (ManagedObject system : UsmiService.ManageableElement.ofType("Server")) {
            if (system.getProperty(IP_ADDRESS, null) != null) {
                systems.add(system);
            }
        }
        systems.sort(Comparator.comparingLong(ManagedObject::getObjectID));
        discovery.startJob(DISCOVERY_JOB);
        for (ManagedObject system : systems) {
            // the system's address less the page's addresses leaves nothing: it is one of them
            if (IncludeExcludeMerger.mergeIncludeExcludeLists(Arrays.asList(system.getProperty(IP_ADDRESS, null).getValue()),
                    addresses).isEmpty()) {
                discovery.systemFound(DISCOVERY_JOB, system);
            }
        }
        discovery.completeJob(DISCOVERY_JOB);
        DiscoveryHistoryCollection history = new DiscoveryHistoryCollection(DISCOVERY_JOB);
        System.out.println("  discovery job " + DISCOVERY_JOB + " over " + addresses + ": " + history.getAllNodes().size() + " systems");
        for (ManagedObject system : systems) {
            SystemNode row = (SystemNode) history.getNode(new UsmiOID(system));
            if (row != null) {
                System.out.println("  " + system + " at " + system.getProperty(IP_ADDRESS, null).getValue()
                        + (row.isNewlyDiscovered() ? ": newly discovered" : ": discovered before"));
            }
        }
        history.destroy();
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
