// Stand-in for a bulletin board subject of the HA manager (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// a named subject within a scope.
package com.ibm.wsspi.hamanager.bboard;

public class SubjectInfo {
    private final BulletinBoardScope scope;
    private final String subjectName;

    SubjectInfo(BulletinBoardScope scope, String subjectName) {
        this.scope = scope;
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    String key() {
        return scope.getName() + "/" + subjectName;
    }
}
