/*
 * Builds sortable job lists for placement from the jobs a GAPMediator reports, and passes changed
 * or removed jobs on to registered update acceptors. One lazily created instance holds the
 * acceptor set, and callers reach it through getInstance because the constructor is private.
 * Registering, deregistering and both notify methods synchronize on one shared lock, so acceptor
 * callbacks run while that lock is held.
 */
package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;
import com.ibm.ws.xd.placement.bizgrid.SortableJobListProvider;
import com.ibm.ws.xd.placement.bizgrid.SortableJobListUpdateAcceptor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * SortableJobListProvider implementation.
 */
public class SortableJobListProviderImpl implements SortableJobListProvider
{
  /**
   * Set on the first getInstance call and reused for every later call.
   */
  private static SortableJobListProviderImpl sortableJobProvider;

  //fields to help trace method entry/exit points for component diagnostics
  private final static String className = SortableJobListProviderImpl.class.getName();
  private final static TraceComponent tc = Tr.register(className, "PlacementBizGrid", null);

  private static GAPMediator gapMediator;  // ref to GAP accessor
  /**
   * Zero-length array used only as a monitor object.
   */
  private static byte[] lock = new byte[0]; // guards updateAcceptorsSet
  private HashSet updateAcceptorsSet;
  /**
   * One comparator is shared by every list getJobList builds, so all of those lists use the same
   * ordering.
   */
  private JobComparator jobComparator;

  /*
  * hides implicit public constructor
   */
  private SortableJobListProviderImpl()
  {
    this.initialize();
    return;
  }

  /**
   * Returns the one true instance of a SortableJobListProvider
   * @return The one true instance of a SortableJobListProvider
   */
  public static synchronized SortableJobListProviderImpl getInstance()
  {
    // The class-level synchronization means that concurrent first callers still create only one
    // instance.
    if (sortableJobProvider == null)
    {
      sortableJobProvider = new SortableJobListProviderImpl();
    }
    return sortableJobProvider;
  }

  private void initialize()
  {
    final String methodName = "initialize";

    final boolean entryEnabled = tc.isEntryEnabled();
    if (entryEnabled) Tr.entry(tc, methodName);

    // The mediator is fetched once here, and getJobList asks it for jobs on every call.
    this.gapMediator = GAPMediator.getInstance();
    this.updateAcceptorsSet = new HashSet();
    this.jobComparator = new JobComparator();

    if (entryEnabled) Tr.exit(tc, methodName);
    return;
  }

  public SortableJobList getJobList()
  {
    String methodName = "getJobList";

    final boolean entryEnabled = tc.isEntryEnabled();
    if (entryEnabled) Tr.entry(tc, methodName);

    // Each call builds a new list, so callers never share one, and it is filled from whatever the
    // mediator returns at this moment.
    SortableJobList placeThis = new SortableJobListImpl(this.jobComparator);
    for (Iterator iter = this.gapMediator.getJobsForPlacement().iterator(); iter.hasNext();)
    {
      JobForPlacement oneJFP = (JobForPlacement) iter.next();
      placeThis.addJob(oneJFP);
    }

    if (entryEnabled) Tr.exit(tc, methodName);
    return placeThis;
  }

  public void registerUpdateAcceptor( SortableJobListUpdateAcceptor acceptor )
  {
    String methodName = "registerUpdateAcceptor";

    final boolean entryEnabled = tc.isEntryEnabled();
    if (entryEnabled) Tr.entry(tc, methodName);

    synchronized (this.lock)
    {
      // HashSet ignores an acceptor that is already present by equals, so registering it twice
      // still gives one callback per notification.
      this.updateAcceptorsSet.add( acceptor );
    }

    if (entryEnabled) Tr.exit(tc, methodName);
    return;
  }

  public void deregisterUpdateAcceptor( SortableJobListUpdateAcceptor acceptor )
  {
    String methodName = "deregisterUpdateAcceptor";

    final boolean entryEnabled = tc.isEntryEnabled();
    if (entryEnabled) Tr.entry(tc, methodName);

    synchronized (this.lock)
    {
      // Removing an acceptor that was never registered leaves the set unchanged.
      this.updateAcceptorsSet.remove( acceptor );
    }

    if (entryEnabled) Tr.exit(tc, methodName);
    return;
  }

  public void notifyPushChangedjobs(List jobsList)
  {
    String methodName = "notifyPushChangedjobs";

    final boolean entryEnabled = tc.isEntryEnabled();
    if (entryEnabled) Tr.entry(tc, methodName);

    synchronized (this.lock)
    {
      // Acceptors must not register or deregister from inside pushChangedJobs: the lock is
      // reentrant, so changing the set during this loop makes the iterator throw. An exception
      // from one acceptor also ends the loop, so later acceptors are not called.
      for (Iterator iter = this.updateAcceptorsSet.iterator();iter.hasNext();)
      {
        SortableJobListUpdateAcceptor acceptor = (SortableJobListUpdateAcceptor)iter.next();
        acceptor.pushChangedJobs( jobsList );
      }
    }

    if (entryEnabled) Tr.exit(tc, methodName);
    return;
  }

  public void notifyPushRemovedjobs(List jobsList)
  {
    String methodName = "notifyPushRemovedjobs";

    final boolean entryEnabled = tc.isEntryEnabled();
    if (entryEnabled) Tr.entry(tc, methodName);

    synchronized (this.lock)
    {
      // Every acceptor gets the same list, in HashSet iteration order, which is unspecified.
      for (Iterator iter = this.updateAcceptorsSet.iterator();iter.hasNext();)
      {
        SortableJobListUpdateAcceptor acceptor = (SortableJobListUpdateAcceptor)iter.next();
        acceptor.pushRemovedJobs( jobsList );
      }
    }

    if (entryEnabled) Tr.exit(tc, methodName);
    return;
  }
}
