/*
 * Serves as the base for VV machines and keeps each machine's names in a sourced nym set. The
 * constructor files the machine name as the primary nym and the printable name as an extra nym
 * under the "VV" source, then makes that source supply the primary. Every name query delegates to
 * that set: getFullName and getPrimaryNym both return the machine name, and compareTo orders
 * machines by it. Type and state are plain mutable fields, while the evacuation marker is read and
 * written under the instance lock.
 */
package com.ibm.apc.vv.mapper.impl;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.vv.mapper.APCVVMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.nym.VSPSourcedPolyonymousesSimpleImpl;

import java.util.Collection;

public abstract class APCVVMachineAbstractImpl implements APCVVMachine, Comparable<APCVVMachine> {

	private static final long serialVersionUID = -3420663938502781588L;

	private final VSPSourcedPolyonymousesSimpleImpl<String, String> poly = new VSPSourcedPolyonymousesSimpleImpl<String, String>();

	private APCVVType mType;
	/**
	 * New machines start as STOPPED until setState is called.
	 */
	private APCThingState state = APCThingState.STOPPED;
	private boolean markedForEvacuation = false;

	public APCVVMachineAbstractImpl(String mName, String pName, APCVVType mType) {
		VSPPolyonymousSimpleImpl<String> machineNym = new VSPPolyonymousSimpleImpl<String>(mName);
		machineNym.addNewNym(pName);
		// The machine name is primary, the printable name is the "VV" source's non-primary nym
		poly.addNewPoly("VV", machineNym);
		// Makes getPrimaryNym on the set, and so getFullName, answer from the "VV" source.
		poly.setSourceWithPrimary("VV");
		this.mType = mType;
	}

	/**
	 * Package-private and returns the field itself, so classes in this package can add names to
	 * this machine through it.
	 */
	VSPSourcedPolyonymousesSimpleImpl<String, String> getPoly() {
		return poly;
	}

	@Override
	public String getFullName() {
		return poly.getPrimaryNym();
	}
	
	@Override
	public String getPrintableName() {
		// Takes the first non-primary nym of the "VV" source, which is the printable name the
		// constructor added.
		return poly.getNyms("VV").getNonPrimaryNyms().iterator().next();
	}
	
	@Override
	public String getPrimaryNym() {
		return getFullName();
	}

	@Override
	public Collection<String> getAllNyms() {
		return poly.getAllNyms();
	}

	@Override
	public Collection<String> getNonPrimaryNyms() {
		return poly.getNonPrimaryNyms();
	}

	@Override
	public boolean isYourNym(String nym) {
		return poly.isYourNym(nym);
	}

	@Override
	public boolean isAtLeastOneOfTheseNymsYours(Collection<String> nyms) {
		return poly.isAtLeastOneOfTheseNymsYours(nyms);
	}

	@Override
	public VSPPolyonymous<String> getNyms(String source) {
		return poly.getNyms(source);
	}

	@Override
	public boolean isYourNymFromGivenSource(String nym, String source) {
		return poly.isYourNymFromGivenSource(nym, source);
	}

	@Override
	public APCVVType getType() {
		return this.mType;
	}

	public void setType(APCVVType newType) {
		this.mType = newType;
	}

	@Override
	public APCThingState getState() {
		return this.state;
	}

	public void setState(APCThingState newState) {
		this.state = newState;
	}

	/**
	 * Synchronized like getEvacuationMarker, so a marker set on one thread is seen by readers on
	 * other threads.
	 */
	public synchronized void setEvacuationMarker(boolean newEvacuationMarker) {
		this.markedForEvacuation = newEvacuationMarker;
	}

	@Override
	public synchronized boolean getEvacuationMarker() {
		return this.markedForEvacuation;
	}

	String toStringAbstractHelper() {
		return new StringBuilder()
		.append("name=").append(getFullName())
		.append(", printName=").append(getPrintableName())
		.append(", type=").append(getType())
		.append(", evac=").append(getEvacuationMarker())
		.toString();
	}

	@Override
	public synchronized int compareTo(APCVVMachine that) {
		// Plain String ordering, so "vm10" sorts before "vm2" because '1' is less than '2' at the
		// third character.
		return this.getFullName().compareTo(that.getFullName());
	}

}
