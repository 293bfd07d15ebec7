// Stand-in for the HA manager's bulletin board scopes (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// hands out the one public (cell-wide) scope.
package com.ibm.wsspi.hamanager.bboard;

public class BulletinBoardScopes {
    private static final BulletinBoardScope PUBLIC = new BulletinBoardScope("public");

    public BulletinBoardScope getPublicScope() {
        return PUBLIC;
    }
}
