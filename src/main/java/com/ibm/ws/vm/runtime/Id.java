/*
 * Immutable identity made of a type string, an id and a display name. Equality, hashing and
 * ordering use only type and id, so two ids that differ only in display name are equal and
 * collapse in hash sets or sorted maps.
 */
package com.ibm.ws.vm.runtime;

import com.ibm.wsmm.virtual.VMPMContainerId;

@SuppressWarnings("deprecation")
public class Id
	implements Comparable<Id>
{
	private final String fId;
	private final String fDisplayName;
	private final String fType;

	@Deprecated
	public Id( final VMPMContainerId id ) {
		fId = id.getId();
		fDisplayName = id.getDisplayName();
		// Maps the legacy VM flag onto the same "VM" and "PM" type strings that isVM and isPM
		// compare against.
		fType = ( id.isVM() ? "VM" : "PM" );
	}
	public Id( final String type, final String id, final String displayName){
		fType = type;
		fId = id;
		fDisplayName = displayName;
	}
	public final String getId(){
		return fId;
	}
	public final String getDisplayName() {
		return fDisplayName;
	}
	public final String getType(){
		return fType;
	}
	public final boolean isType( final String type ){
		// The reference check is a shortcut for identical strings; the equals call covers type
		// strings built at runtime.
		if( type == fType )
			return true;
		else if( fType.equals( type ) )
			return true;
		return false;
	}
	public final boolean isVM(){
		return isType( "VM" );
	}
	public final boolean isPM(){
		return isType( "PM" );
	}
	public final boolean isNode(){
		return isType( "Node" );
	}
	public final boolean isStorage(){
		return isType( "Storage" );
	}
	public final String toString(){
		return fType + "(" + fDisplayName + "," + fId + ")";
	}
	public boolean equals(Object other) {
		if (other instanceof Id) {
			Id o = (Id) other;
			if (isType(o.fType))
				return fId.equals(o.fId);
		}
		return false;
	}
	public int hashCode() {
		int hash = fType.hashCode();
		hash += fId.hashCode();
		return hash;
	}
	/**
	 * Orders by type first, then by id; e.g. type "PM" with id "z" sorts before type "VM" with id
	 * "a".
	 */
	public int compareTo(Id o) {
		int r = fType.compareTo(o.fType);
		if (r == 0)
			r = fId.compareTo(o.fId);
		return r;
	}
	@Deprecated
	public VMPMContainerId asVMPMContainerId() {
		if (isVM())
			return new VMPMContainerId(fId, fDisplayName, true);
		else if (isPM())
			return new VMPMContainerId(fId, fDisplayName, false);
		// Types other than VM and PM have no legacy form and yield null.
		return null;
	}
}
