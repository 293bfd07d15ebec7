package com.ibm.ensemble.local.members;

import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Iterator;
import java.util.Set;

/**
 * Service for managing the members of an ensemble. LocalEnsembleMemberActivator registers it in
 * OSGi once all the services it needs are present.
 */
public interface EnsembleMemberController {
	
	public static final String COPYRIGHT =
		"\n\n(C) Copyright Sample Vendor Ltd. 2009, 2010.\n\n";

	/**
	 * Method to add a new ensemble member.
	 * @param systemPoolId
	 * @param memberName
	 * @param memberType
	 * @return the created member
	 * @throws LocalEnsembleException
	 */
	public Member createMember(Long systemPoolId, String memberName, String memberType)  throws LocalEnsembleException;
	
	/**
	 * Method to retrieve the members of the ensemble.
	 * @param systemPoolId
	 * @return an iterator over member id's
	 * @throws LocalEnsembleException
	 */
	public Iterator<Long> getMembers(String systemPoolId)  throws LocalEnsembleException;
	
	/**
	 * Remove a member.
	 * @param memberId
	 * @throws LocalEnsembleException
	 */
	public void removeMember(long memberId) throws LocalEnsembleException;
	
	/**
	 * Remove a member.
	 * @param memberId
	 * @param context
	 * @throws LocalEnsembleException
	 */
	public void removeMember(long memberId, IActivationContext context) throws LocalEnsembleException;

	/**
	 * Remove multiple members.
	 * @param memberIds
	 * @param context
	 * @throws LocalEnsembleException
	 */
	public void removeMember(Set<Long> memberIds, IActivationContext context) throws LocalEnsembleException;
	/**
	 * This method will return the member details.
	 * 
	 * @param memberId
	 * @return the member with the given id
	 */
	public Member getMember(long memberId);
	
	/**
	 * Member operations in maintenance mode run within the caller's activation context.
	 */
	public void enterMaintenanceMode(long memberId, IActivationContext context) throws LocalEnsembleException;
	
	public void exitMaintenanceMode(long memberId, IActivationContext context) throws LocalEnsembleException;
	
	/**
	 * Plan operations are keyed by an operation id string rather than by member id.
	 */
	public PlanResult getPlanResult(String operationId) throws LocalEnsembleException ;
	
	/**
	 * The meaning of the int result is left to the implementation.
	 */
	public int executePlan(String operationId) throws LocalEnsembleException;
	
	public int cancelPlan(String operationId) throws LocalEnsembleException;

}
