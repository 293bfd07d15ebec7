// Stand-in for the properties of a cell's virtual appliance (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import java.io.Serializable;
import java.util.Properties;

public class WCAProps implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Properties props;

    public WCAProps(Properties props) {
        this.props = props;
    }

    public String toString() {
        return String.valueOf(props);
    }
}
