package com.ibm.vespa.util.replayer;

/**
 * Marks a class whose instances can be rebuilt from their logged toString() form.
 * <p>
 * There are no instance members: an implementer carries static methods that the replay holder
 * finds reflectively,
 * <ul>
 * <li>{@code static Collection<String> replayGetReplayIDs()}: the ids (usually the short class
 * name) that open this class's logged form;</li>
 * <li>{@code static VSPReplayResponse<X> replayFromWholeToString(String, VSPReplayerHolder)};</li>
 * <li>{@code static VSPReplayResponse<X> replayFromTypedSplit(Map<String,String>, VSPReplayerHolder)},
 * which answers null when the map's key-less entry is not this class's id.</li>
 * </ul>
 */
public interface VSPReplayable {
}
