package com.ibm.usmi.console.advanceddiscovery.widgets;

import com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works out the addresses that unicast discovery probes: those of the include list that the
 * exclude list does not name. Entries of both lists are single addresses or ranges "a-b";
 * overlapping and adjacent includes are merged into one range.
 */
public final class IncludeExcludeMerger
{
    private IncludeExcludeMerger()
    {
    }

    /**
     * @param includeList addresses and ranges to probe
     * @param excludeList addresses and ranges to leave out
     * @return the included addresses less the excluded ones, as single addresses and ranges in
     *         address order, IPv4 before IPv6
     * @throws IllegalArgumentException for an entry that is no address or range
     */
    public static List<String> mergeIncludeExcludeLists(List<String> includeList, List<String> excludeList)
    {
        List<Span> spans = new ArrayList<Span>();
        for (String entry : includeList)
        {
            spans.add(Span.parse(entry));
        }
        Collections.sort(spans);

        List<Span> merged = new ArrayList<Span>();
        for (Span span : spans)
        {
            Span last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && last.length == span.length && span.low.compareTo(last.high.add(BigInteger.ONE)) <= 0)
            {
                last.high = last.high.max(span.high);
            }
            else
            {
                merged.add(span);
            }
        }

        for (String entry : excludeList)
        {
            Span exclude = Span.parse(entry);
            List<Span> kept = new ArrayList<Span>();
            for (Span span : merged)
            {
                if (span.length != exclude.length || exclude.high.compareTo(span.low) < 0 || exclude.low.compareTo(span.high) > 0)
                {
                    kept.add(span);
                    continue;
                }
                if (span.low.compareTo(exclude.low) < 0)
                {
                    kept.add(new Span(span.length, span.low, exclude.low.subtract(BigInteger.ONE)));
                }
                if (span.high.compareTo(exclude.high) > 0)
                {
                    kept.add(new Span(span.length, exclude.high.add(BigInteger.ONE), span.high));
                }
            }
            merged = kept;
        }

        List<String> result = new ArrayList<String>();
        for (Span span : merged)
        {
            result.add(span.toString());
        }
        return result;
    }

    /**
     * A range of addresses of one family (4 or 16 bytes long).
     */
    private static final class Span implements Comparable<Span>
    {
        final int length;
        final BigInteger low;
        BigInteger high;

        Span(int length, BigInteger low, BigInteger high)
        {
            this.length = length;
            this.low = low;
            this.high = high;
        }

        static Span parse(String entry)
        {
            int dash = entry.indexOf('-');
            byte[] first = DataValidatorUtils.toBytes((dash < 0 ? entry : entry.substring(0, dash)).trim());
            byte[] last = dash < 0 ? first : DataValidatorUtils.toBytes(entry.substring(dash + 1).trim());
            if (first == null || last == null || first.length != last.length
                    || new BigInteger(1, first).compareTo(new BigInteger(1, last)) > 0)
            {
                throw new IllegalArgumentException("Not an IP address or range: " + entry);
            }
            return new Span(first.length, new BigInteger(1, first), new BigInteger(1, last));
        }

        public int compareTo(Span other)
        {
            return length != other.length ? length - other.length : low.compareTo(other.low);
        }

        @Override
        public String toString()
        {
            return low.equals(high) ? format(low) : format(low) + "-" + format(high);
        }

        private String format(BigInteger value)
        {
            StringBuilder text = new StringBuilder();
            if (length == 4)
            {
                for (int shift = 24; shift >= 0; shift -= 8)
                {
                    text.append(value.shiftRight(shift).intValue() & 0xFF).append(shift > 0 ? "." : "");
                }
                return text.toString();
            }
            int[] groups = new int[8];
            for (int i = 0; i < 8; i++)
            {
                groups[i] = value.shiftRight(112 - 16 * i).intValue() & 0xFFFF;
            }
            // The longest run of two or more zero groups is written as "::"
            int bestStart = -1, bestLength = 1;
            for (int i = 0; i < 8; i++)
            {
                int run = 0;
                while (i + run < 8 && groups[i + run] == 0)
                {
                    run++;
                }
                if (run > bestLength)
                {
                    bestStart = i;
                    bestLength = run;
                }
            }
            for (int i = 0; i < 8; i++)
            {
                if (i == bestStart)
                {
                    text.append("::");
                    i += bestLength - 1;
                    continue;
                }
                if (text.length() > 0 && text.charAt(text.length() - 1) != ':')
                {
                    text.append(':');
                }
                text.append(Integer.toHexString(groups[i]));
            }
            return text.toString();
        }
    }
}
