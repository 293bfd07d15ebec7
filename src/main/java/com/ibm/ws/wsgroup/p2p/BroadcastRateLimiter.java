package com.ibm.ws.wsgroup.p2p;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.son.mesh.Job;
import com.ibm.son.mesh.Peer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Limits how often a member broadcasts on the overlay: envelopes handed in
 * within one interval are batched, in order, into a single broadcast of a
 * P2PGroupMessageEnvelope[]. releaseAll sends the pending batch at once.
 */
public class BroadcastRateLimiter
{
    private static final TraceComponent tc = Tr.register(BroadcastRateLimiter.class, P2PGroup.TR_SHORTNAME, P2PGroup.TR_NLS_FILE);

    /** The least time between two broadcasts of this member. */
    static final long MIN_INTERVAL_MILLIS = 20L;

    private final Peer peer;
    private final List<P2PGroupMessageEnvelope> pending = new ArrayList<P2PGroupMessageEnvelope>();
    private long lastBroadcast = 0;
    private Job flushJob = null;

    public BroadcastRateLimiter(Peer peer)
    {
        this.peer = peer;
    }

    /**
     * Queues the envelope for the next broadcast, which goes out when the
     * interval since the previous one has passed.
     */
    public synchronized void broadcastEnvelope(P2PGroupMessageEnvelope envelope)
    {
        pending.add(envelope);
        if (flushJob == null)
        {
            flushJob = new Job()
            {
                public long run()
                {
                    releaseAll();
                    return 0;
                }
            };
            peer.jobs.add(Math.max(0, lastBroadcast + MIN_INTERVAL_MILLIS - System.currentTimeMillis()), flushJob);
        }
    }

    /**
     * Broadcasts the pending envelopes now.
     */
    public synchronized void releaseAll()
    {
        if (flushJob != null)
        {
            peer.jobs.remove(flushJob);
            flushJob = null;
        }
        if (pending.isEmpty())
            return;
        P2PGroupMessageEnvelope[] batch = pending.toArray(new P2PGroupMessageEnvelope[pending.size()]);
        pending.clear();
        lastBroadcast = System.currentTimeMillis();
        try
        {
            peer.bcastMgr.broadcast(batch);
        }
        catch (IOException e)
        {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Broadcast of " + batch.length + " envelopes failed", e);
        }
    }
}
