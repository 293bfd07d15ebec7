/*
 * Lazily created, process-wide publisher for request messages. The static addListener,
 * removeListener and send calls all delegate to its one instance, whose listeners are kept apart
 * from those of the response publisher.
 */
package com.ibm.ws.vm.runtime.effecter.inprocess;

import com.ibm.ws.vm.runtime.effector.message.VVEffectorMethod;

public class InProcessRequestPublisher extends InProcessPublisher {

  private static InProcessRequestPublisher fsInstance = null;

  private synchronized static InProcessRequestPublisher getInstance() {
    if(fsInstance == null) {
      fsInstance = new InProcessRequestPublisher();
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
