// Stand-in for a bulletin board post of the HA manager (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// one publisher's value on a subject; each update or close is delivered to the subject's subscribers.
package com.ibm.wsspi.hamanager.bboard;

public class SubjectPost {
    private final BulletinBoard board;
    private final SubjectInfo subject;
    private boolean closed;

    SubjectPost(BulletinBoard board, SubjectInfo subject) {
        this.board = board;
        this.subject = subject;
    }

    public void updatePost(byte[] value) {
        if (closed) {
            throw new IllegalStateException("post on " + subject.getSubjectName() + " is closed");
        }
        board.post(this, subject, value);
    }

    public void close() {
        if (closed) {
            throw new IllegalStateException("post on " + subject.getSubjectName() + " is closed");
        }
        closed = true;
        board.post(this, subject, null);
    }

}
