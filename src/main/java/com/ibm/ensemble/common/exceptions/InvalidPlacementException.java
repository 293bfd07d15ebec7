/*
 * Checked exception for a failed placement that carries, besides the message, a task id, a plan,
 * four sets of violations and a resource recommendation. The constructor turns each null violation
 * set into an empty one, so the getters and softViolationsOnly can iterate without null checks,
 * and softViolationsOnly then tells whether the failure is only soft.
 */
package com.ibm.ensemble.common.exceptions;

import java.util.Collections;
import java.util.Set;

import com.ibm.avsm.planning.iface.AdviceElementViolation;
import com.ibm.avsm.planning.iface.HostCapacityViolation;
import com.ibm.avsm.planning.iface.PlacedVeViolation;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.iface.UnplacedVeViolation;
import com.ibm.ensemble.common.recommendations.iface.AddResourcesRecommendation;

/**
 * Raised by the placement service when no placement meets every constraint. Carries the best
 * plan found (if any), its task id, the violations and a recommendation of resources to add.
 */
public class InvalidPlacementException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String taskId;
    /**
     * Everything but taskId is transient: a deserialized copy keeps only the message and task id,
     * and its other fields come back null.
     */
    private final transient Plan plan;
    private final transient Set<AdviceElementViolation> aeViolations;
    private final transient Set<HostCapacityViolation> hostCapacityViolations;
    private final transient Set<PlacedVeViolation> placedViolations;
    private final transient Set<UnplacedVeViolation> unplacedViolations;
    private final transient AddResourcesRecommendation recommendations;

    public InvalidPlacementException(String message, String taskId, Plan plan,
            Set<AdviceElementViolation> aeViolations, Set<HostCapacityViolation> hostCapacityViolations,
            Set<PlacedVeViolation> placedViolations, Set<UnplacedVeViolation> unplacedViolations,
            AddResourcesRecommendation recommendations) {
        super(message);
        this.taskId = taskId;
        this.plan = plan;
        // The sets given are kept as passed, not copied, so a later change the caller makes to one
        // shows through the getters.
        this.aeViolations = nonNull(aeViolations);
        this.hostCapacityViolations = nonNull(hostCapacityViolations);
        this.placedViolations = nonNull(placedViolations);
        this.unplacedViolations = nonNull(unplacedViolations);
        this.recommendations = recommendations;
    }

    private static <T> Set<T> nonNull(Set<T> s) { return s == null ? Collections.<T>emptySet() : s; }

    public String getTaskId() { return taskId; }

    public Plan getPlan() { return plan; }

    public Set<AdviceElementViolation> getAEViolations() { return aeViolations; }

    public Set<HostCapacityViolation> getHostCapacityViolations() { return hostCapacityViolations; }

    public Set<PlacedVeViolation> getPlacedViolations() { return placedViolations; }

    public Set<UnplacedVeViolation> getUnplacedViolations() { return unplacedViolations; }

    public AddResourcesRecommendation getRecommendations() { return recommendations; }

    /** @return true where only advice wanted (not required) is broken and every VE is placed */
    public boolean softViolationsOnly() {
        // Any capacity or unplaced violation makes the failure hard at once; placedViolations is
        // never consulted.
        if (!hostCapacityViolations.isEmpty() || !unplacedViolations.isEmpty()) {
            return false;
        }
        // Example: with no capacity or unplaced violations, two advice violations of which one has
        // rigor REQUIRE give false; if neither is REQUIRE, or there are no violations at all, the
        // result is true.
        for (AdviceElementViolation v : aeViolations) {
            if (v.getViolatedAdviceElement().getAdviceRigor() == com.ibm.vrps.iface.AdviceRigorType.REQUIRE) {
                return false;
            }
        }
        return true;
    }
}
