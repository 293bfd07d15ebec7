package com.ibm.ws.wsgroup.p2p;

import com.ibm.ws.wsgroup.WsMessageEnvelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Carries one group message over the overlay, with the numbers the receiving
 * {@link WsMessageEnvelopeOrderer} needs to put the sender's messages back in
 * order: the message's own number, the number of the sender's previous
 * broadcast and, per recipient, the number of the last unicast sent to it
 * since that broadcast. The content envelope travels serialized ("boxed").
 */
public class P2PGroupMessageEnvelope implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String senderMembername;
    private final boolean broadcast;
    private final long sequenceNumber;
    private final long previousMcastSequenceNumber;
    /** For a broadcast, the members that got unicasts since the previous broadcast; for a unicast, its recipient. */
    private final String[] recipients;
    /** The last unicast number sent to each of the recipients. */
    private final long[] previousUcastSequenceNumbers;
    /** For a unicast: the previous message to its recipient was a unicast. */
    private final boolean hasPrevUcast;
    private final byte[] boxedContent;

    P2PGroupMessageEnvelope(String sender, boolean broadcast, long sequenceNumber, long previousMcast,
                            String[] recipients, long[] previousUcasts, boolean hasPrevUcast,
                            WsMessageEnvelope content) throws IOException
    {
        this.senderMembername = sender;
        this.broadcast = broadcast;
        this.sequenceNumber = sequenceNumber;
        this.previousMcastSequenceNumber = previousMcast;
        this.recipients = recipients;
        this.previousUcastSequenceNumbers = previousUcasts;
        this.hasPrevUcast = hasPrevUcast;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(content);
        }
        this.boxedContent = bytes.toByteArray();
    }

    public String getSenderMembername()
    {
        return senderMembername;
    }

    public long getSequenceNumber()
    {
        return sequenceNumber;
    }

    public long getPreviousMcastSequenceNumber()
    {
        return previousMcastSequenceNumber;
    }

    /**
     * @return the position of the member among the recipients, or -1 if it is not one
     */
    public int getRecipientIndex(String memberName)
    {
        for (int i = 0; i < recipients.length; i++)
            if (recipients[i].equals(memberName))
                return i;
        return -1;
    }

    public long getPreviousUcastSequenceNumber(int recipientIndex)
    {
        return previousUcastSequenceNumbers[recipientIndex];
    }

    public boolean hasPrevUcast()
    {
        return hasPrevUcast;
    }

    /**
     * Unboxes the content.
     *
     * @return the WsMessageEnvelope that was sent
     */
    public Object getContentEnvelope()
    {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(boxedContent)))
        {
            return in.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            throw new IllegalStateException("Cannot unbox the content of " + toShortString(), e);
        }
    }

    public int getBoxedContentEnvelopeLength()
    {
        return boxedContent.length;
    }

    public String toShortString()
    {
        return (broadcast ? "bcast " : "ucast ") + senderMembername + "#" + sequenceNumber + " after bcast#"
               + (previousMcastSequenceNumber == Long.MIN_VALUE ? "none" : String.valueOf(previousMcastSequenceNumber));
    }

    /**
     * @param withContent also unbox and show the content
     */
    public String toString(boolean withContent)
    {
        return "{" + toShortString() + ", recipients=" + Arrays.toString(recipients) + ", prevUcasts="
               + Arrays.toString(previousUcastSequenceNumbers) + ", hasPrevUcast=" + hasPrevUcast + ", length="
               + boxedContent.length + (withContent ? ", content=" + getContentEnvelope() : "") + "}";
    }

    public String toString()
    {
        return toString(false);
    }
}
