// Stand-in for the application server's alarm listener (com.ibm.ejs.util.am), which cannot be had.
package com.ibm.ejs.util.am;

public interface AlarmListener {
    void alarm(Object context);
}
