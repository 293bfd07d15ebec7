// Stand-in for a bulletin board subscription of the HA manager (com.ibm.wsspi.hamanager.bboard), which
// cannot be had: one subscriber's hold on a subject until it is closed.
package com.ibm.wsspi.hamanager.bboard;

public class SubjectSubscription {
    private final BulletinBoard board;
    private final SubjectInfo subject;
    final SubjectSubscriptionEvents events;
    private volatile boolean closed;

    SubjectSubscription(BulletinBoard board, SubjectInfo subject, SubjectSubscriptionEvents events) {
        this.board = board;
        this.subject = subject;
        this.events = events;
    }

    public SubjectInfo getSubject() throws SubjectSubscriptionClosedException {
        if (closed) {
            throw new SubjectSubscriptionClosedException("subscription to " + subject.getSubjectName() + " is closed");
        }
        return subject;
    }

    public void close() throws SubjectSubscriptionClosedException {
        getSubject();
        closed = true;
        board.remove(this, subject);
    }
}
