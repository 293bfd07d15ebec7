/*
 * Common view of one instance of a prim type, where T picks applications or containers. An
 * instance carries its own instance name, the name of the prim it instantiates, the name of the
 * container instance holding it, its own demand values, entitlement clients and properties.
 * Pinning and the input-map flag are set and read through paired methods.
 */
package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.blindobject.VSPHasBlindObjects;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.io.Serializable;
import java.util.Collection;

public interface PrimInstance<T extends PrimType> extends VSPDeepCopyable<PrimInstance<T>>, VSPHasBlindObjects, Serializable
{
  public EntitlementClient getEntitlementClient(ECID id);
  public Collection<EntitlementClient> getEntitlementClients();
  public void addEntitlementClient(EntitlementClient client);
  public void addEntitlementClients(Collection<EntitlementClient> clients);

  public VSPProperties getProperties();

  public PrimInstName<T> getInstName();

  public PrimName<T> getPrimName();

  public PrimInstName<PrimCntr> getContainingInstName();

  public Demands getDemands();

  public float getDemand(Demand demand);

  public void setDemand(Demand demand, float newValue);

  public boolean isPinned();

  /**
   * Names the container instance set by pin; unPin clears the pin and isPinned reports it.
   */
  public PrimInstName<PrimCntr> pinnedToWhat();

  public void pin(PrimInstName<PrimCntr> cntrInstName);

  public void unPin();

  /**
   * Set through setWasInInputMap; tells whether this instance appeared in an input map.
   */
  public boolean wasInInputMap();

  public void setWasInInputMap(boolean wasInInputMap);


}
