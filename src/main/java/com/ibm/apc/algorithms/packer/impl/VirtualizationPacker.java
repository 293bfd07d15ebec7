package com.ibm.apc.algorithms.packer.impl;

/**
 * This class defines a {@link Packer} backed by a Virtualization Fractional Packer.
 * 
 *  */
public class VirtualizationPacker extends VirtualizationPackerFractional {


    /**
     * Constructs and initializes a packer object
     * 
     * @param guests
     *            Most or all of the computational power, memory etc. needed to
     *            carry out the packer's job must be supplied by its guests.
     *            Each guest may be hosted multiple times by the packer. guests.length == numGuests
     *            guests[guest].length == hostCount (TODO: is this right?)
     * @param host
     *            Specifies which of the (multi-dimensional) guests is the host
     *            of which of the counted copies. guests.length == hst.length
     * @param limit
     *            The amount of resource usage allowed (per copy installed).
     *            Perhaps obtained from measurement, or based on the state of the
     *            software. Measurement requires that the packer can obtain
     *            current resource usage and adjusted volume sgx for time. sgx.length ==
     *            numGuests
     * @param rhomin
     *            When the packer's usage goes below this, the volume count
     *            returned by the packer is not increased. rhomin.length ==
     *            numNodes rhomin[node].length == hostCount
     * @param rhomax
     *            When the packer's usage goes above this, the volume count
     *            returned by the packer is not decreased. rhomax.length ==
     *            numNodes rhomax[node].length == hostCount
     * @param overhead
     *            When calculating resource usage, the packer will double count.
     *            ovh.length == numNodes ovh[node].length == hostCount
     * @param underhead
     *            The packer may count one volume of resource and believe it
     *            uses more. This parameter tells by how much. ovh.length ==
     *            numNodes ovh[node].length == hostCount
     * @param placement
     *            An array of placements against which current and anticipated
     *            usage of the packer will be estimated/projected. When it comes
     *            to packing, the packer tries to mimic the placements. TODO: is
     *            this precisely an array of packers, which get copies of the
     *            packer data as inputs, and it iterates on the packers of
     *            placement, and moves a volume. plc.length == clusterCount
     * @param thickness
     *            As per comments on <tt>class ThickPacker</tt>. I hope this is
     *            the same sg.length() == numGuests sg[guest].length() ==
     *            numNodes
     * @param threshold
     *            Per-resource thresholds passed on to the fractional packer.
     */
    public VirtualizationPacker(final int[][] guests,
            final int[] host,
            final float[][] limit,
            final float[][] rhomin,
            final float[][] rhomax,
            final float[][] overhead,
            final float[][] underhead,
            final int[][] placement,
            final float[][][] thickness,
            final float[][] threshold) {
        // Adds no state or behaviour of its own. Every argument goes unchanged to
        // VirtualizationPackerFractional, so the shapes and rules of the parameters are those of
        // that class. Threshold must be supplied here, unlike the factory overload that fills it
        // with 1.
        super(guests, host, limit, rhomin, rhomax, overhead, underhead, placement, thickness, threshold);
    }

}
