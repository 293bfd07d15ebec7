// Stand-in for the application server's admin service factory (com.ibm.websphere.management), which
// cannot be had: hands out this process's admin service and MBean factory.
package com.ibm.websphere.management;

public class AdminServiceFactory {
    private static final AdminService adminService = new AdminService();
    private static final MBeanFactory mbeanFactory = new MBeanFactory();

    public static AdminService getAdminService() {
        return adminService;
    }

    public static MBeanFactory getMBeanFactory() {
        return mbeanFactory;
    }
}
