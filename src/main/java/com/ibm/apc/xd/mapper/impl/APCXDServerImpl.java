/*
 * Models one application server of a cell for placement work: the cell, node and server names and
 * their derived full names are fixed at construction, while state, sizes, demand cap, flags, type
 * and utility function change under the instance lock. Identity rests only on the full server
 * name, which drives equals, hashCode and compareTo. toString writes a labelled key=value form
 * that replayFromWholeToString parses back into a new instance, so the two must keep the same
 * labels. deepCopy builds a fresh instance field by field, and any state change through
 * setServerInstanceState also resets the start time.
 */
package com.ibm.apc.xd.mapper.impl;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.xd.mapper.APCXDNodeUtils;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.APCXDServerType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;

public class APCXDServerImpl
    implements APCXDServer, VSPReplayable
{

    /**
     * Read only to derive shortClassName.
     */
    private static final String fullClassName = APCXDServerImpl.class
        .getName();

    /**
     * Class name without its package, "APCXDServerImpl", used as the prefix in toString.
     */
    private static final String shortClassName = fullClassName
        .substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * The names are final and fixed in the constructor, so their getters need no lock.
     */
    private final String shortCellName;

    private final String shortNodeName;

    private final String shortServerName;

    /**
     * Built from cell, node and server names by APCXDServerUtils.getFullName; the only value
     * identity is based on.
     */
    private final String fullServerName;

    private final String fullNodeName;

    /**
     * Null when the server belongs to no cluster.
     */
    private String clusterName;

    /**
     * Null until a state is set, and after a replay whose state entry is absent.
     */
    private APCThingState serverState;

    /**
     * Maximum assignable demand; a negative value means unlimited, and -1 is the starting value.
     */
    private float thickness = -1.0f;

    /**
     * -1 until a heap size is set.
     */
    private float maxHeapSize = -1.0f;

    /**
     * -1 until a size is set.
     */
    private float currentSize = -1.0f;

    private boolean isInMaintenance = false;

    private boolean isAdministrative = false;

    private boolean isDisposable = false;

    /**
     * Null until set; deepCopy shares the same object with the copy.
     */
    private UtilityFunction ut = null;

    // start time, in milliseconds:
    private long startTime = 0;

    /**
     * The three keys stay null when the name-only constructor is used.
     */
    private CellKey cellKey;

    private ServerKey serverKey;

    private ClusterKey clusterKey;

    private APCXDServerType xdType = APCXDServerType.APPSERVER;

    /**
     * Only set and copied here; toString does not write it, so a replayed server has a null raw
     * type.
     */
    private Object rawType;

    /**
     * Names are stored as given; both full names are derived once here and never recomputed.
     */
    public APCXDServerImpl(String cellName, String nodeName, String serverName)
    {
        this.shortCellName = cellName;
        this.shortNodeName = nodeName;
        this.shortServerName = serverName;
        this.fullServerName = APCXDServerUtils.getFullName(cellName, nodeName,
            serverName);
        this.fullNodeName = APCXDNodeUtils.getFullName(cellName, nodeName);
    }

    /** A server of a cell; the cluster key is null for a stand-alone server. */
    public APCXDServerImpl(CellKey cellKey, ServerKey serverKey, ClusterKey clusterKey)
    {
        // Names come from serverKey alone, so serverKey must be non-null; the cellKey argument is
        // only stored.
        this(serverKey.getCellName(), serverKey.getNodeName(), serverKey.getServerName());
        this.cellKey = cellKey;
        this.serverKey = serverKey;
        this.clusterKey = clusterKey;
        // Without a cluster key the cluster name stays null, marking a stand-alone server.
        if (null != clusterKey)
        {
            this.clusterName = clusterKey.getClusterName();
        }
    }

    public CellKey getCellKey()
    {
        return cellKey;
    }

    public ServerKey getServerKey()
    {
        return serverKey;
    }

    public ClusterKey getClusterKey()
    {
        return clusterKey;
    }

    public int getOriginID()
    {
        // Gives 0 when no cell key is held, as for servers made with the name-only constructor.
        return null == cellKey ? 0 : cellKey.getOriginId();
    }

    public synchronized APCXDServerType getXDtype()
    {
        return xdType;
    }

    public synchronized void setXDtype(APCXDServerType xdType)
    {
        this.xdType = xdType;
    }

    public synchronized void setRawType(Object rawType)
    {
        this.rawType = rawType;
    }

    // @see com.ibm.apc.helpers.copyable.DeepCopyable
    public synchronized APCXDServerImpl deepCopy()
    {
        // The copy gets its own start time: setServerInstanceState below sets it to the copy time
        // if the state is STARTED, or to 0 otherwise. The utility function is shared by reference,
        // not duplicated.
        APCXDServerImpl copy = new APCXDServerImpl(getShortCellName(),
            getShortNodeName(), getShortServerInstanceName());
        // Keys are immutable-looking references and are shared with the copy, not rebuilt.
        copy.cellKey = cellKey;
        copy.serverKey = serverKey;
        copy.clusterKey = clusterKey;
        copy.setXDtype(getXDtype());
        copy.setRawType(rawType);
        copy.setClusterName(getShortClusterName());
        copy.setServerInstanceState(getServerInstanceState());
        copy.setMaintenance(getMaintenance());
        copy.setMaxHeapSize(getMaxHeapSize());
        copy.setCurrentSize(getCurrentSize());
        // Goes through the plain setter, not reduceMaximumAssignableDemandTo, so a negative value
        // carries over unchanged.
        copy.setMaximumAssignableDemand(getMaximumAssignableDemand());
        copy.setIsAdministrative(getIsAdministrative());
        copy.setIsDisposable(getIsDisposable());
        copy.setUtilityFunction(getUtilityFunction());
        return copy;
    }

    public synchronized boolean getIsAdministrative()
    {
        return isAdministrative;
    }

    public synchronized boolean getIsDisposable()
    {
        return isDisposable;
    }

    public String getFullName()
    {
        return fullServerName;
    }

    public String getShortCellName()
    {
        return shortCellName;
    }

    public String getShortNodeName()
    {
        return shortNodeName;
    }

    public String getFullNodeName()
    {
        return fullNodeName;
    }

    public String getShortServerInstanceName()
    {
        return shortServerName;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setServerInstanceState(APCThingState state)
    {
        serverState = state;
        // keep track of when this server got started:
        if (state == APCThingState.STARTED)
        {
            // Wall-clock milliseconds; setting STARTED again on an already started server restarts
            // the clock.
            startTime = System.currentTimeMillis();
        } else
        {
            startTime = 0;
        }
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized APCThingState getServerInstanceState()
    {
        return serverState;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized float getMaximumAssignableDemand()
    {
        return thickness;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setMaximumAssignableDemand(float demand)
    {
        thickness = demand;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void reduceMaximumAssignableDemandTo(float demand)
    {
        // Reading, comparing and setting all run under this object's lock, so the reduction is
        // atomic. Example: current -1 and demand 5 gives 5; current 5 and demand 8 keeps 5;
        // current 5 and demand 3 gives 3.
        final float mad = getMaximumAssignableDemand();
        // current value is UNLIMITED or demand is lower than current value ?
        if (mad < 0 || demand < mad)
        {
            setMaximumAssignableDemand(demand);
        }
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public String getFullClusterName()
    {
        // There is only one cluster name, so the full and short names are the same value.
        return getShortClusterName();
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized String getShortClusterName()
    {
        return clusterName;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized float getMaxHeapSize()
    {
        return this.maxHeapSize;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized UtilityFunction getUtilityFunction()
    {
        return this.ut;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setMaxHeapSize(float maxHeapSize)
    {
        this.maxHeapSize = maxHeapSize;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized float getCurrentSize()
    {
        return this.currentSize;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setCurrentSize(float currentSize)
    {
        this.currentSize = currentSize;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setUtilityFunction(UtilityFunction ut)
    {
        this.ut = ut;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setIsAdministrative(boolean isAdministrative)
    {
        this.isAdministrative = isAdministrative;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setIsDisposable(boolean isDisposable)
    {
        this.isDisposable = isDisposable;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized boolean getMaintenance()
    {
        return isInMaintenance;
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized void setMaintenance(boolean isInMaintenance)
    {
        this.isInMaintenance = isInMaintenance;
    }

    @Override
    public synchronized String toString()
    {
        // Each label written here is a key that replayFromWholeToString looks up, so renaming or
        // dropping one needs the same change there.
        StringBuffer buff = new StringBuffer("{");
        buff.append(shortClassName);
        buff.append(" name=");
        buff.append(this.shortServerName);
        buff.append(",node=");
        buff.append(this.shortNodeName);
        buff.append(",cell=");
        buff.append(this.shortCellName);
        buff.append(",currSize=");
        buff.append(this.currentSize);
        buff.append(",maxHeapSize=");
        buff.append(maxHeapSize);
        buff.append(",maxDemand=");
        buff.append(thickness);
        buff.append(",cluster=");
        // A null cluster or utility function prints as "(none)".
        buff.append(null == clusterName ? "(none)" : clusterName);
        buff.append(",ut=");
        buff.append(null == ut ? "(none)" : ut);
        buff.append(",maint=");
        buff.append(isInMaintenance);
        buff.append(",admin=");
        buff.append(isAdministrative);
        buff.append(",disposable=");
        buff.append(isDisposable);
        buff.append(",startTime=");
        buff.append(startTime);
        buff.append(",state=");
        buff.append(this.serverState);
        buff.append(",type=");
        buff.append(xdType);
        buff.append(",origin=");
        // Written as 0 when there is no cell key, and a replay then builds a CellKey with origin
        // 0.
        buff.append(getOriginID());
        buff.append("}");
        return buff.toString();
    }

    /**
     * A single-element collection holding the same prefix that toString writes after the opening
     * brace.
     */
    public static Collection<String> replayGetReplayIDs()
    {
        return VSPGenericsHelpers.newArrayList(shortClassName);
    }

    /**
     * Rebuilds a server from its toString form.
     */
    public static VSPReplayResponse<APCXDServerImpl> replayFromWholeToString(String whole, VSPReplayerHolder rHelper)
    {
        // When splitIfTyped gives null, null is returned rather than a response with problems.
        Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
        if (null == map)
        {
            return null;
        }
        Collection<String> problems = VSPGenericsHelpers.newArrayList();
        // Integer.parseInt throws NumberFormatException if the origin entry is missing or not a
        // number.
        int originID = Integer.parseInt(map.get("origin"));
        String cellName = map.get("cell");
        String clusterName = map.get("cluster");
        CellKey cellKey = new CellKey(originID, cellName);
        // Cell, server and cluster keys are rebuilt from the written names and origin; a cluster
        // key is made only when isNullOrNotThere reports a value.
        APCXDServerImpl server = new APCXDServerImpl(cellKey,
            new ServerKey(cellName, map.get("node"), map.get("name"), originID),
            VSPReplayerStringHelpers.isNullOrNotThere(clusterName) ? null : new ClusterKey(cellKey, clusterName));
        // Fields are assigned directly rather than through setters, so startTime keeps its
        // recorded value instead of being reset by setServerInstanceState.
        server.currentSize = Float.parseFloat(map.get("currSize"));
        server.maxHeapSize = Float.parseFloat(map.get("maxHeapSize"));
        server.thickness = Float.parseFloat(map.get("maxDemand"));
        // Any problems the helper meets while rebuilding the utility function are added to the
        // list returned with the server.
        server.ut = (UtilityFunction) VSPReplayerStringHelpers.replayOne(map.get("ut"), rHelper, problems);
        server.isInMaintenance = Boolean.parseBoolean(map.get("maint"));
        server.isAdministrative = Boolean.parseBoolean(map.get("admin"));
        server.isDisposable = Boolean.parseBoolean(map.get("disposable"));
        server.startTime = Long.parseLong(map.get("startTime"));
        String state = map.get("state");
        // Enum.valueOf throws IllegalArgumentException for a name that is not an APCThingState
        // constant.
        server.serverState = VSPReplayerStringHelpers.isNullOrNotThere(state) ? null : APCThingState.valueOf(state);
        // No absence check here: a missing type entry makes Enum.valueOf throw
        // NullPointerException.
        server.xdType = APCXDServerType.valueOf(map.get("type"));
        // The server is returned together with all problems gathered during the replay, which may
        // be empty.
        return new VSPReplayResponse<APCXDServerImpl>(server, problems);
    }

    /**
     * Two servers are equal when their full names match, whatever their state, sizes or flags.
     * This agrees with hashCode and compareTo.
     */
    @Override
    public boolean equals(final Object o)
    {
        boolean eq = false;
        // Only instances of this class can be equal; another APCXDServer implementation with the
        // same full name is not.
        if (null != o && o instanceof APCXDServerImpl)
        {
            eq = 0 == this.compareTo((APCXDServerImpl) o);
        }
        return eq;
    }

    @Override
	public int hashCode()
    {
        // Hashes the same string compareTo compares, so equal servers always share a hash code.
        return getFullName().hashCode();
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public int compareTo(APCXDServer server)
    {
        // Plain String ordering of full names; the argument must be non-null.
        return getFullName().compareTo(server.getFullName());
    }

    // @see com.ibm.apc.xd.mapper.APCXDServer
    public synchronized long getStartTime()
    {
        // 0 unless the last state set was STARTED, or when the replayed value was 0.
        return startTime;
    }

}
