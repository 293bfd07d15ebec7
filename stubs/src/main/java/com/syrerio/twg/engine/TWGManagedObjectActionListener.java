// Stand-in for the systems-management server engine's managed-object action listener.
package com.syrerio.twg.engine;

/** Told when an action on a managed object ends. */
public interface TWGManagedObjectActionListener {
    void actionCompleted(TWGManagedObject object, String action, boolean success);
}
