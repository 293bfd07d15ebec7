package com.ibm.ws.wsgroup.p2p;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.son.channelfw.SonCfwStateHelper;
import com.ibm.ws.p2p.P2POverlayConfig;
import com.ibm.ws.wsgroup.WsGroup;
import com.ibm.ws.wsgroup.WsGroupManager;
import com.ibm.ws.wsgroup.WsGroupMember;
import com.ibm.ws.wsgroup.WsLocalProcessProperties;
import com.ibm.ws.wsgroup.WsMessageEnvelope;
import com.ibm.ws.wsgroup.nd.WsGroupUtil;
import com.ibm.ws.xd.agent.config.manager.prefs.ConfigService;
import com.ibm.ws.xd.agent.runtime.RuntimeInfo;

import java.io.IOException;
import java.util.Properties;

/**
 *
 * <p>
 * P2PGroup is an implementation of WsGroup which uses a peer-to-peer
 * overlay to implement WsGroup group management capabilities.
 *
 */
public class P2PGroup extends WsGroup
                      implements P2PShim.Callback
{
    /**
     * Short log trace identifier for this class.
     */
    public static final String TR_SHORTNAME = "ODC";
    /**
     * Resource bundle file for log trace utility. Used by static initializers in
     * component class files to define tracing component and message log class
     * instances.
     */
    public static final String TR_NLS_FILE = "com.ibm.ws.wsgroup.p2p.nls.Messages";

    /**
     * Key set to "true" in the local process properties by every P2PGroup constructor, so the
     * process advertises that it runs a P2P group.
     */
    public static final String P2P_GROUP_ENABLED = "P2P_GROUP_ENABLED";

    /** Trace component for this class. */
    protected static final TraceComponent tc = Tr.register(P2PGroup.class, "ODC", TR_NLS_FILE);

    /**
     * Always this group once the constructor finishes, because init() returns this. All members
     * share it as their message context.
     */
    private Object context;

    /**
     * Null until getSelf() first runs, which then creates the local member under this group's
     * lock.
     */
    private volatile P2PGroupMember self;
    
    /** The {@link P2PShim} interface to the P2P implementation. */
    private P2PShim p2pShim;
    private P2POverlayConfig config;
    private String processName;
    

    /**
     * Creates a new instance of P2PGroup with the specified name, manager
     * and overlay configuration.
     *
     * @param name
     *            the name of the P2PGroup
     * @param enableStats
     *            passed through to the WsGroup constructor
     * @param manager
     *            the owning WsGroupManager
     * @param config
     *            the P2P overlay configuration
     */
    public P2PGroup(String name, boolean enableStats, WsGroupManager manager, P2POverlayConfig config)
                   throws Exception
    {
        // Must come first. The WsGroup state (name, manager) is needed before the shim is built in
        // init().
        super(name, enableStats, manager);
        
        // Must not be null, because the next line dereferences it.
        this.config = config;
        
        // Set process name for use by P2P component
        this.processName = this.config.getProcessNameOverride();
        // The override wins whenever it is non-null. Otherwise a default is derived, and it must
        // be settled before init() hands it to the shim.
        if (processName == null)
        {
            // no override has been set, get default process name
            if (RuntimeInfo.instance().isStandAlone())
            {
                // standalone - use cell/node/server
                ConfigService configService = ConfigService.getConfigService();            
                // Parts are joined with single backslashes. For example, cell "c1", node "n1" and
                // server "s1" give c1\n1\s1.
                processName = configService.getCellName() + "\\" + configService.getNodeName() + "\\" + configService.getServerName();
            }
            else
            {
                // In a non-standalone runtime the name comes from WsGroupUtil instead of
                // ConfigService.
                processName = WsGroupUtil.getMyName();
            }
        }
        
        // Advertise in the local process properties that the P2P group is enabled.
        WsLocalProcessProperties.getPropertiesMap().put(P2P_GROUP_ENABLED, "true");
        
        Tr.info(tc, "P2P_Starting", new Object[] { processName, this.config.getBootHelperList() });
        
        if (tc.isEntryEnabled())
            Tr.entry(tc, "P2PGroup(" + name + "...)");

        // processName must already be set here, because init() passes it to the shim constructor.
        this.context = init();

        if (tc.isEntryEnabled())
            Tr.exit(tc, "P2PGroup()");

    }

    /**
     * Initializes the P2PGroup by instantiating the P2P communications shim and
     * registering this group as the shim's callback.
     *
     * @return the client context object (this group) for dispatching inbound
     *         messages from the provider
     */
    private Object init()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "init()");

        // The shim receives both the process name and this group. It is only registered for
        // callbacks on the next line.
        this.p2pShim = new SonP2PShimImpl(processName, this, this.config);
        this.p2pShim.registerCallback(this);
        
        // Cleared so that getSelf() creates the local member lazily, after construction.
        this.self = null;

        if (tc.isEntryEnabled())
            Tr.exit(tc, "init()");

        return this;
    }

    /**
     * Allocates and returns a new {@link P2PGroupMember} with the specified
     * name in the P2PGroup and attaches the WsGroupContext objects supplied to
     * the new P2PGroupMember object.
     */
    @Override
    public P2PGroupMember createMember(String name, Object[] contexts) throws Exception
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "createMember(" + name + "...)");

        // Only a member named exactly like this process is marked local. This is how getSelf()
        // gets a local member.
        boolean isLocal = name.equals(processName);

        P2PGroupMember member = new P2PGroupMember(name, getName(), isLocal, this);

        // contexts must not be null. Each context is attached in array order.
        for (Object context : contexts)
            member.addContext(context);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "createMember()");

        return member;
    }

    /**
     * Allocates and returns a new {@link P2PGroupMember} with the specified
     * name in the P2PGroup and attaches the client-specific WsGroupContext
     * to the new P2PGroupMember object.
     */
    @Override
    public P2PGroupMember createMember(String key, Object context) throws Exception
    {
        // Wraps the single context in a one-element array. A null context becomes a null array
        // entry, not a null array.
        return createMember(key, new Object[] { context });
    }

    /**
     * Broadcasts a message to all members of the group. A WsMessageEnvelope
     * is created for the supplied message and handed to the P2P shim.
     * Nothing is sent while the channel framework lock is held.
     */
    public void broadcastMessage(Object message)
                    throws Exception
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "broadcastMessage()");

        // While the channel framework lock is held, the message is dropped silently. No exception
        // reaches the caller.
        if (SonCfwStateHelper.isNastyLockHeld())
        {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Not broadcasting message; cfw lock held.");
            return;
        }

        // getSelf() may create the local member here, on the first broadcast.
        WsMessageEnvelope env = new WsMessageEnvelope(getSelf(), this, message);
        env.setMessageContext(this);
        p2pShim.broadcastEnvelope(env);

        if (tc.isDebugEnabled())
            Tr.debug(tc, "WSG: broadcastMessage (P2P) to group " + name + ": " + message);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "broadcastMessage()");
    }

    /**
     * Returns the client context of this group.
     */
    public Object getMyContext()
    {
        return this.context;
    }

    /**
     * Returns a WsGroupMember corresponding to "self" for this process,
     * creating it on first use.
     */
    public WsGroupMember getSelf()
    {
        // The unsynchronized check skips the lock once self exists. The second check inside the
        // lock stops two threads from both creating it.
        if (self == null)
        {
            synchronized (this)
            {
                if (self == null)
                {
                    try
                    {
                        if (tc.isDebugEnabled()) Tr.debug(tc, "creating self object");
                        // Using processName makes createMember mark this member as local.
                        self = createMember(processName, this.context);
                    }
                    catch (Exception e)
                    {
                        // getSelf() declares no checked exceptions, so a failure in createMember
                        // is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return self;
    }

    /**
     * Starts the P2P shim.
     *
     * @throws Exception if the shim fails to start
     */
    public void providerStart() throws Exception
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "providerStart()");

        p2pShim.start();

        if (tc.isEntryEnabled())
            Tr.exit(tc, "providerStart()");
    }

    /**
     * Stops the P2P shim.
     *
     * @throws Exception if the shim fails to stop
     */
    public void providerStop() throws Exception
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "providerStop()");

        p2pShim.stop();

        if (tc.isEntryEnabled())
            Tr.exit(tc, "providerStop()");
    }
    
    static WsMessageEnvelope[] NO_ENVELOPES = new WsMessageEnvelope[0];
    
    /**
     * Handles the delivery of P2P messages from a peer to the {@link WsGroup}
     * by passing them to the receiveMessages method.
     * 
     */
    public void calledWhenMessageArrives(String memberName, WsMessageEnvelope[] envelopes, int datalength)
    {
        
        if (tc.isEntryEnabled())
            Tr.entry(tc, "calledWhenMessageArrives(" + memberName + "...)");
        
        // The sender's member name is used for the lookup.
        WsGroupMember m = getMember(memberName, getMemberContextForName(memberName));
        
        // Attach context (i.e. this group)
        for (WsMessageEnvelope envelope : envelopes)
            envelope.setMessageContext(this);
        
        // Deliver the envelopes that are now ready
        if (envelopes.length != 0)
        {
            // receiveMessages is only called for a non-empty batch. envelopes itself must not be
            // null, because the loop above iterates it.
            receiveMessages( m, envelopes, datalength);
        }
        else if (tc.isDebugEnabled())
            Tr.debug(tc, "No non-ignored messages to deliver upward");

        if (tc.isEntryEnabled())
            Tr.exit(tc, "calledWhenMessageArrives()");
    }

    /**
     * Called by the P2P shim when a new peer joins. The member's properties
     * are copied onto its WsGroupMember, which is then passed to
     * memberJoined.
     */
    public void calledWhenNewMemberJoins(String memberName, Properties memberProperties)
                    throws Exception
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "calledWhenNewMemberJoins(" + memberName + "...)");
        
        Tr.info( tc, "ODCF8040", new Object[] { memberName });
        
        // The member is resolved before its properties are copied, so the copy updates this same
        // object.
        WsGroupMember m = getMember(memberName, getMemberContextForName(memberName));
        
        // TODO: Should we iterate over a well-defined set here (i.e. P2P_*)?
        // A member whose node carries no properties joins without any.
        if (memberProperties != null)
        for (Object key : memberProperties.keySet())
        {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Setting property " + key);
            // Every key is cast to String. A non-String key in the Properties raises
            // ClassCastException before memberJoined runs.
            m.setProperty((String) key, memberProperties.getProperty((String) key));
        }
        // Runs only after all properties are copied, so join handling sees the complete set.
        memberJoined(m);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "calledWhenNewMemberJoins()");
    }

    /**
     * Called by the P2P shim when a peer leaves; passes the member to
     * memberLeft.
     *
     * @param memberName the name of the member that left
     *
     * @throws Exception if the group fails to process the departure
     */
    public void calledWhenMemberLeaves(String memberName)
                    throws Exception
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "calledWhenMemberLeaves(" + memberName + "...)");

        Tr.info(tc, "ODCF8041", new Object[] { memberName });
        
        // The member is resolved with the shared group context, the same way as for joins.
        memberLeft(getMember(memberName, getMemberContextForName(memberName)));

        if (tc.isEntryEnabled())
            Tr.exit(tc, "calledWhenMemberLeaves()");
    }
    
    /**
     * Called by the P2P shim when the system is ready; marks this group ready.
     */
    public void calledWhenSystemIsReady()
    {
        // Readiness is only ever set to true from here. This class never clears it.
        setReady(true);
    }
    
    /**
     * Returns the client context to which messages from the named member
     * are delivered. Every member currently shares this group's context.
     * 
     * @param name the member name
     * @return the client context object
     */
    private Object getMemberContextForName(String name)
    {
        // The name is ignored. Every member maps to this group's own context.
        return getMyContext();

    }
    
    /**
     * Passes the envelope to the P2P shim for delivery to the given member.
     */
    public int sendMessage(WsMessageEnvelope msg, P2PGroupMember member)
                    throws IOException
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "sendMessage()");

        // The shim's byte count is returned unchanged. An IOException propagates without the exit
        // trace.
        int bytesSent = p2pShim.sendEnvelope(msg, member);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "sendMessage()");

        return bytesSent;
    }

}
