// Stand-in for the cell agents' command channel (com.ibm.ws.ve.cellagent.p2p.sender), which cannot be had: a
// command goes to the agent of the target cell, which carries it out on the stand-in cell on its own thread
// and sends the reply back to the sender's procMessage.
package com.ibm.ws.ve.cellagent.p2p.sender;

import com.ibm.son.mesh.Message;
import com.ibm.son.mesh.Peer;
import com.ibm.son.mesh.TCP;
import com.ibm.ws.ve.cellagent.helpers.CellAgentHelper;
import com.ibm.ws.ve.cellagent.helpers.CellObject;
import com.ibm.ws.ve.cellagent.p2p.receiver.AddNodeToNodeGrpResultMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.CustomActionMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.ElasticityMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.ResultMessage;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;

public class P2PCellAgentSendAndReceive {
    private static final Peer self = new Peer(new byte[] { 127, 0, 0, 1 }, null);
    protected long tcpTimeOutValue = 30000;
    private final String memberName;

    public P2PCellAgentSendAndReceive(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberName() {
        return memberName;
    }

    /** Handles a message that arrives for this member; returns a response or null. */
    public Message procMessage(TCP source, Message msg) {
        return null;
    }

    public void issueCommand(final CellObject cell, final Message command) {
        Thread agent = new Thread(new Runnable() {
            public void run() {
                procMessage(TCP.between(self, cell.getAgent()), carryOut(cell.getCellName(), command));
            }
        }, "cell agent " + cell.getCellName());
        agent.setDaemon(true);
        agent.start();
    }

    /** What the target cell's agent does with a command, and its reply. */
    static Message carryOut(String cellName, Message command) {
        if (command instanceof CustomActionMessage) {
            CustomActionMessage cam = (CustomActionMessage) command;
            CustomActionMessage reply = new CustomActionMessage(cam.getTask(), cam.getCellName(), cam.getProperties());
            reply.setResult(CellAgentHelper.executeCustomAction(cam.getTask(), cam.getCellName(), cam.getProperties()));
            return reply;
        }
        if (command instanceof ElasticityMessage && ((ElasticityMessage) command).isAddNodeToNg()) {
            ElasticityMessage em = (ElasticityMessage) command;
            return new AddNodeToNodeGrpResultMessage(XdCsCellModel.addNodeToNodeGroup(cellName, em.getNodeGroup(), em.getNode()));
        }
        return new ResultMessage(false);
    }
}
