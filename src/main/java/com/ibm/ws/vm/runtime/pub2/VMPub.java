package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.VmData;
import com.ibm.ws.vm.runtime.ContainerId;

import java.util.ArrayList;
import java.util.Collection;

public class VMPub extends VMWithUtilization
{
	private Collection<Link> fLinks = new ArrayList<Link> ();
	
	public VMPub(VmData vm, ContainerId host, float hostCPUCapacity, float cpuLimitFromCores)
	{
		super(vm.getId(), vm.getDisplayName());
		// Initial state is set through the same update path used for later changes.
		update(vm,host,hostCPUCapacity,cpuLimitFromCores);
	}

	/**
	* Add a link to the VM
	* @param link
	*/
	public synchronized void addLink(Link link)
	{
		fLinks.add(link);
	}

	/**
	* Remove a link from the VM
	* @param link
	*/
	public synchronized void removeLink(Link link)
	{
		fLinks.remove(link);
	}

	/**
	* @return the internal collection of links
	*/
	public synchronized Collection<Link> getLinks()
	{
		// Returns the live list rather than a copy, so later additions and removals show through
		// it.
		return fLinks;
	}
}
