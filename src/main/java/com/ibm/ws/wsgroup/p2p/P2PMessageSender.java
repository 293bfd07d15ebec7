package com.ibm.ws.wsgroup.p2p;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.wsgroup.WsMessageEnvelope;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Numbers the outgoing messages of one member so that each receiver's
 * {@link WsMessageEnvelopeOrderer} can deliver them in the order they were
 * created. Broadcasts are numbered per sender, unicasts per recipient. Each
 * message names the sender's previous broadcast (Long.MIN_VALUE before the
 * first); a unicast also says whether the message before it to the same
 * recipient was a unicast and its number; a broadcast lists the members that
 * got unicasts since the previous broadcast, with the number of the last one.
 */
public class P2PMessageSender
{
    private static final TraceComponent tc = Tr.register(P2PMessageSender.class, P2PGroup.TR_SHORTNAME, P2PGroup.TR_NLS_FILE);

    /** Number of the last broadcast created. */
    private long lastMcast = Long.MIN_VALUE;

    /** Last unicast number used per recipient (never reset). */
    private final Map<String, Long> lastUcast = new HashMap<String, Long>();

    /** Recipients that got unicasts since the last broadcast, with the last number sent to each. */
    private final Map<String, Long> ucastsSinceMcast = new LinkedHashMap<String, Long>();

    /**
     * Creates the envelope of a unicast from one member to another.
     */
    public synchronized P2PGroupMessageEnvelope createUcast(String from, String to, WsMessageEnvelope envelope)
    {
        Long prev = ucastsSinceMcast.get(to);
        Long last = lastUcast.get(to);
        long seq = (last == null) ? 1 : last.longValue() + 1;
        P2PGroupMessageEnvelope msg = create(from, false, seq, new String[] { to },
                                             new long[] { prev == null ? 0 : prev.longValue() }, prev != null, envelope);
        lastUcast.put(to, Long.valueOf(seq));
        ucastsSinceMcast.put(to, Long.valueOf(seq));
        if (tc.isDebugEnabled())
            Tr.debug(tc, "createUcast " + msg.toString(false));
        return msg;
    }

    /**
     * Creates the envelope of a broadcast from a member to all others.
     */
    public synchronized P2PGroupMessageEnvelope createBcast(String from, WsMessageEnvelope envelope)
    {
        long seq = (lastMcast == Long.MIN_VALUE) ? 1 : lastMcast + 1;
        String[] recipients = ucastsSinceMcast.keySet().toArray(new String[ucastsSinceMcast.size()]);
        long[] prevUcasts = new long[recipients.length];
        for (int i = 0; i < recipients.length; i++)
            prevUcasts[i] = ucastsSinceMcast.get(recipients[i]).longValue();
        P2PGroupMessageEnvelope msg = create(from, true, seq, recipients, prevUcasts, false, envelope);
        lastMcast = seq;
        ucastsSinceMcast.clear();
        if (tc.isDebugEnabled())
            Tr.debug(tc, "createBcast " + msg.toString(false));
        return msg;
    }

    private P2PGroupMessageEnvelope create(String from, boolean bcast, long seq, String[] recipients, long[] prevUcasts,
                                           boolean hasPrevUcast, WsMessageEnvelope envelope)
    {
        try
        {
            return new P2PGroupMessageEnvelope(from, bcast, seq, lastMcast, recipients, prevUcasts, hasPrevUcast, envelope);
        }
        catch (java.io.IOException e)
        {
            throw new IllegalArgumentException("Message content cannot be serialized: " + e, e);
        }
    }
}
