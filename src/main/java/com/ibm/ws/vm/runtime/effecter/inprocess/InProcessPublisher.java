/*
 * Fans each message out to registered listeners on a new thread, so the sender never waits for
 * listener work. notify copies the list under the lock and then calls the copies in registration
 * order outside it. Listeners can therefore add or remove themselves without affecting a delivery
 * in progress.
 */
package com.ibm.ws.vm.runtime.effecter.inprocess;

import com.ibm.ws.vm.runtime.effector.message.VVEffectorMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class InProcessPublisher {

  /**
   * ArrayList keeps duplicates, so a listener added twice runs twice per message.
   */
  private Collection<Listener> fListeners = new ArrayList<Listener>();

  public interface Listener {
    public void execute(VVEffectorMethod m);
  }

  protected synchronized void add(Listener l) {
    fListeners.add(l);
  }

  protected synchronized void remove(Listener l) {
    fListeners.remove(l);
  }

  protected void notify(final VVEffectorMethod m) {
    final Collection<Listener> l = new ArrayList<Listener>();
    synchronized(this) {
      l.addAll(fListeners);
    }
    new Thread("ThreadNotifyThread") {
      public void run() {
        for(Iterator<Listener> i = l.iterator(); i.hasNext();) {
          i.next().execute(m);
        }
      }
    }.start();
  }
}
