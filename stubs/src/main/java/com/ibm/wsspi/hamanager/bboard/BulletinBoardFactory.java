// Stand-in for the HA manager's bulletin board factory (com.ibm.wsspi.hamanager.bboard), which cannot be had:
// keeps the in-process bulletin boards of this JVM by name and opens a board on first lookup.
package com.ibm.wsspi.hamanager.bboard;

import com.ibm.wsspi.hamanager.HAParameterRejectedException;

import java.util.HashMap;
import java.util.Map;

public class BulletinBoardFactory {
    private final Map<String, BulletinBoard> boards = new HashMap<String, BulletinBoard>();

    public synchronized BulletinBoard findBulletinBoard(String name) throws HAParameterRejectedException {
        if (name == null || name.length() == 0) {
            throw new HAParameterRejectedException("bulletin board name is empty");
        }
        BulletinBoard board = boards.get(name);
        if (board == null) {
            board = new BulletinBoard(name);
            boards.put(name, board);
        }
        return board;
    }
}
