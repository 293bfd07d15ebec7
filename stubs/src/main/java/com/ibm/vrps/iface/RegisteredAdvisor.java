// Stand-in for the outside placement engine's advisor contract (an advisor the engine asks for advice).
package com.ibm.vrps.iface;

import java.util.Set;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.AdvisorException;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.vrps.ae.iface.AdviceElement;

/** An advisor the engine asks for advice before it computes a plan. */
public interface RegisteredAdvisor {

    Set<AdviceElement> getEvacPEPlacementAdvice(IJobContext jobContext, Environment env, int priority,
            Set<PhysicalEntityID> peList) throws AdvisorException, DataModelException;

    Set<AdviceElement> getEvacVEPlacementAdvice(IJobContext jobContext, Environment env, int priority,
            Set<VirtualEntityID> veList) throws AdvisorException, DataModelException;

    Set<AdviceElement> getUrgentEvacVEPlacementAdvice(IJobContext jobContext, Environment env, int priority,
            Set<VirtualEntityID> veList) throws AdvisorException, DataModelException;

    Set<AdviceElement> getOptimizedPlacementAdvice(IJobContext jobContext, Environment env, int priority)
            throws AdvisorException, DataModelException;

    Set<AdviceElement> getVEPlacementAdvice(IJobContext jobContext, Environment env, int priority,
            Set<VirtualEntityID> ve) throws AdvisorException, DataModelException;

    Set<AdviceElement> getCheckCompliancePlacementAdvice(IJobContext jobContext, Environment env, int priority)
            throws AdvisorException;

    Set<AdviceElement> getVERemovalAdvice(IJobContext jobContext, Environment env, int priority,
            Set<VirtualEntityID> veList) throws AdvisorException;

    AdvisorDomainType getAdvisorDomain();

    AdvisorID getAdvisorID();
}
