package com.ibm.amp.statesensor;

import com.ibm.amp.AmpMachineData;
import com.ibm.amp.AmpService;
import com.ibm.amp.statesensor.clientside.AMPCSensorClient;

/**
 * Clients register through subscribe and leave through unsubscribe. The client id is shared with
 * the executor side so that control of a machine can be checked.
 */
public interface AMPCSensor {

    /**
     * Unintialise this particular AMP instance. After the period of time
     * specified in the constructor the sensor will mark machines as dead
     * and, if the proxy is serving both sensor and executor terminates the
     * machines.
     */
    public void unhook();

    /** Get the id generated for a client (shared between sensor and executor so
     * that the executor can tell if it controls a machine by issuing
     * doIOrCouldIControl and getting a result of AMPCSensorControlState_SelfControlled
     * @return His client ID
     */
    public String getMyClientID();

    /**
     * Add a client to the subscriber list. This function will also cause to dump current machine
     * set first if dumpCurrentBmkStats is true.
     * @param client the specified client
     * @param dumpCurrentBmkStats Indicate whether to dump the current machine set
     */
    public void subscribe(AMPCSensorClient client, boolean dumpCurrentBmkStats);

    /**
     * Un-register a client from AMP
     * @param client the client to be unregistered
     */
    public void unsubscribe(AMPCSensorClient client);

    /**
     * Method_Description:
     *
     * Method used by clients to establish whether I, or anyone
     * else, controls the specified machine. There are no guarantees made
     * about the results if the method is not called from the AMP client thread.
     */
    public AMPCSensorControlState doIOrCouldIControl(String machineId);

    /**
     * Per-machine lookup by id. Unlike getServiceAgent, no failure behaviour is declared for it.
     */
    public AmpMachineData getMachineData(String machineId);

    /**
     * Get the automated machine provisioning (AMP) service agent.
     *
     * @return
     *  The automated machine provisioning (AMP) service agent. Not null.
     *
     * @throws IllegalStateException
     *  If the automated machine provisioning service is not available.
     */
    public AmpService getServiceAgent();

}
