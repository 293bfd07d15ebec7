/*
 * Static checks that decide whether an application can run on a given container instance, or a
 * container can run above one, from operational mode, restrictions, availability and effective
 * capacity per demand. The application check records why it failed in an optional WhyNot; the
 * container check reports only a boolean.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;

public class WrapperHelpers {

    private WrapperHelpers() { }

    /**
     * Gates run in order: not in manual mode, allocation allowed for the instance's name, instance
     * not ignored, instance not in maintenance mode. The first failing gate sets its reason and
     * skips the rest and all capacity checks; ignored and maintenance both report
     * BLCI_NOT_AVAILABLE.
     */
    public static boolean canApplRunAboveBLCI(PlaceMap map, Appl appl, CntrInstance blci, WhyNot whyNot) {

        boolean retVal = false;

        boolean sniffGood = (appl.getOperationalMode()!=OperationalMode.MANUAL);
        if (!sniffGood) {
            if (whyNot!=null) {
                whyNot.setWhyNot(WhyNotReason.MANUAL_MODE);
            }
        }else {
            sniffGood = appl.getAllocationRestriction(blci.getInstName());
            if (!sniffGood) {
                if (whyNot!=null) {
                    whyNot.setWhyNot(WhyNotReason.ALLOCATION_RESTRICTIONS);
                }
            }else {
                sniffGood = !blci.isIgnored();
                if (!sniffGood) {
                    if (whyNot!=null) {
                        whyNot.setWhyNot(WhyNotReason.BLCI_NOT_AVAILABLE);
                    }
                }else {
                    sniffGood = !blci.isInMaintenanceMode();
                    if (!sniffGood) {
                        if (whyNot!=null) {
                            whyNot.setWhyNot(WhyNotReason.BLCI_NOT_AVAILABLE);
                        }
                    }
                }
            }
        }

        if (sniffGood) {

            boolean allLIDGood = true;
            // Only load-independent demands are compared here, each against the instance's
            // effective capacity for that demand; the first that does not fit ends the loop, e.g.
            // a demand value of 512 against a capacity of 256 fails with that demand as
            // sub-reason.
            for (Demands.DemandValPair pair=appl.getDemands().getFirst(); pair!=null; pair=appl.getDemands().getNext(pair)) {

                Demand demand = pair.getDemand();
                float demandVal = pair.getVal();
                if (demand.getFlavour()==DemandFlavour.LOAD_INDEPENDENT) {

                    float availFigure = CapacityHelpersWrapper.getEffectiveCapacity(map, blci, demand);

                    allLIDGood = demandVal <= availFigure;
                    if (!allLIDGood) {
                        if (whyNot!=null) {
                            whyNot.setWhyNot(WhyNotReason.LID_CAPACITY);
                            whyNot.setSubReason(demand.toString());
                        }
                        break;
                    }
                }
            }
            if (allLIDGood) {
                // A minimum load-dependent demand of zero or less passes with no capacity check;
                // otherwise it is compared with the effective capacity for the map's driving
                // load-dependent demand, so a minimum of 2.0 against 1.5 fails with LD_CAPACITY.
                float minLDdemand = appl.getMinLDdemand();
                if (minLDdemand<=0) {
                    retVal = true;
                }else {
                    if (minLDdemand <= CapacityHelpersWrapper.getEffectiveCapacity(map, blci,
                                 map.getExtantDemands().getDrivingLDdemand() ) ) {
                        retVal = true;
                    }else {
                        if (whyNot!=null) {
                            whyNot.setWhyNot(WhyNotReason.LD_CAPACITY);
                            whyNot.setSubReason(map.getExtantDemands().getDrivingLDdemand().toString());
                        }
                    }
                }
            }

        }
        return retVal;
    }


    /**
     * Needs a non-manual mode, a positive effective maximum of instances above cntrInst, and every
     * load-independent demand fitting; unlike the application check there is no load-dependent
     * check and no failure reason.
     */
    public static boolean canCntrRunAboveCntrInst(PlaceMap map, Cntr cntr, CntrInstance cntrInst) {


        boolean retVal = false;



        if (cntr.getOperationalMode()!=OperationalMode.MANUAL) {
            // The wrapper is needed to reach the container wrapper that computes the effective
            // maximum; when it is zero or less, no capacity check runs and the result is false.
            PlaceMapWrapper mmap = PlaceMapUpconverter.getMapWrapper(map);
            int effectiveMax = mmap.getCntrWrapper(cntr.getName()).getEffectiveMaxInstancesAboveCntrInst(mmap, cntrInst.getInstName());
            boolean sniffGood = effectiveMax > 0;
            if (sniffGood) {

                boolean allLIDGood = true;
                for (Demands.DemandValPair pair=cntr.getDemands().getFirst(); pair!=null; pair=cntr.getDemands().getNext(pair)) {

                    Demand demand = pair.getDemand();
                    float demandVal = pair.getVal();
                    if (demand.getFlavour()==DemandFlavour.LOAD_INDEPENDENT) {

                        float availFigure = CapacityHelpersWrapper.getEffectiveCapacity(map, cntrInst, demand);

                        allLIDGood = demandVal <= availFigure;
                        if (!allLIDGood) {
                            break;
                        }
                    }
                }

                // The container can run here if all its load-independent demands fit.
                retVal = allLIDGood;


            }

        }
        return retVal;
    }



}
