/*
 * Lazily created, process-wide publisher for response and progress messages sent back to
 * VVEffectorInProcess, whose constructor registers its listener here. The static calls delegate to
 * the one instance, which is kept apart from the request publisher.
 */
package com.ibm.ws.vm.runtime.effecter.inprocess;

import com.ibm.ws.vm.runtime.effector.message.VVEffectorMethod;

public class InProcessResponsePublisher extends InProcessPublisher {

  private static InProcessResponsePublisher fsInstance = null;

  private synchronized static InProcessResponsePublisher getInstance() {
    if(fsInstance == null) {
      fsInstance = new InProcessResponsePublisher();
    }
    return fsInstance;
  }

  public static void addListener(Listener l) {
    getInstance().add(l);
  }

  public static void removeListener(Listener l) {
    getInstance().remove(l);
  }

  public static void send(VVEffectorMethod m) {
    getInstance().notify(m);
  }
}
