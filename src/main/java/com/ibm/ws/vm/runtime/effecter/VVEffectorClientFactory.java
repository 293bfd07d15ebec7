/*
 * Builds and caches the VVEffector handed to callers, choosing the implementation from a static
 * type that should be set before the first getInstance call. Only the inprocess and other types
 * produce an effector; mbean and p2p reach the default branch and yield null. The cache holds the
 * instance through a WeakReference, so once no caller keeps it, the next getInstance builds a
 * fresh one.
 */
package com.ibm.ws.vm.runtime.effecter;

import com.ibm.ws.vm.runtime.effecter.inprocess.VVEffectorInProcess;

import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VVEffectorClientFactory {

  private final static Logger fsLog = Logger.getLogger(VVEffectorClientFactory.class.getName(), null);

  private static WeakReference<VVEffector> fsInstance = null;
  private static VVEffector fsStrong = null;
  private static final boolean fsUseStrong = false;

  private static Type fsType = Type.inprocess;
  private static Class<? extends VVEffector> fsOther = null;
  
  /**
   * A new type only takes effect when an instance is next created; an instance that is still
   * reachable is returned unchanged.
   */
  public static void setType(Type t) {
    fsType = t;
  }
  
  public static void setTypeOther(Class<? extends VVEffector> t) {
    fsType = Type.other;
    fsOther = t;
  }
  
  private static VVEffector createEffector() {
    VVEffector instance = null;
    switch (fsType) {
      case inprocess:
        instance = new VVEffectorInProcess();
        break;
      case other:
        try {
          // Needs an accessible no-argument constructor; any failure is logged at FINE and leaves
          // the result null, so the next getInstance tries again.
          instance = fsOther.newInstance();
        }
        catch(Exception e) {
          if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE, "Exception creating VVEffector", e);
        }
        break;
      default:
        break;
    }
    return instance;
  }
  
  synchronized public static VVEffector getInstance() {
    VVEffector instance = fsStrong;
    if (instance == null) {
      instance = (fsInstance==null)?null:fsInstance.get();
      if (instance == null) {
        instance = createEffector();
        if(fsUseStrong)fsStrong = instance;
        else
        fsInstance = new WeakReference<VVEffector>(instance);
      }
    }
    return instance;
  }
  
  public static enum Type {
    mbean,
    p2p,
    inprocess,
    other
  }
}
