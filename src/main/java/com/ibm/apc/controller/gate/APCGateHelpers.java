package com.ibm.apc.controller.gate;

/**
 * Per-gate state codes and shared constants of the gate network; static use only.
 */
public class APCGateHelpers {
    public final static int CLOSED = 0;
    private final static String CLOSED_STR = "CLOSED";
    public final static int UNLOCKED = 1;
    private final static String UNLOCKED_STR = "UNLOCKED";
    public final static int OPEN = 2;
    private final static String OPEN_STR = "OPEN";

    //The interval within which the state held on a gate is renewed.
    public final static long REUP_INTERVAL_MS = 20000L;


    //The prefix used on the gate name by default, if not otherwise set
    public final static String GATE_NETWORK_PREFIX_DEF = "APC_GATENET_";


    //should never construct
    private APCGateHelpers() {}

    /**
     * Readable name of a per-gate state code for logging; any other value gives "UNKNOWN".
     */
    public static String stringState(int stateToString) {
        switch (stateToString) {
        case CLOSED: return CLOSED_STR;
        case UNLOCKED: return UNLOCKED_STR;
        case OPEN: return OPEN_STR;
        default: return "UNKNOWN";
        }
    }
}
