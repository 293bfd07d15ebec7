// Stand-in for the SON overlay's address helper (com.ibm.son.util), which cannot be had:
// writes a raw IPv4 or IPv6 address in its text form.
package com.ibm.son.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SonInetAddress {
    public static String getHostAddress(byte[] ip) {
        try {
            return InetAddress.getByAddress(ip).getHostAddress();
        } catch (UnknownHostException e) {
            return "?";
        }
    }
}
