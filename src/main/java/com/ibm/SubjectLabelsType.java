/*
 * Subject labels: a raw list of machine labels plus a bootstrap string.
 */
package com.ibm;

import java.util.List;

public interface SubjectLabelsType
{
    List getVirtualMachineLabel();

    String getBootstrap();

    void setBootstrap(String value);
}
