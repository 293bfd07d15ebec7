package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.blindobject.VSPHasBlindObjects;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.io.Serializable;
import java.util.Collection;

/**
 * Base of Appl and Cntr; T ties the returned PrimName to the kind of primitive, so an Appl name
 * cannot pass as a Cntr name.
 */
public interface Prim<T extends PrimType> extends VSPDeepCopyable<Prim<T>>, VSPHasBlindObjects, Serializable
{
  public EntitlementClient getEntitlementClient(ECID id);
  public Collection<EntitlementClient> getEntitlementClients();
  public void addEntitlementClient(EntitlementClient client);
  public void addEntitlementClients(Collection<EntitlementClient> clients);

  public VSPProperties getProperties();

  public PrimName<T> getName();

  public Demands getDemands();

  public float getDemand(Demand demand);

  /**
   * Writes one Demand value; getDemands returns the whole set.
   */
  public void setDemand(Demand demand, float newValue);

  public OperationalMode getOperationalMode();

  public void setOperationalMode(OperationalMode opMode);

  /**
   * Returns true if this Prim is an Administrative Artefact, i.e. one that is
   * temporarily being used to administer the system.
   * Returns false otherwise.
   */
  public boolean getIsAdministrative();

  /**
   * Returns true if this Prim is Disposable, i.e. it may be removed from an input map.
   */
  public boolean getIsDisposable();

}
