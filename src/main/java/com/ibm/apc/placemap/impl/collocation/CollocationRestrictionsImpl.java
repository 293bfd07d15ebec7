/*
 * Records which named prims may not share placement and answers pairwise and group queries against
 * those rules. Writer methods fill three containers: a map from a prim to the prims it must not
 * sit with, a set of prims that may sit with nothing, and a set of prims exempt from every rule.
 * Names are down-converted before storage so that lookups with the converted type match. Queries
 * run from canCollocate through checkBothWays to checkOneWay. deepCopy hands the current
 * containers to a private constructor that builds new ones from their contents.
 */
package com.ibm.apc.placemap.impl.collocation;

import com.ibm.apc.placemap.collocation.CollocationRestrictions;
import com.ibm.apc.placemap.collocation.CollocationRestrictionsWriter;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class CollocationRestrictionsImpl implements CollocationRestrictions, CollocationRestrictionsWriter {

  private static final long serialVersionUID = 6405117131965898145L;

  /**
   * A forbidden pair is stored only under the first prim given to forbidCollocation. checkBothWays
   * looks it up in both directions, so the order of that call's arguments does not change query
   * results.
   */
  private final Map<PrimName<PrimType>, Collection<PrimName<PrimType>>> cannotCollocate;
  private final Collection<PrimName<PrimType>> noCollocation;
  private final Collection<PrimName<PrimType>> ignoreCollocation;

  public CollocationRestrictionsImpl() {
    this.cannotCollocate = VSPGenericsHelpers
        .newLinkedHashMap();
    this.ignoreCollocation = VSPGenericsHelpers
        .newLinkedHashSet();
    this.noCollocation = VSPGenericsHelpers.newLinkedHashSet();
  }

  /**
   * Each per-prim value set is rebuilt on its own, so adding to a forbidden set in the copy goes
   * into a different set object than the source's. The prim names themselves are reused as keys
   * and elements.
   */
  private CollocationRestrictionsImpl(final Map<PrimName<PrimType>, Collection<PrimName<PrimType>>> cannotCollocate,
      final Collection<PrimName<PrimType>> noCollocation, final Collection<PrimName<PrimType>> ignoreCollocation) {
    this.noCollocation = VSPGenericsHelpers.newLinkedHashSet(noCollocation);
    this.ignoreCollocation = VSPGenericsHelpers
        .newLinkedHashSet(ignoreCollocation);
    this.cannotCollocate = VSPGenericsHelpers
        .newLinkedHashMap();
    for (Map.Entry<PrimName<PrimType>, Collection<PrimName<PrimType>>> thatEntry : cannotCollocate
        .entrySet()) {
      this.cannotCollocate.put(thatEntry.getKey(), VSPGenericsHelpers
          .newHashSet(thatEntry.getValue()));
    }
  }

  @Override
  public CollocationRestrictionsImpl deepCopy() {
    return new CollocationRestrictionsImpl(cannotCollocate, noCollocation, ignoreCollocation);
  }

  @Override
  public void ignoresRestrictions(final PrimName<? extends PrimType> primName) {
    if (primName != null) {
      ignoreCollocation.add(PrimConverters.downConvertPrimName(primName));
    }
  }

  @Override
  public void noCollocationWithAnything(final PrimName<? extends PrimType> primName) {
    if (primName != null) {
      noCollocation.add(PrimConverters.downConvertPrimName(primName));
    }
  }

  @Override
  public void forbidCollocation(final PrimName<? extends PrimType> primNameA,
      final PrimName<? extends PrimType> primNameB) {
    // If either name is null, the call records nothing.
    if (primNameA != null && primNameB != null) {
      PrimName<PrimType> primNameDownConvertedA = PrimConverters.downConvertPrimName(primNameA);
      PrimName<PrimType> primNameDownConvertedB = PrimConverters.downConvertPrimName(primNameB);
      Collection<PrimName<PrimType>> collForPrimA = cannotCollocate.get(primNameDownConvertedA);
      // The set is created the first time a prim receives a pairwise restriction, so a key is
      // never left mapped to null.
      if (collForPrimA == null) {
        collForPrimA = VSPGenericsHelpers.newHashSet();
        cannotCollocate.put(primNameDownConvertedA, collForPrimA);
      }
      collForPrimA.add(primNameDownConvertedB);
    }
  }

  @Override
  public boolean anyRestrictionsAtAll() {
    if (cannotCollocate.size() > 0 || noCollocation.size() > 0) {
      return true;
    }
    return false;
  }

  @Override
  public boolean canCollocate(final PrimName<PrimType> primNameA, final PrimName<PrimType> primNameB) {
    return !checkBothWays(primNameA, primNameB);
  }

  @Override
  public boolean canCollocate(final PrimName<PrimType> primName, final Collection<PrimName<PrimType>> primNames) {
    // The prim itself is passed as the element to skip, so a collection that contains the prim is
    // not judged against itself.
    return canCollocate(primName, primNames, primName);
  }

  @Override
  public boolean canAllCollocate(final Collection<PrimName<PrimType>> primNames) {
    boolean retVal = true;
    for (final PrimName<PrimType> primName : primNames) {
      if (!canCollocate(primName, primNames)) {
        retVal = false;
        break;
      }
    }
    return retVal;
  }

  @Override
  public String toString() {
    String nl = VSPPrintUtils.NEWLINE;
    StringBuilder retBuf = new StringBuilder();
    // Output is "(none)" only when all three containers are empty. Otherwise every heading is
    // printed, each with its entries or "(none)".
    if (cannotCollocate.size() == 0 && ignoreCollocation.size() == 0 &&
        noCollocation.size() == 0) {
      retBuf.append("(none)");
    } else {
      retBuf.append("Cannot collocate:").append(nl);
      if (cannotCollocate.size() != 0) {
        for (Map.Entry<PrimName<PrimType>, Collection<PrimName<PrimType>>> e : cannotCollocate.entrySet()) {
          PrimName<PrimType> primName = e.getKey();
          Collection<PrimName<PrimType>> cannotPrimNames = e.getValue();
          // Prims whose forbidden set is empty produce no line.
          if (cannotPrimNames != null && cannotPrimNames.size() > 0) {
            // Sort by string form, then by natural order
            Collection<PrimName<PrimType>> sortedCannot = VSPGenericsHelpers
                .newTreeSet(new Comparator<PrimName<PrimType>>() {
                  @Override
                  public int compare(final PrimName<PrimType> o1, final PrimName<PrimType> o2) {
                    int retVal = o1.toString().compareTo(o2.toString());
                    if (retVal == 0) {
                      retVal = o1.compareTo(o2);
                    }
                    return retVal;
                  }
                });
            sortedCannot.addAll(cannotPrimNames);
            retBuf.append("  ").append(primName).append(": ");
            Iterator<PrimName<PrimType>> it = sortedCannot.iterator();
            while (it.hasNext()) {
              retBuf.append(it.next());
              if (it.hasNext()) {
                retBuf.append(",");
              }
            }
            retBuf.append(nl);
          }
        }
      } else {
        retBuf.append("(none)").append(nl);
      }
      retBuf.append("No collocation:").append(nl);
      if (noCollocation.size() != 0) {
        for (PrimName<? extends PrimType> primName : noCollocation) {
          retBuf.append("  ").append(primName).append(nl);
        }
      } else {
        retBuf.append("(none)").append(nl);
      }
      retBuf.append("Ignores collocation:").append(nl);
      if (ignoreCollocation.size() != 0) {
        for (PrimName<? extends PrimType> primName : ignoreCollocation) {
          retBuf.append("  ").append(primName).append(nl);
        }
      } else {
        retBuf.append("(none)").append(nl);
      }
    }
    // Remove trailing NEWLINE
    while (retBuf.substring(retBuf.length() - nl.length(), retBuf.length()).equals(nl)) {
      retBuf.setLength(retBuf.length() - nl.length());
    }
    return retBuf.toString();
  }

  // ============================================================================
  // private methods
  // ============================================================================
  private boolean canCollocate(final PrimName<PrimType> primName, final Collection<PrimName<PrimType>> primNames,
      final PrimName<PrimType> willBeRemoved) {
    boolean retVal = true;
    for (final PrimName<PrimType> thatPrimName : primNames) {
      // A null willBeRemoved means that no element of the collection is skipped.
      if (willBeRemoved == null || !thatPrimName.equals(willBeRemoved)) {
        if (!canCollocate(primName, thatPrimName)) {
          retVal = false;
          break;
        }
      }
    }
    return retVal;
  }

  private boolean checkBothWays(final PrimName<PrimType> primNameA, final PrimName<PrimType> primNameB) {
    boolean retVal;
    // The order of these tests sets precedence. A prim is always compatible with itself. An
    // exemption on either side wins next, so with A exempt and B in noCollocation the pair is
    // still allowed. After that, a no-collocation prim conflicts with everything. Only when none
    // of these apply is the pairwise map consulted.
    if (primNameA.equals(primNameB)) {
      retVal = false;
    } else if (ignoreCollocation.contains(primNameA) || ignoreCollocation.contains(primNameB)) {
      retVal = false;
    } else if (noCollocation.contains(primNameA) || noCollocation.contains(primNameB)) {
      retVal = true;
    } else {
      retVal = checkOneWay(primNameA, primNameB) || checkOneWay(primNameB, primNameA);
    }
    return retVal;
  }

  // Checks the cannotCollocate map in one direction only: whether
  // primNameB is listed as forbidden for primNameA.
  private boolean checkOneWay(final PrimName<PrimType> primNameA, final PrimName<PrimType> primNameB) {
    Collection<PrimName<PrimType>> collForPrimA = cannotCollocate.get(primNameA);
    if (collForPrimA != null && collForPrimA.contains(primNameB)) {
      return true;
    } else {
      return false;
    }
  }

}
