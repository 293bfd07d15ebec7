// Stand-in for the server's security context (com.ibm.ws.security.core), which cannot be had: whether
// security is on (system property security.enabled), and running an action as the server identity.
package com.ibm.ws.security.core;

import com.ibm.ws.xd.util.SecurityHelper;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class SecurityContext {
    public static boolean isSecurityEnabled() {
        return Boolean.getBoolean("security.enabled");
    }

    public static Object runAsSystem(PrivilegedExceptionAction action) throws PrivilegedActionException {
        SecurityHelper.Subject old = SecurityHelper.pushServerCredentials();
        try {
            return action.run();
        } catch (Exception e) {
            throw new PrivilegedActionException(e);
        } finally {
            SecurityHelper.popServerCredentials(old);
        }
    }
}
