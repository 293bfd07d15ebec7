// Stand-in for the application server's group utilities (com.ibm.ws.wsgroup.nd), which cannot be had:
// the cell\node\server name of this process.
package com.ibm.ws.wsgroup.nd;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

public class WsGroupUtil {
    public static String getMyName() {
        AdminService admin = AdminServiceFactory.getAdminService();
        return admin.getCellName() + "\\" + admin.getNodeName() + "\\" + admin.getProcessName();
    }
}
