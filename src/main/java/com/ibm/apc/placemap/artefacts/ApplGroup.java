package com.ibm.apc.placemap.artefacts;

import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;

/**
 * A named group of applications that are placed together under one policy; the comparator orders
 * its members by how much they deserve resources.
 */
public interface ApplGroup extends Serializable, VSPDeepCopyable<ApplGroup>
{
  /**
   * The kinds of application group.
   */
  public static enum ApplGroupType
  {
    TRANSACTIONAL,
    LONG_RUNNING,
    ZONED_TRANSACTIONAL,
    BLACKBOX
  }

  public ApplGroup deepCopy();

  public PrimName<PrimGrup> getName();

  public ApplGroupType getType();

  public Comparator<Appl> getComparator();

  /**
   * Adds the appl and sets its group name to this group.
   * @throws PlaceMapException if the group already holds an appl of that name
   */
  public boolean addAppl(Appl appl) throws PlaceMapException;

  public boolean delAppl(PrimName<PrimAppl> applName);

  public Collection<PrimName<PrimAppl>> getApplications();

  /**
   * The cap on the load-dependent demand of the whole group; Float.MAX_VALUE when not capped.
   */
  public float getCappedLDDemand();

  public void setCappedLDDemand(float newCappedLDDemand);
}
