// Stand-in for the application server's variable map service (com.ibm.ws.runtime.service), which cannot be had:
// expands ${NAME} references from system properties. LOG_ROOT defaults to xd-logs under the temporary
// directory; like a server's, the log directory of this process (LOG_ROOT/<process name>) exists.
package com.ibm.ws.runtime.service;

import com.ibm.websphere.management.AdminServiceFactory;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableMap {
    private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

    /** The text with each ${NAME} replaced; null if a name has no value. */
    public String expand(String text) {
        Matcher m = VAR.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = System.getProperty(m.group(1));
            if (v == null && "LOG_ROOT".equals(m.group(1))) {
                v = new File(System.getProperty("java.io.tmpdir"), "xd-logs").getPath();
            }
            if (v == null) {
                return null;
            }
            if ("LOG_ROOT".equals(m.group(1))) {
                new File(v, AdminServiceFactory.getAdminService().getProcessName()).mkdirs();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
