/*
 * Groups several VSPPolyonymous objects, each keyed by a source, and answers the nym queries
 * across all of them. Membership queries ask each group in map iteration order and stop at the
 * first true, while getAllNyms and getNonPrimaryNyms join the results of every group. The
 * group-wide primary comes from the source named by setSourceWithPrimary, or else from the first
 * group in the map.
 */
package com.ibm.vespa.util.nym;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Simple implemntation of {link {@link VSPSourcedPolyonymouses} that
 * does not try to conserve space.
 */
public class VSPSourcedPolyonymousesSimpleImpl<V extends Serializable, T extends Serializable> implements VSPSourcedPolyonymouses<V, T> {
    
	private static final long serialVersionUID=7364018249939792569L;
	
	private static final String fullClassName = VSPSourcedPolyonymousesSimpleImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	
    private final Map<V, VSPPolyonymous<T>> allOfThem = 
    	VSPGenericsHelpers.<V, VSPPolyonymous<T>>newLinkedHashMap();
    /**
     * Names the source whose group supplies the primary; it may name a source that is not in the
     * map, and removePoly leaves it unchanged.
     */
    private V sourceWithPrimary;
    
    public void setSourceWithPrimary(V source) {
        this.sourceWithPrimary = source;
    }

    public void addNewPoly(V source, VSPPolyonymous<T> poly) {
        // A second poly for the same source replaces the first, as Map.put does.
        this.allOfThem.put(source, poly);
    }
    
    public void removePoly(V source) {
        this.allOfThem.remove(source);
    }
    
    public String toString() {
    	return new StringBuilder()
    	.append('{')
    	.append(shortClassName)
    	.append(" all=")
    	.append(allOfThem.toString())
    	.append('}')
    	.toString();
    }
    
    public T getPrimaryNym() {
        T retVal = null;
        if (sourceWithPrimary != null) {
            VSPPolyonymous<T> poly = this.allOfThem.get(sourceWithPrimary);
            if (poly != null) {
                retVal = poly.getPrimaryNym();
            }
        }
        // Falls back when no primary source is set, when that source is absent or removed, or when
        // its group's primary is null; e.g. with sourceWithPrimary "b" and only {"a" -> group with
        // primary "x"}, the result is "x". An empty map gives null.
        if (retVal == null && allOfThem.size() > 0) {
            retVal = allOfThem.entrySet().iterator().next().getValue().getPrimaryNym();
        }
        return retVal;
    }

    public VSPPolyonymous<T> getNyms(V source) {
        return allOfThem.get(source);
    }

    public boolean isYourNymFromGivenSource(T nym, V source) {
        boolean retVal = false;
        VSPPolyonymous<T> poly = allOfThem.get(source);
        if (poly != null && poly.isYourNym(nym)) {
            retVal = true;
        }
        return retVal;
    }

    public Collection<T> getAllNyms() {
        Collection<T> retVal = VSPGenericsHelpers.<T>newCollectionJoiner();
        for (VSPPolyonymous<T> onePoly : allOfThem.values()) {
            retVal.addAll(onePoly.getAllNyms());
        }
        return Collections.<T>unmodifiableCollection(retVal);
    }

    public Collection<T> getNonPrimaryNyms() {
        Collection<T> retVal = VSPGenericsHelpers.<T>newCollectionJoiner();
        for (VSPPolyonymous<T> onePoly : allOfThem.values()) {
            // Each group's own primary is left out even when it is not the group-wide primary
            // returned by getPrimaryNym.
            retVal.addAll(onePoly.getNonPrimaryNyms());
        }
        return Collections.<T>unmodifiableCollection(retVal);
    }

    public boolean isAtLeastOneOfTheseNymsYours(Collection<T> allOtherNyms) {
        boolean retVal = false;
        for (VSPPolyonymous<T> onePoly : allOfThem.values()) {
            // True as soon as any one group claims any of the given nyms; an empty map or empty
            // argument gives false.
            retVal = onePoly.isAtLeastOneOfTheseNymsYours(allOtherNyms);
            if (retVal == true) {
                break;
            }
        }
        return retVal;
    }

    public boolean isYourNym(T newNym) {
        boolean retVal = false;
        for (VSPPolyonymous<T> onePoly : allOfThem.values()) {
            retVal = onePoly.isYourNym(newNym);
            if (retVal == true) {
                break;
            }
        }
        return retVal;
    }
    
}
