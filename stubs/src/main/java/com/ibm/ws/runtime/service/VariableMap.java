// Stand-in for the application server's variable map service (com.ibm.ws.runtime.service), which cannot be had:
// expands ${NAME} references from system properties (LOG_ROOT defaults to the directory logs).
package com.ibm.ws.runtime.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableMap {
    private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

    /** The text with each ${NAME} replaced; null if a name has no value. */
    public String expand(String text) {
        Matcher m = VAR.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = System.getProperty(m.group(1), "LOG_ROOT".equals(m.group(1)) ? "logs" : null);
            if (v == null) {
                return null;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
