// Stand-in for the application server's admin service factory (com.ibm.websphere.management), which
// cannot be had: hands out this process's admin service.
package com.ibm.websphere.management;

public class AdminServiceFactory {
    private static final AdminService adminService = new AdminService();

    public static AdminService getAdminService() {
        return adminService;
    }
}
