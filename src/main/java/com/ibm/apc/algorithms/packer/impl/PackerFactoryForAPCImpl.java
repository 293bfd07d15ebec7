/*
 * Builds APC packers for callers of PackerForAPC.PackerFactory, and each call returns a new packer
 * with no state kept in the factory. The two overloads that take rhomin, rhomax and underhead
 * build a fractional packer. The overload without them builds a non-fractional one. The overload
 * without a threshold builds a threshold matrix shaped like limit, fills it with 1, and then takes
 * the same fractional path as the full overload.
 */
package com.ibm.apc.algorithms.packer.impl;

import com.ibm.apc.algorithms.packer.PackerForAPC;

/**
 * See javadoc in <tt>Packer.java</tt>
 * 
 */
public class PackerFactoryForAPCImpl implements PackerForAPC.PackerFactory {
    /* Package: Interface-Mandated Overrides of PackerFactory */
    /** {@inheritDoc} */
    public PackerForAPC make(int[][] guests,
            int[] host,
            float[][] limit,
            float[][] rhomin,
            float[][] rhomax,
            float[][] overhead,
            float[][] underhead,
            int[][] placement,
            float[][][] thickness,
            int[] resourceCounts,
            float[][] threshold) {
        // All eleven arguments go to the fractional constructor unchanged and in the same order.
        return new VirtualizationPackerForAPCFractional(guests,
                                           host,
                                           limit,
                                           rhomin,
                                           rhomax,
                                           overhead,
                                           underhead,
                                           placement,
                                           thickness,
                                           resourceCounts,
                                           threshold);
    }

    /** {@inheritDoc} */
    public PackerForAPC make(int[][] guests,
            int[] host,
            float[][] limit,
            float[][] overhead,
            int[][] placement,
            float[][][] thickness,
            int[] resourceCounts,
            float[][] threshold) {
        // With no rhomin, rhomax or underhead supplied, the non-fractional packer is the one
        // built.
        return new VirtualizationPackerForAPCNonFractional(guests,
                                           host,
                                           limit,
                                           overhead,
                                           placement,
                                           thickness,
                                           resourceCounts,
                                           threshold);
    }

    /**
     * Same as the fractional overload, except that threshold is derived here instead of passed in.
     */
    public PackerForAPC make(int[][] guests,
            int[] host,
            float[][] limit,
            float[][] rhomin,
            float[][] rhomax,
            float[][] overhead,
            float[][] underhead,
            int[][] placement,
            float[][][] thickness,
            int[] resourceCounts) {
        // Threshold copies the jagged shape of limit, so limit and each of its rows must be
        // non-null. For example, limit rows of lengths 3 and 1 give {{1,1,1},{1}}.
        float [][] threshold = new float[limit.length][];
        for(int i = 0; i<threshold.length; ++i){
            threshold[i] = new float[limit[i].length];
            for(int r = 0; r<threshold[i].length; ++r){
                // Every entry defaults to 1.
                threshold[i][r] = 1f;
            }
        }
        // The call is the same as the full fractional overload, with the default threshold.
        return new VirtualizationPackerForAPCFractional(guests,
                                           host,
                                           limit,
                                           rhomin,
                                           rhomax,
                                           overhead,
                                           underhead,
                                           placement,
                                           thickness,
                                           resourceCounts,
                                           threshold);
    }

}
