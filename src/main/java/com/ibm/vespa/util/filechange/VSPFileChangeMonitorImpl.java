package com.ibm.vespa.util.filechange;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPNamedThreadFactory;
import com.ibm.vespa.util.time.VSPTimeBridge;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The implementation of the VSPFileChangeMonitor interface. Supports for 
 * periodically checking the files to see. See the interface for more details
 * about what files we can detect changes on and what kind of changes we can 
 * detect. 
 */
public class VSPFileChangeMonitorImpl implements VSPFileChangeMonitor, Runnable {
    // Used to make the messages look good
    private static final String fullClassName = 
        VSPFileChangeMonitorImpl.class.getName();
    /**
     * Keeps the text after the last dot, so
     * "com.ibm.vespa.util.filechange.VSPFileChangeMonitorImpl" gives "VSPFileChangeMonitorImpl".
     * It names the checker thread.
     */
    private static final String shortClassName = fullClassName.substring(
        fullClassName.lastIndexOf('.') + 1);

    // By default, we check every minute (60 seconds) to see if the 
    // file has been selected for monitoring has changed in some way.
    private static final long DEFAULT_TIMER_PERIOD = 60;
    
    // This is the object that holds the information about the file that we
    // are interested in. It stores the before state of what we know about 
    // the file so we can detect changes.
    private static class VSPFileChangeInfo {
        /**
         * A set, so a callback equal to one already present is held only once.
         */
        private final Collection<VSPFileChangeCallback> subscribers = 
                VSPGenericsHelpers.newHashSet();
        private boolean didExist;
        private long lastMod;
        private long lastLen;
        private File file;
        
        /**
         * Construct the datastructure that holds the file, the subscribers, 
         * and a copy of the state of the file when we are created.
         * @param initialFile the File object we should keep an eye on.
         */
        public VSPFileChangeInfo(File initialFile) {
            file = initialFile;
            // For a missing file, exists, lastModified and length give false, 0 and 0, so a file
            // still missing at the next pass reports nothing.
            this.setDidExist(initialFile.exists());
            this.setLastMod(initialFile.lastModified());
            this.setLastLen(initialFile.length());
        }

        // Getters and setters for our file information
        public Collection<VSPFileChangeCallback> getSubscribers() { return subscribers; }
        public File getFile() { return file; }
        public boolean getDidExist() { return didExist; }
        public void setDidExist(boolean de) { didExist = de; }
        public long getLastMod() { return lastMod; }
        public void setLastMod(long lm) { lastMod = lm; }
        public long getLastLen() { return lastLen; }
        public void setLastLen(long ll) { lastLen = ll; }
    }
    
    // This stores anything we are interested in and anyone who is interested
    // in what is going on with these things.
    private final Map<String, VSPFileChangeInfo> thingsBeingWatched = 
            VSPGenericsHelpers.newHashMap();
    private final VSPTimeBridge timeBridge;
    
    // The objects that kicks off our changed callbacks.
    private ScheduledExecutorService executor = null;
    private ScheduledFuture<?> timedChecker = null;
    
    // How often we check an managed file (in seconds).
    private long checkEveryS = DEFAULT_TIMER_PERIOD;
    
    /**
     * Construct the file change monitor.
     * @param timeBridge used to create the executor for the timed checks
     */
    protected VSPFileChangeMonitorImpl(VSPTimeBridge timeBridge) {
        this.timeBridge = timeBridge;
    }

    /**
     * {@inheritDoc}
     */
    public long howOftenAreWeCheckingS() {
        return checkEveryS;
    }
    
