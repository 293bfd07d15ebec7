// Stand-in for the application server's cell configuration view (com.ibm.ws.xd.container.state.odc.types),
// which cannot be had: the attributes and custom properties ("cp.<name>") of one cell of the stand-in cell.
package com.ibm.ws.xd.container.state.odc.types;

import com.ibm.ws.xd.admin.utils.CellKey;

import java.util.HashMap;
import java.util.Map;

public class XdCsConfig_Cell {
    private final CellKey cellKey;
    final Map<String, Object> config = new HashMap<String, Object>();

    public XdCsConfig_Cell(CellKey cellKey) {
        this.cellKey = cellKey;
    }

    public CellKey getCellKey() {
        return cellKey;
    }

    /** A copy of the cell's attributes; custom properties are under "cp.<name>". */
    public synchronized Map<String, Object> getConfig() {
        return new HashMap<String, Object>(config);
    }

    /** Sets (value not null) or removes an entry; returns the old value. */
    public synchronized Object put(String key, Object value) {
        return value == null ? config.remove(key) : config.put(key, value);
    }
}
