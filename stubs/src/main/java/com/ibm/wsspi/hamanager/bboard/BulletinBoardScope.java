// Stand-in for a bulletin board scope of the HA manager (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// the name of the region in which a subject is visible.
package com.ibm.wsspi.hamanager.bboard;

public class BulletinBoardScope {
    private final String name;

    BulletinBoardScope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
