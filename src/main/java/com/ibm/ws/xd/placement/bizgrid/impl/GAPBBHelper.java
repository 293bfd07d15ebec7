/*
 * Wraps a single bulletin board, looked up by name, so that callers can subscribe to subjects and
 * publish byte updates under them. createGAPBBHelper builds one shared instance, and
 * getGAPBBHelper returns it. The getter returns null until the create method has been called. The
 * first publish for a subject name creates a subject and a post and caches both in static maps,
 * keyed by that name; later publishes reuse them. unpublish empties both maps and closes each
 * cached post.
 */
package com.ibm.ws.xd.placement.bizgrid.impl;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.wsspi.hamanager.HAParameterRejectedException;
import com.ibm.wsspi.hamanager.bboard.BulletinBoard;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardFactory;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScope;
import com.ibm.wsspi.hamanager.bboard.BulletinBoardScopes;
import com.ibm.wsspi.hamanager.bboard.SubjectInfo;
import com.ibm.wsspi.hamanager.bboard.SubjectPost;
import com.ibm.wsspi.hamanager.bboard.SubjectSubscription;
import com.ibm.wsspi.hamanager.bboard.SubjectSubscriptionEvents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GAPBBHelper {

    private static final String className = GAPBBHelper.class.getName();
    private static TraceComponent tc = Tr.register(className,
                                                  "PlacementBizGrid",
                                                  null);

    /**
     * Shared instance, set only by the first createGAPBBHelper call.
     */
    private static GAPBBHelper gapBBHelper = null;
    private BulletinBoard bizGridBulletinBoard = null;
    private BulletinBoardScope bizGridBBScope = null;

    /**
     * Maps a subject name to its SubjectInfo. publish fills it, and unpublish walks its keys.
     */
    private static HashMap subjectsInfoMap = new HashMap();
    /**
     * Maps a subject name to its SubjectPost, under the same keys as subjectsInfoMap.
     */
    private static HashMap postsMap = new HashMap();

    /**
     * A failure in either lookup is only traced and printed, so the board or the scope field can
     * be left null.
     */
    private GAPBBHelper(BulletinBoardFactory bbFactory,
                        BulletinBoardScopes bizGridBBScopes) {
        try {
            this.bizGridBulletinBoard = bbFactory.findBulletinBoard("BizGridBB");
            this.bizGridBBScope = bizGridBBScopes.getPublicScope();
        } catch (Exception e) {
            String exMessage = "FAILED to find Business Grid bulletin board : ";
            Tr.debug(tc, exMessage + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static void createGAPBBHelper(BulletinBoardFactory bbFactory, BulletinBoardScopes bizGridBBScopes) {
        String methodName = "createGAPBBHelper";
        if (tc.isEntryEnabled())
            Tr.entry(tc, methodName);

        // Later calls are ignored, along with their arguments, once an instance exists.
        if (gapBBHelper == null) {
            gapBBHelper = new GAPBBHelper(bbFactory, bizGridBBScopes);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, methodName);
    }

    public static GAPBBHelper getGAPBBHelper() {
        return gapBBHelper;
    }

    public SubjectSubscription subscribe(String subject, SubjectSubscriptionEvents subsEvent) throws HAParameterRejectedException {

        String methodName = "subscribe";
        if (tc.isEntryEnabled())
            Tr.entry(tc, methodName);

        SubjectSubscription subscription = null;

        SubjectInfo subInfo = null;

        // Unlike publish, this creates the subject on every call and does not store it in
        // subjectsInfoMap.
        subInfo = bizGridBulletinBoard.createSubject(bizGridBBScope, subject);
        // Exceptions from createSubject or subscribe reach the caller, whereas publish swallows
        // its exceptions.
        subscription = bizGridBulletinBoard.subscribe(subInfo, subsEvent);

        if (tc.isEntryEnabled())
            Tr.exit(tc, methodName);
        return subscription;
    }

    public void publish(String subject, byte[] updates) {
        String methodName = "publish";
        if (tc.isEntryEnabled())
            Tr.entry(tc, methodName + " Subject : "+subject);

        SubjectInfo subInfo = null;
        SubjectPost subPost = null;

        try {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, " Creating Subject : "+subject);
            }

            // Example: the first publish of "a" creates and caches a subject and a post. A second
            // publish of "a" finds both in the maps and only calls updatePost with the new bytes.
            subInfo = (SubjectInfo) subjectsInfoMap.get(subject);

            if (subInfo == null) {
                subInfo = bizGridBulletinBoard.createSubject(bizGridBBScope, subject);
                subjectsInfoMap.put(subject, subInfo);
            }

            subPost = (SubjectPost) postsMap.get(subject);

            if (subPost == null) {
                subPost = bizGridBulletinBoard.createPost(subInfo);
                postsMap.put(subject, subPost);
            }

            subPost.updatePost(updates);

        } catch (Exception e) {
            // Any failure here is traced and swallowed, so the caller gets no sign that the update
            // was not posted.
            Tr.debug(tc, "Exception : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, methodName+" Subject : "+subject);
    }

    public void unpublish() {
        String methodName = "unpublish";
        if (tc.isEntryEnabled())
            Tr.entry(tc, methodName);

        // keySet is a live view of the map, so removing through the iterator also removes the
        // entry from subjectsInfoMap.
        Set subjects = subjectsInfoMap.keySet();

        for (Iterator iterator = subjects.iterator(); iterator.hasNext();) {
            String subject = (String) iterator.next();

            // remove through the iterator to avoid a ConcurrentModificationException
            iterator.remove();
            // A subject cached without a post yields null here. This happens when createPost
            // failed after createSubject succeeded. The close call below then throws a
            // NullPointerException, which the catch absorbs.
            SubjectPost subPost = (SubjectPost) postsMap.remove(subject);

            if (tc.isDebugEnabled()) {
                Tr.debug(tc, " Closing post for "+subject);
            }
            try {
                subPost.close();
            } catch (Exception e) {
            	// Close failures are logged only when debug tracing is on, and the loop goes on to
            	// the next subject.
            	if (tc.isDebugEnabled())
            	{
                    Tr.debug(tc, " Exception " + e + " closing post for subject " + subject);
            	}
            }
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, methodName);
    }

}
