// Stand-in for the application server's cell custom properties (com.ibm.ws.util), which cannot be had: listeners
// are told each custom property of this process's cell in the stand-in cell (XdCsCellModel), now and on change.
package com.ibm.ws.util;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.container.state.odc.XdCsListener_Cell;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cell;

import java.util.Map;

/**
 * Passes custom properties of this process's cell to a listener: on cell add, each cp. entry with
 * the prefix cut; on add or change, the new value; on removal, null.
 */
public class CellCustomProperty {
    private static final CellCustomProperty instance = new CellCustomProperty();

    public static CellCustomProperty getInstance() {
        return instance;
    }

    public void addListener(final CustomProperty.ChangeListener l) {
        XdCsListener_Cell.subscribe(new XdCsListener_Cell() {
            private boolean mine(CellKey k) {
                return k.getCellName().equals(AdminServiceFactory.getAdminService().getCellName());
            }

            public void cellAdded(XdCsConfig_Cell config, CellKey cellKey) {
                if (mine(cellKey)) {
                    for (Map.Entry<String, Object> e : config.getConfig().entrySet()) {
                        if (e.getKey().startsWith("cp.")) {
                            l.setCustomProperty(e.getKey().substring(3), String.valueOf(e.getValue()));
                        }
                    }
                }
            }

            // The listener hears nothing of cell removal or other cell changes.
            public void cellRemoved(XdCsConfig_Cell config, CellKey cellKey) {
            }

            public void cellModified(XdCsConfig_Cell config, CellKey cellKey, String name, Object oldValue, Object newValue) {
            }

            public void customPropertyAdded(XdCsConfig_Cell config, CellKey cellKey, String name, Object value) {
                if (mine(cellKey)) {
                    l.setCustomProperty(name, String.valueOf(value));
                }
            }

            public void customPropertyModified(XdCsConfig_Cell config, CellKey cellKey, String name, Object oldValue, Object newValue) {
                if (mine(cellKey)) {
                    l.setCustomProperty(name, String.valueOf(newValue));
                }
            }

            public void customPropertyRemoved(XdCsConfig_Cell config, CellKey cellKey, String name, Object value) {
                if (mine(cellKey)) {
                    l.setCustomProperty(name, null);
                }
            }
        }, true);
    }
}
