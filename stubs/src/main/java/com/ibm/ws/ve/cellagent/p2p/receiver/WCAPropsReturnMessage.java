// Stand-in for the cell agent's reply with the properties of a cell'\''s virtual appliance (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class WCAPropsReturnMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final WCAProps props;

    public WCAPropsReturnMessage(WCAProps props) {
        super(69);
        this.props = props;
    }

    public WCAProps getWCAProps() {
        return props;
    }
}
