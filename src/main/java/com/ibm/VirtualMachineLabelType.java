/*
 * A machine label: settable name, plus raw lists of enforcement and wall types.
 */
package com.ibm;

import java.util.List;

public interface VirtualMachineLabelType
{
    NameWithFrom getName();

    void setName(NameWithFrom value);

    List getSimpleTypeEnforcementTypes();

    List getChineseWallTypes();
}
