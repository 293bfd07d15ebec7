// Stand-in for the cell agent's request to change a cell for elasticity (e.g. add a node to a node group) (com.ibm.ws.ve.cellagent.p2p.receiver), which cannot be had.
package com.ibm.ws.ve.cellagent.p2p.receiver;

import com.ibm.son.mesh.Message;

public class ElasticityMessage extends Message {
    private static final long serialVersionUID = 1L;
    private final String action;
    private final String nodeGroup;
    private final String node;
    private final java.util.Properties props;
    private boolean addNodeToNg;

    public ElasticityMessage(String action, String nodeGroup, String node, java.util.Properties props) {
        super(68);
        this.action = action;
        this.nodeGroup = nodeGroup;
        this.node = node;
        this.props = props;
    }

    public void setAddNodeToNg() {
        addNodeToNg = true;
    }

    public boolean isAddNodeToNg() {
        return addNodeToNg;
    }

    public String getNodeGroup() {
        return nodeGroup;
    }

    public String getNode() {
        return node;
    }
}
