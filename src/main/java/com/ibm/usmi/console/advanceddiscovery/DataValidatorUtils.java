package com.ibm.usmi.console.advanceddiscovery;

import java.math.BigInteger;

/**
 * Checks of the IPv4 and IPv6 addresses and address ranges entered for unicast discovery. The
 * addresses are parsed as text; no name is ever resolved.
 */
public final class DataValidatorUtils
{
    private DataValidatorUtils()
    {
    }

    /**
     * @return true for an IPv4 address, or an IPv6 address that may carry a scope ("%eth0") or a
     *         prefix length ("/64")
     */
    public static boolean isValidIPAddress(String address)
    {
        return address != null && toBytes(stripScopeAndPrefix(address)) != null;
    }

    /**
     * @return false for a loopback address (127.0.0.0/8, ::1) or an address that is not valid
     */
    public static boolean isManageableIP(String address)
    {
        byte[] bytes = address == null ? null : toBytes(stripScopeAndPrefix(address));
        return bytes != null && !isLoopback(bytes);
    }

    /**
     * @return true for an IPv6 address with a scope, such as "fe80::1%eth0"
     */
    public static boolean isIpv6ScopedAddress(String address)
    {
        return address != null && address.indexOf(':') >= 0 && address.indexOf('%') >= 0;
    }

    /**
     * @return true for an IPv6 address with a prefix length, such as "2001:db8::/32"
     */
    public static boolean isIpv6PrefixLengthAddress(String address)
    {
        return address != null && address.indexOf(':') >= 0 && address.indexOf('/') >= 0;
    }

    /**
     * @return true when both ends are plain addresses of the same family and the first is not
     *         above the second
     */
    public static boolean isValidIPRange(String first, String last)
    {
        byte[] low = toBytes(first);
        byte[] high = toBytes(last);
        return low != null && high != null && low.length == high.length
                && new BigInteger(1, low).compareTo(new BigInteger(1, high)) <= 0;
    }

    /**
     * @return false when the range is not valid or holds a loopback address
     */
    public static boolean isManageableIPRange(String first, String last)
    {
        if (!isValidIPRange(first, last))
        {
            return false;
        }
        BigInteger low = new BigInteger(1, toBytes(first));
        BigInteger high = new BigInteger(1, toBytes(last));
        if (toBytes(first).length == 4)
        {
            // 127.0.0.0 - 127.255.255.255
            return high.compareTo(BigInteger.valueOf(0x7F000000L)) < 0 || low.compareTo(BigInteger.valueOf(0x7FFFFFFFL)) > 0;
        }
        return high.compareTo(BigInteger.ONE) < 0 || low.compareTo(BigInteger.ONE) > 0;
    }

    /**
     * Parses a plain IPv4 or IPv6 address.
     *
     * @return the 4 or 16 bytes of the address, or null when the text is no such address
     */
    public static byte[] toBytes(String address)
    {
        if (address == null)
        {
            return null;
        }
        return address.indexOf(':') >= 0 ? toIpv6Bytes(address) : toIpv4Bytes(address);
    }

    private static byte[] toIpv4Bytes(String address)
    {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4)
        {
            return null;
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255)
            {
                return null;
            }
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    private static byte[] toIpv6Bytes(String address)
    {
        int gap = address.indexOf("::");
        if (gap != address.lastIndexOf("::"))
        {
            return null;
        }
        String head = gap < 0 ? address : address.substring(0, gap);
        String tail = gap < 0 ? "" : address.substring(gap + 2);
        int[] headGroups = toGroups(head, gap < 0);
        int[] tailGroups = toGroups(tail, true);
        if (headGroups == null || tailGroups == null)
        {
            return null;
        }
        int count = headGroups.length + tailGroups.length;
        if (gap < 0 ? count != 8 : count > 7)
        {
            return null;
        }
        byte[] bytes = new byte[16];
        for (int i = 0; i < headGroups.length; i++)
        {
            bytes[2 * i] = (byte) (headGroups[i] >> 8);
            bytes[2 * i + 1] = (byte) headGroups[i];
        }
        for (int i = 0; i < tailGroups.length; i++)
        {
            int at = 16 - 2 * (tailGroups.length - i);
            bytes[at] = (byte) (tailGroups[i] >> 8);
            bytes[at + 1] = (byte) tailGroups[i];
        }
        return bytes;
    }

    /**
     * Splits colon-separated hexadecimal groups; the last may be an IPv4 address when allowed.
     */
    private static int[] toGroups(String text, boolean ipv4Last)
    {
        if (text.isEmpty())
        {
            return new int[0];
        }
        String[] parts = text.split(":", -1);
        byte[] ipv4 = ipv4Last && parts[parts.length - 1].indexOf('.') >= 0 ? toIpv4Bytes(parts[parts.length - 1]) : null;
        int hexCount = ipv4 == null ? parts.length : parts.length - 1;
        int[] groups = new int[ipv4 == null ? parts.length : parts.length + 1];
        for (int i = 0; i < hexCount; i++)
        {
            if (!parts[i].matches("[0-9a-fA-F]{1,4}"))
            {
                return null;
            }
            groups[i] = Integer.parseInt(parts[i], 16);
        }
        if (ipv4 != null)
        {
            groups[hexCount] = (ipv4[0] & 0xFF) << 8 | (ipv4[1] & 0xFF);
            groups[hexCount + 1] = (ipv4[2] & 0xFF) << 8 | (ipv4[3] & 0xFF);
        }
        return groups;
    }

    private static String stripScopeAndPrefix(String address)
    {
        if (address.indexOf(':') < 0)
        {
            return address;
        }
        int slash = address.indexOf('/');
        if (slash >= 0)
        {
            String length = address.substring(slash + 1);
            if (!length.matches("[0-9]{1,3}") || Integer.parseInt(length) > 128)
            {
                return null;
            }
            address = address.substring(0, slash);
        }
        int percent = address.indexOf('%');
        if (percent >= 0)
        {
            if (percent == address.length() - 1)
            {
                return null;
            }
            address = address.substring(0, percent);
        }
        return address;
    }

    private static boolean isLoopback(byte[] bytes)
    {
        if (bytes.length == 4)
        {
            return bytes[0] == 127;
        }
        return new BigInteger(1, bytes).equals(BigInteger.ONE);
    }
}
