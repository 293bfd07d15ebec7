// Stand-in for the application server's cell key (com.ibm.ws.xd.admin.utils), which cannot be had:
// a value object naming a cell and the origin id under which its data arrives.
package com.ibm.ws.xd.admin.utils;

import com.ibm.websphere.management.AdminServiceFactory;

public class CellKey {
    private final int originId;
    private final String cellName;

    public CellKey(int originId, String cellName) {
        this.originId = originId;
        this.cellName = cellName;
    }

    public String getCellName() {
        return cellName;
    }

    public int getOriginId() {
        return originId;
    }

    /** True for the cell this process runs in. */
    public boolean isMyCellKey() {
        return cellName.equals(AdminServiceFactory.getAdminService().getCellName());
    }

    public boolean equals(Object o) {
        return o instanceof CellKey && ((CellKey) o).cellName.equals(cellName);
    }

    public int hashCode() {
        return cellName.hashCode();
    }

    public String toString() {
        return cellName;
    }
}
