// Stand-in for the application server's cell callbacks (com.ibm.ws.xd.container.state.odc), which cannot be had:
// subscribers get the cell events of the stand-in cell (XdCsCellModel), with an initial call-up on request.
package com.ibm.ws.xd.container.state.odc;

import com.ibm.ws.xd.admin.utils.*;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.container.state.odc.types.*;

public abstract class XdCsListener_Cell {
    public static void subscribe(XdCsListener_Cell listener, boolean initialCallup) {
        XdCsCellModel.subscribe(listener, initialCallup);
    }

    public static void unsubscribe(XdCsListener_Cell listener) {
        XdCsCellModel.unsubscribe(listener);
    }

    public abstract void cellAdded(XdCsConfig_Cell config, CellKey cellKey);

    public abstract void cellRemoved(XdCsConfig_Cell config, CellKey cellKey);

    public abstract void cellModified(XdCsConfig_Cell config, CellKey cellKey, String name, Object oldValue, Object newValue);

    public abstract void customPropertyAdded(XdCsConfig_Cell config, CellKey cellKey, String name, Object value);

    public abstract void customPropertyModified(XdCsConfig_Cell config, CellKey cellKey, String name, Object oldValue, Object newValue);

    public abstract void customPropertyRemoved(XdCsConfig_Cell config, CellKey cellKey, String name, Object value);
}
