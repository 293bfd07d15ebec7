// Stand-in for the HA manager's bulletin board (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// an in-process board of subjects; each subject holds the current value of every open post, and every
// change is delivered to the subject's subscribers (a new subscriber first gets the values already posted).
package com.ibm.wsspi.hamanager.bboard;

import com.ibm.wsspi.hamanager.HAParameterRejectedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts and subscribers are keyed by scope name, a slash and subject name, so separately made
 * SubjectInfo objects with equal names share both, and createSubject stores nothing. Posted bytes
 * are cloned and kept in posting order. The maps change under the board's lock, but updated() runs
 * after it is released. A subscriber joining a subject with nothing posted gets no first call.
 */
public class BulletinBoard {
    private final String name;
    private final Map<String, Map<SubjectPost, byte[]>> posts = new HashMap<String, Map<SubjectPost, byte[]>>();
    private final Map<String, List<SubjectSubscription>> subscribers = new HashMap<String, List<SubjectSubscription>>();

    BulletinBoard(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SubjectInfo createSubject(BulletinBoardScope scope, String subjectName) throws HAParameterRejectedException {
        if (scope == null || subjectName == null) {
            throw new HAParameterRejectedException("subject needs a scope and a name on board " + name);
        }
        return new SubjectInfo(scope, subjectName);
    }

    public SubjectSubscription subscribe(SubjectInfo subject, SubjectSubscriptionEvents events) throws HAParameterRejectedException {
        if (subject == null || events == null) {
            throw new HAParameterRejectedException("subscription needs a subject and a callback on board " + name);
        }
        SubjectSubscription sub = new SubjectSubscription(this, subject, events);
        SubjectValue[] current;
        synchronized (this) {
            subscribers.computeIfAbsent(subject.key(), k -> new ArrayList<SubjectSubscription>()).add(sub);
            current = values(subject);
        }
        if (current.length > 0) {
            events.updated(sub, current);
        }
        return sub;
    }

    public SubjectPost createPost(SubjectInfo subject) throws HAParameterRejectedException {
        if (subject == null) {
            throw new HAParameterRejectedException("post needs a subject on board " + name);
        }
        return new SubjectPost(this, subject);
    }

    /** Sets (or, for null, withdraws) a post's value and tells the subject's subscribers. */
    void post(SubjectPost post, SubjectInfo subject, byte[] value) {
        List<SubjectSubscription> targets;
        SubjectValue[] current;
        synchronized (this) {
            Map<SubjectPost, byte[]> held = posts.computeIfAbsent(subject.key(), k -> new LinkedHashMap<SubjectPost, byte[]>());
            if (value == null) {
                held.remove(post);
            } else {
                held.put(post, value.clone());
            }
            current = values(subject);
            targets = new ArrayList<SubjectSubscription>(subscribers.getOrDefault(subject.key(), new ArrayList<SubjectSubscription>()));
        }
        for (SubjectSubscription sub : targets) {
            sub.events.updated(sub, current);
        }
    }

    synchronized void remove(SubjectSubscription sub, SubjectInfo subject) {
        List<SubjectSubscription> subs = subscribers.get(subject.key());
        if (subs != null) {
            subs.remove(sub);
        }
    }

    private SubjectValue[] values(SubjectInfo subject) {
        Map<SubjectPost, byte[]> held = posts.get(subject.key());
        if (held == null) {
            return new SubjectValue[0];
        }
        List<SubjectValue> out = new ArrayList<SubjectValue>();
        for (byte[] v : held.values()) {
            out.add(new SubjectValue(v));
        }
        return out.toArray(new SubjectValue[out.size()]);
    }
}
