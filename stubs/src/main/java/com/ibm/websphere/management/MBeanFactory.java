// Stand-in for the application server's MBean factory (com.ibm.websphere.management), which cannot be had:
// registers a runtime collaborator in the JDK's platform MBean server under this process's WebSphere name,
// and takes it away again.
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanRegistrationException;
import javax.management.ObjectName;

public class MBeanFactory {
    public ObjectName activateMBean(String type, RuntimeCollaborator collaborator, String id, String descriptor)
            throws JMException {
        AdminService admin = AdminServiceFactory.getAdminService();
        ObjectName name = new ObjectName("WebSphere:type=" + type + ",name=" + id + ",cell=" + admin.getCellName()
                                         + ",node=" + admin.getNodeName() + ",process=" + admin.getProcessName());
        return ManagementFactory.getPlatformMBeanServer().registerMBean(collaborator, name).getObjectName();
    }

    public void deactivateMBean(ObjectName name) {
        try {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
        } catch (InstanceNotFoundException | MBeanRegistrationException e) {
            // already gone
        }
    }
}