    /**
     * {@inheritDoc}
     */
    public void checkEveryS(long checkS) {
        // Save when we should do our callbacks
        checkEveryS = checkS;
        
        // If we have a timed task running then restart it with the new 
        // timer interval we just set.
        synchronized(thingsBeingWatched) { 
            // The new period is stored without the lock and takes effect only when the task
            // starts. With nothing watched, it waits for the next first subscription.
            if (thingsBeingWatched.size() > 0) {
                stopTimedTask();
                startTimedTask();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String subscribe(String thingToWatch, 
            VSPFileChangeCallback callback) throws IOException {
        // Stays null when the name is null or empty or the callback is null. Otherwise it is the
        // canonical path, which is the key unsubscribe expects.
        String retVal = null;
        boolean needToAddCallback = true;
        boolean needToRestartTimedTask = false;
        
        // Only proceed with a usable name and callback.
        if ((null != thingToWatch) && (thingToWatch.length() > 0) &&
                (null != callback)) {
            // We are going to want to update the set of files and who cares 
            // about them, we need to lock things up.
            synchronized(thingsBeingWatched) {
                // Only the change from nothing watched to something watched starts the checker.
                if (thingsBeingWatched.size() == 0) {
                    needToRestartTimedTask = true;
                }
                
                // Convert the file on which we are to establish the real 
                // reference/pathname.
                File f = new File(thingToWatch);
                // May throw IOException. The map has not been touched at that point.
                retVal = f.getCanonicalPath();
                
                // If we haven't seen this one before then create metadata 
                // about it to check for updates
                VSPFileChangeInfo t = thingsBeingWatched.get(retVal);
                if (null == t) {
                    t = new VSPFileChangeInfo(f);
                    thingsBeingWatched.put(retVal, t);
                } else {
                    // Did we see this one and did we see this callback?
                    if (t.getSubscribers().contains(callback)) {
                        needToAddCallback = false;
                    }
                }

                // Go ahead and notify on the one we're setting up in case it is in
                // some interesting state.
                if (f.exists()) {
                    // The callback always gets one event for the current state, even when it was
                    // already subscribed. The snapshot is left alone, so this does not hide a
                    // change from the next pass.
                    notifyOne(retVal, f, VSPFileChangeCallback.VSPFileChangeType.CREATED, callback);
                } else {
                    notifyOne(retVal, f, VSPFileChangeCallback.VSPFileChangeType.DELETED, callback);
                }
                
                // Only add if it isn't there 
                if (needToAddCallback) {
                    t.getSubscribers().add(callback);
                }
                
                // Started under the lock, so a concurrent unsubscribe cannot stop it afterwards.
                if (needToRestartTimedTask) {
                    startTimedTask();
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * {@inheritDoc}
     */
    public void unsubscribe(String thingToWatch, 
            VSPFileChangeCallback callback) {
        // Make sure what we are getting seems OK and then verify that 
        // we haven't deleted the last one. If we have then we will
        // need to stop the timed task as well so things end up as they
        // were if they add them all back and do the callbacks again.
        if ((null != thingToWatch) && (thingToWatch.length() > 0) &&
                (null != callback)) {
            // Get the locked state and then see if this callback is 
            // registered.
            synchronized(thingsBeingWatched) {
                // If this file hasn't been seen then don't bother, if it 
                // has the simply remove the callback 
                VSPFileChangeInfo t = thingsBeingWatched.get(thingToWatch);
                // Looked up by the exact string given, with no canonicalisation, so the call does
                // nothing unless given the path returned by subscribe.
                if (null != t) {
                    t.getSubscribers().remove(callback);
                    
                    // If there are no more subscribers without this one then let go 
                    // of the information about this file and the subscribers. It 
                    // will start over again if it shows up without any callbacks 
                    // assigned.
                    if (t.getSubscribers().size() == 0) {
                        // Dropping the entry discards its snapshot. A later subscribe takes a
                        // fresh one.
                        thingsBeingWatched.remove(thingToWatch);
                    }
                }
                
                // If we unsubscribed from the last thing then go ahead and
                // turn off the timed task since there isn't anything to 
                // watch.
                if (thingsBeingWatched.size() == 0) {
                    // Runs whenever the map ends empty, even if this call removed nothing;
                    // stopTimedTask copes with an already stopped state. It runs under the lock,
                    // so it cannot cancel a checker a later subscribe started.
                    stopTimedTask();
                }
            }
        }
    }

    // Method used to start the timed task that checks to see if there 
    // are any files of interest that have __CHANGED__ since the last
    // time we checked.
    private void startTimedTask() {
        // If we haven't created the executor yet then do it
        if (null == executor) {
            // Created fresh on each start, because stopTimedTask shuts the old one down and a
            // shut-down executor takes no new tasks.
            executor = timeBridge.newSingleThreadScheduledExecutor(new VSPNamedThreadFactory(
                    shortClassName));
        }
        
        // If we haven't scheduled the checker yet then do it
        if (null == timedChecker) {
            // The period in seconds is both the first delay and the gap between passes. With the
            // default 60, the first check comes 60 s after the first subscription. A slow pass
            // delays the next one instead of overlapping it. A period of zero or less makes
            // scheduleWithFixedDelay throw IllegalArgumentException.
            timedChecker = executor.scheduleWithFixedDelay(this, 
                    checkEveryS, checkEveryS, TimeUnit.SECONDS);
        }
    }

    // When things are deleted to where the set of files we are interested
    // in monitoring is empty, it shouldn't be checking anymore, you would
    // waste cycles otherwise
    private void stopTimedTask() {
        if (null != timedChecker) {
            // cancel(true) interrupts a pass in progress. Callbacks already on their own threads
            // keep running.
            timedChecker.cancel(true);
        }
        
        if (null != executor) {
            executor.shutdownNow();
        }
        
        // Nulled so the next startTimedTask builds a new executor and schedule.
        timedChecker = null;
        executor = null;
    }

    /**
     * This gets called every time we hit the user configured interval. We 
     * want to know everything is happening as soon as possible, but not
     * faster. We do __NOT__ want what ever happens in your code to cause
     * what happens in our code to get all mucked up, so we notify the 
     * callers in separate threads so the code you write doesn't actually 
     * run in this thread. 
     */
    public void run() {
        // Only process one pass at a time.
        synchronized(thingsBeingWatched) {
            // We will build up a list of things that are good to test
            // then send all the notifications out. 
            
            // Maps that hold what we need to send the notifications
            Map<String, File> pendingNotifics = VSPGenericsHelpers.newHashMap();
            // Shares keys with pendingNotifics: for each path that changed this pass, one map
            // holds the File and this one the change type.
            Map<String, VSPFileChangeCallback.VSPFileChangeType> pendingNotifications = 
                    VSPGenericsHelpers.newHashMap();

            // The pass holds the same lock as subscribe and unsubscribe, so the watched set cannot
            // change under it.
            for (Map.Entry<String, VSPFileChangeInfo> e : thingsBeingWatched.entrySet()) {
                VSPFileChangeInfo info = e.getValue();
                File f = info.getFile();

                // Parse out the information of the before state so we can compare
                // against our current compare and decide if we want to notify or not.
                boolean oldExist = info.getDidExist();
                long oldLastMod = info.getLastMod();
                long oldLen = info.getLastLen();
                
                // Get the current state of the information about this file.
                boolean newExist = f.exists();
                long newLastMod = f.lastModified();
                long newLen = f.length();

                // Compare what happned as we set about our compares.
                boolean isChange = false;
                // At most one event per file per pass, checked in the order DELETED, CREATED,
                // UPDATED. A file removed and recreated between passes shows as UPDATED if its
                // time or length differs, or not at all if both match.
                if (oldExist && !newExist) {
                    isChange = true;
                    pendingNotifications.put(e.getKey(), VSPFileChangeCallback.VSPFileChangeType.DELETED);
                }
                else if (!oldExist && newExist) {
                    isChange = true;
                    pendingNotifications.put(e.getKey(), VSPFileChangeCallback.VSPFileChangeType.CREATED);
                }
                else if ((oldLastMod != newLastMod) || (oldLen != newLen)) {
                    // For example, the same lastModified with a length going from 100 to 120 gives
                    // UPDATED.
                    isChange = true;
                    pendingNotifications.put(e.getKey(), VSPFileChangeCallback.VSPFileChangeType.UPDATED);
                }
                
                if (isChange) {
                    // By the time we get here, we know that there is some 
                    // change on the before and after state of the file, we
                    // copy off the current state of it.
                    pendingNotifics.put(e.getKey(), f);
                    
                    // We update our cache with what we found so we can do 
                    // the next compare on the next run.
                    info.setDidExist(newExist);
                    // The snapshot moves only on a reported change, so each change is reported
                    // once.
                    info.setLastMod(newLastMod);
                    info.setLastLen(newLen);
                }
            }
            
            // Now we actually do the notification in a separate thread so
            // your code won't get in our way. 
            for (Map.Entry<String, VSPFileChangeCallback.VSPFileChangeType> ne : 
                pendingNotifications.entrySet()) {
                File f = pendingNotifics.get(ne.getKey());
                VSPFileChangeCallback.VSPFileChangeType type = ne.getValue(); 
                // The entry is still present because the lock has been held since the scan.
                Collection<VSPFileChangeCallback> cbcks = 
                        thingsBeingWatched.get(ne.getKey()).getSubscribers();
                
                for (VSPFileChangeCallback cbck : cbcks) {
                    // The order between callbacks is not fixed. An exception in a callback ends
                    // only its own thread.
                    notifyOne(ne.getKey(), f, type, cbck);
                }
            }
        }
    }

    /**
     * Start the notification of the subscribers of our file change
     * registry. This is done in a separate thread so that whatever the 
     * client wants to do in their callbacks won't impact us.
     *
     * @param name which interests you 
     * @param f the file that changed in some way
     * @param type an enumeration stating the type of change we detected
     * @param cbck who cares about the file with the name passed in
     */
    private void notifyOne(String name, File f,
            VSPFileChangeCallback.VSPFileChangeType type, VSPFileChangeCallback cbck) {
        // Not pooled or bounded: each event for each callback starts a new thread.
        Thread t = new Thread(new VSPFileChangeNotificationSender(name, f,
                type, cbck));
        t.start();
    }

    // This is the inner class we run outside of our main thread when we 
    // want to send notifications of file changes to folks who have 
    // configured these callbacks/listeners.
    private static class VSPFileChangeNotificationSender implements Runnable {
        // Data we need to hold on to type and stuff passed to us that 
        // helps me exercise the behavior of the callback.
        private final String name;
        private final File f;
        private final VSPFileChangeCallback.VSPFileChangeType type;
        private final VSPFileChangeCallback callback;
        
        /**
         * Construct an instance of the object that is used to manage
         * notifications.
         * @param name which names the file we want to deal with
         * @param f the file the change on
         * @param type the type of change that happened on the file
         * @param callback who to notify
         */
        public VSPFileChangeNotificationSender(String name, File f,
                VSPFileChangeCallback.VSPFileChangeType type, VSPFileChangeCallback callback) {
            super();
            this.name = name;
            this.f = f;
            this.type = type;
            this.callback = callback;
        }

        /**
         * This is what gets done to start the notification.
         */
        public void run() {
            callback.fileSystemEvent(name, f, type);
        }
    }
}
