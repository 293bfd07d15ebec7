package com.ibm.apc.utility.impl;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;

/**
 * A utility function based on reservation, demand, shares and a stretch
 * factor.
 */
public class UtilityFunctionVMShares implements UtilityFunction, VSPReplayable {
	private static final String fullClassName = UtilityFunctionVMShares.class
			.getName();
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 2349807294872947L;

	/**.
	 * This is the amount of capacity below which we get zero utility.  It should be spread among the affinity group evenly,
	 * but really can be spread non-evenly.
	 */
    private final float reservation;

	/**
	 * This is the maximum amount of capacity that we can ever receive
	 */
	private final float demand;

	/**
	 * This is the relative share, which is CPU's typically have the default,
	 * which is 1000.
	 */
	private final float shares;

	/**
	 * this is our stretch factor, which determines the speed at which we, as a
	 * user, reach Max utility
	 */
	private final float stretch;

	/**
	 * The constructor.
	 * 
	 * @param demand
	 *            the amount of total demand that we place on the system
	 * @param reservation the amount that we must get to get anything at all
	 */
	public UtilityFunctionVMShares(float reservation, float demand, float shares,
			float stretchFactor) {
        this.reservation = reservation;
		this.demand = demand;
		this.shares = shares;

		this.stretch = stretchFactor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getUtility(float)
	 */
	public float getUtility(float capacity) {
        // Below reservation, utility is 0. From reservation on, it rises as 1 - exp(-(c -
        // reservation) / (shares * stretch)). Capacity is clipped at demand, so utility stops
        // rising there. Example with reservation 100, demand 1100, shares 1000 and stretch 1:
        // capacity 600 gives about 0.393, and capacity 2000 counts as 1100 and gives about 0.632.
        float retVal;

        // If we're below reservation, we get nothing
        if ( capacity < this.reservation ) {
            retVal = 0F;
        }
        else if (0f != shares && 0f!= this.stretch ) {
    		retVal = (float)( 1.0 - Math.exp( -( Math.min( capacity, demand ) - this.reservation ) / ( shares * this.stretch ) ) );
        } else {
            // Zero shares or stretch would make the exponent divide by zero, so this returns
            // negative infinity instead. It is reached only at or above reservation.
            retVal = Float.NEGATIVE_INFINITY;
        }

		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocation(float)
	 */
	public float getAllocation(float value) {
        float retVal;

        // This inverts getUtility: with the numbers above, value 0.393 gives about 600. Value 1
        // makes log return negative infinity, so tmp is positive infinity. A value above 1 makes
        // log NaN, and NaN fails every comparison. In both cases the result is demand.
        final float tmp = (float) ( this.reservation - shares * this.stretch * Math.log( 1 - value ) );

        // If we get more capacity than we can demand, return our demand
        if ( tmp <= demand ) {

            // If the value is not large enough for us
            if ( tmp < reservation ) {
                // Negative values push tmp below reservation, and the allocation is raised back to
                // reservation.
                retVal = reservation;
            } else {
                retVal = tmp;
            }
        } else {
            retVal = demand;
        }

        return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getMaxAllocation()
	 */
	public float getMaxAllocation() {
		// The max allocation is what we demand... Shocking.
		return demand;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocationDerivative(float)
	 */
	public float getAllocationDerivative(float ut) {
        final float retVal;
        
        // The allocation is taken at ut itself. Once it reaches demand, the slope is 0.
        final float alloc = getAllocation(ut);

        // If we get more capacity than we can demand, return our demand
        if ( alloc >= demand ) {
            retVal = 0F;
        }
        // If the utility is invalid or not large enough for us
        else if ( alloc <= reservation ) {
            retVal = 0F;
        } else {
            // This is the derivative of reservation - shares * stretch * ln(1 - ut) with respect
            // to ut. It grows without bound as ut nears 1.
            retVal = (float)( this.shares * this.stretch / (1.0 - ut ) );
        }

        return retVal;	
    }

	/**
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getDemandFactor()
	 */
	public float getDemandFactor() {
		throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String retString = "{" + shortClassName + " res=" + this.reservation
				+ ", demand=" + demand + ", shares=" + shares + ", stretch="
				+ this.stretch + "}";
		return retString;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#verboseToString()
	 */
	public String verboseToString() {
		return toString();
	}

	/**
	 * @return The amount of shares part of the utility. Good for determining if
	 *         the CPUs are overloaded
	 */
	public float getShares() {
		return shares;
	}

	/** 
	 * Produces a list of the IDs that this thing can replay.
	 * 
	 * @return a collection of IDs that this thing can replay.
	 */
	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	/** 
	 * Builds the thing whole, pruning and splitting and dispatching
	 * 
	 * @param input the input to replay
	 * @param rHelper for replaying dudperson objects
	 * @return a response object with the new object, or the problems with building it.
	 * 		May be null.
	 */
	public static VSPReplayResponse<UtilityFunctionVMShares> replayFromWholeToString(final String input,
			final VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionVMShares> retVal;
		
		final String res = VSPPruningHelpers.pruneSquiggles( input );
		
		// note: you don't actually need this step if you're not dispatching
		final Map<String,String> typedSplit = VSPSplitter.splitString( res );
		
		retVal = replayFromTypedSplit( typedSplit , rHelper);
		
		return retVal;
	}

	/** 
	 * Dispatches all the IDs that are handled by this class, from a certain
	 * state.
	 * 
	 * @param typedSplit the typed split to use
	 * @param rHelper for replaying dudperson objects
	 * @return the replay response object
	 */
	public static VSPReplayResponse<UtilityFunctionVMShares> replayFromTypedSplit(final Map<String, String> typedSplit,
			 VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionVMShares> retVal;
		
		final String realClassName = typedSplit.get( "__NO_KEY__" );
		
		if ( shortClassName.equals( realClassName ) ) {
			retVal = replayFromTypedSplitInternal( typedSplit, rHelper );
		} else {
			// In this case, it wasn't our class name, so the return value will be null
			retVal = null;
		}
		
		return retVal;
	}

	/** 
	 * Builds the internal object, from a NON-PRUNED SPLIT remember.
	 * 
	 * @param typedSplit
	 * @param rHelper for replaying dudperson objects
	 * @return the replay result
	 */
	@SuppressWarnings("unchecked")
	private static VSPReplayResponse<UtilityFunctionVMShares> replayFromTypedSplitInternal(final Map<String, String> typedSplit,
			 VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionVMShares> realRetVal;
		Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

        // The key "res" matches the label toString writes, not the field name, and the other keys
        // also follow toString, so the two must change together. A missing or malformed value
        // throws from parseFloat, and problemsEncountered is always returned empty.
        final String reservationStr = typedSplit.get( "res" );
		final String demandStr = typedSplit.get( "demand" );
		final String sharesStr = typedSplit.get( "shares" );
		final String stretchStr = typedSplit.get( "stretch" );

		final float reservation, demand, shares, stretch;
		
			reservation = Float.parseFloat( reservationStr );
			demand = Float.parseFloat( demandStr );
			shares = Float.parseFloat( sharesStr );
			stretch = Float.parseFloat( stretchStr );

		{
			UtilityFunctionVMShares ut = new UtilityFunctionVMShares( reservation, demand, 
					 shares, stretch );
			
			realRetVal = new VSPReplayResponse<UtilityFunctionVMShares>( ut, problemsEncountered );
		}

		return realRetVal;
	}
}
