/*
 * Calls the static DataValidatorUtils checks directly on literal IPv4 and IPv6 strings. The checks
 * cover address syntax, scoped and prefix-length forms, loopback exclusion, and the ordering and
 * family of a range.
 */
package com.ibm.usmi.console.advanceddiscovery;

import static com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils.isIpv6PrefixLengthAddress;
import static com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils.isIpv6ScopedAddress;
import static com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils.isManageableIP;
import static com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils.isManageableIPRange;
import static com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils.isValidIPAddress;
import static com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils.isValidIPRange;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DataValidatorUtilsTest {

    @Test
    void acceptsIpv4AndTheIpv6Forms() {
        // The accepted forms are full, compressed, all-zero, IPv4-mapped, zone-scoped and
        // prefix-length IPv6.
        for (String address : new String[] {"192.168.0.255", "2001:db8:0:0:0:0:0:1", "2001:db8::1", "::", "::ffff:10.1.2.3",
                "fe80::1%eth0", "2001:db8::/32"}) {
            assertTrue(isValidIPAddress(address), address);
        }
        assertTrue(isIpv6ScopedAddress("fe80::1%eth0"));
        assertTrue(isIpv6PrefixLengthAddress("2001:db8::/32"));
        assertFalse(isIpv6PrefixLengthAddress("10.0.0.1"));
    }

    @Test
    void refusesMalformedAddresses() {
        // Each entry fails for its own reason. These are: too few octets, an octet above 255, too
        // many octets, letters, two "::", seven groups, nine groups, a group of five digits, a
        // prefix above 128, an empty zone, a host name, and an empty string.
        for (String address : new String[] {"10.0.0", "10.0.0.256", "10.0.0.1.2", "a.b.c.d", "1::2::3", "1:2:3:4:5:6:7",
                "1:2:3:4:5:6:7:8:9", "12345::1", "2001:db8::/129", "fe80::1%", "host.example", ""}) {
            assertFalse(isValidIPAddress(address), address);
        }
    }

    @Test
    void loopbackIsNotManageable() {
        assertFalse(isManageableIP("127.0.0.2"));
        assertFalse(isManageableIP("::1"));
        assertTrue(isManageableIP("128.0.0.1"));
    }

    @Test
    void rangesRunUpwardWithinOneFamilyAndAvoidLoopback() {
        // A range may hold one address, but not run downward or mix IPv4 and IPv6.
        assertTrue(isValidIPRange("10.0.0.1", "10.0.0.1"));
        assertFalse(isValidIPRange("10.0.0.2", "10.0.0.1"));
        assertFalse(isValidIPRange("10.0.0.1", "::2"));
        assertTrue(isManageableIPRange("128.0.0.0", "128.0.0.9"));
        assertFalse(isManageableIPRange("100.0.0.0", "200.0.0.0"));
        assertFalse(isManageableIPRange("::", "::2"));
        assertTrue(isManageableIPRange("::2", "::9"));
    }
}
