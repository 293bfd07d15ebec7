/*
 * Wraps a collection of pools to examine, which may be null, together with a failure reason.
 * Callers can loop over the result directly and still read why no pools were found. iterator()
 * substitutes an empty list for null, so the loop simply does not run. toString prints the reason
 * and then each non-null pool on its own indented line.
 */
package com.ibm.apc.dp.mapbuild.whereplacebits;

import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Iterable over the pools to examine, together with the reason when none could be found.
 */
public class APCDPGetPoolsIterableReturn implements Iterable<APCDPPoolsToExamine>
{
    private static final String fullClassName = APCDPGetPoolsIterableReturn.class.getName();
    /**
     * Drops the package part, so "a.b.Name" becomes "Name". With no dot, lastIndexOf gives -1 and
     * the whole name is kept.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
    private Collection<APCDPPoolsToExamine> retVal;
    private APCRMWhyFailed reason;

    /**
     * @param poolsToExamine
     *            the pools to iterate over; may be null
     * @param reason
     *            the failure reason
     */
    public APCDPGetPoolsIterableReturn(final Collection<APCDPPoolsToExamine> poolsToExamine,
            final APCRMWhyFailed reason)
    {
        super();
        this.retVal = poolsToExamine;
        this.reason = reason;
    }

    @Override
    public Iterator<APCDPPoolsToExamine> iterator()
    {
        // Null is replaced once with an immutable empty list, which later calls and toString
        // reuse.
        if (retVal == null) retVal = Collections.emptyList();
        return retVal.iterator();
    }

    /**
     * @return the reason
     */
    public APCRMWhyFailed getReason()
    {
        return reason;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(shortClassName); //$NON-NLS-1$
        sb.append(" reason=").append(reason).append(", "); //$NON-NLS-1$ //$NON-NLS-2$

        sb.append("poolsExamine=["); //$NON-NLS-1$
        boolean any = false;
        if (retVal != null)
        {
            Iterator<APCDPPoolsToExamine> it = retVal.iterator();
            while (it.hasNext())
            {
                APCDPPoolsToExamine p = it.next();
                if (p != null)
                {
                    // The newline goes only before the first printed pool, so an empty or all-null
                    // collection prints "poolsExamine=[]".
                    if (!any) sb.append(VSPPrintUtils.NEWLINE);
                    any = true;
                    sb.append("  ").append(p); //$NON-NLS-1$
                    // A comma is added only when another element follows.
                    if (it.hasNext()) sb.append(",").append(VSPPrintUtils.NEWLINE); //$NON-NLS-1$
                }
            }
        }

        sb.append("]}"); //$NON-NLS-1$
        return sb.toString();
    }
}
