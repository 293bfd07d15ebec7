/*
 * Runs effector requests by passing messages inside the JVM. Each request message is wrapped in a
 * Process, which records itself in fMap under the message ID, publishes the message through the
 * request publisher and blocks until a reply arrives. The constructor's listener sees every
 * response-publisher message, finds the pending Process by ID, and passes it the final result or a
 * progress update. IDs that are not in this instance's map are ignored, so several instances can
 * share the publishers.
 */
package com.ibm.ws.vm.runtime.effecter.inprocess;

import com.ibm.vespa.util.task.VSPCallableWithProgress;
import com.ibm.vespa.util.task.VSPProgressMonitor;
import com.ibm.ws.vm.runtime.effecter.p2pimpl.VVEffectorBase;
import com.ibm.ws.vm.runtime.effector.message.VVEffectorMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VVEffectorInProcess extends VVEffectorBase {

  final static Logger fsLog = Logger.getLogger(VVEffectorInProcess.class.getName(), null);

  Map<String, Process<?>> fMap = new HashMap<String, Process<?>>();

  private InProcessPublisher.Listener fResponseListener = null;

  public VVEffectorInProcess() {

    fResponseListener = new InProcessPublisher.Listener() {

      public void execute(VVEffectorMethod m) {
        String id = m.getID();
        Process<?> p;
        synchronized(fMap) {
          p = fMap.get(id);
        }
        if(p != null) {
          if(m.isResponse())
            p.putResult(m);
          else if(m.isProgress())
            p.putProgress(m);
        }
      }
    };
    InProcessResponsePublisher.addListener(fResponseListener);
  }

  private class Process <T> implements VSPCallableWithProgress<T> {

    private VVEffectorMethod fMessage = null;
    private VVEffectorMethod fResult = null;
    private VSPProgressMonitor fMonitor = null;

    public Process(VVEffectorMethod message) {
      fMessage = message;
    }

    public T call() throws Exception {

      synchronized(fMap) {
        // Registering before sending matters: the reply can arrive at once on another thread, and
        // a message whose ID is not yet in fMap is dropped.
        fMap.put(fMessage.getID(), this);
      }

      try {
        InProcessRequestPublisher.send(fMessage);
        synchronized(this) {
          // The loop keeps waiting through any wakeup that comes before putResult has stored a
          // result.
          while(fResult == null) {
            this.wait();
          }
        }
        return getResult();
      }
      finally {
        synchronized(fMap) {
          fMap.remove(fMessage.getID());
        }
      }
    }

    public T getResult() throws Exception {
      // A response that carries an exception rethrows it; otherwise the first parameter is the
      // value, cast unchecked to T.
      Exception e = fResult.getException();
      if(e != null)
        throw e;
      return (T)fResult.getParams()[0];
    }

    public void putResult(VVEffectorMethod result) {
      if(fsLog.isLoggable(Level.FINE))
        fsLog.log(Level.FINE, "putResult "+result);

      // Remove from the pending map:
      synchronized(fMap) {
        fMap.remove(fMessage.getID());
      }

      synchronized(this) {
        fResult = result;
        this.notify();
      }
    }

    public void putProgress(VVEffectorMethod result) {
      if(fsLog.isLoggable(Level.FINE))
        fsLog.log(Level.FINE, "putProgress "+result);
      synchronized(this) {
        int scale = result.getProgressScale();
        int progress = result.getProgress();
        int toScale = fMonitor.getProgressScale();
        // Rescales from the message's scale to the monitor's scale; for example, progress 50 on
        // scale 200 with a monitor scale of 100 gives 50*100/200 = 25. The monitor must be set
        // before progress messages arrive.
        int p = (progress * toScale/scale);
        fMonitor.setProgress(p);
        fMonitor.setMessage(result.getMessage());
      }
    }

    public void setProgressMonitor(VSPProgressMonitor monitor) {
      fMonitor = monitor;
    }

  }

  @Override
  protected <T> VSPCallableWithProgress<T> getCallable(VVEffectorMethod m) {
    return new Process<T>(m);
  }
}
