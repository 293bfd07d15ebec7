// Stand-in for the application server's XD balancer constants (com.ibm.ws.util), which cannot be had:
// the balancer state of a node (web or business grid), its bulletin board encoding and subject names.
package com.ibm.ws.util;

import java.nio.charset.StandardCharsets;

public class XDBalancerConstants {
    public enum BalancerState {
        web, biz;

        /** Reads a state posted as its name; anything else is web. */
        public static BalancerState fromBytes(byte[] bytes) {
            if (bytes != null) {
                String name = new String(bytes, StandardCharsets.UTF_8).trim();
                for (BalancerState s : values()) {
                    if (s.name().equals(name)) {
                        return s;
                    }
                }
            }
            return web;
        }

        public byte[] toBytes() {
            return name().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** The bulletin board subject on which a node's balancer state is posted. */
    public static String bbSubjectForNode(String cell, String node) {
        return "XDBalancerState." + cell + "." + node;
    }
}
