package com.ibm.apc.brain.entitlements;

import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.Collection;
import java.util.Map;

/**
 * EntitlementObserver monitors performance and generates usage metrics.
 * It must be provided with interested BucketsOfEntitlements in order to
 * be able to do any observation and computation.
 * 
 */
public interface EntitlementObserver extends VSPDeepCopyable<EntitlementObserver>{

	/**
	 * This will return no more than 3.
	 * The second decimal place of each digit corresponds to the BoE.
	 * The arrangement of overage must be [BoE1,BoE2,BoE3].
	 * 
	 * So 001002500 means that BoE2 is over by 25 units.
	 * 
	 * @return int
	 */
	public int getSimplisticSummary();
	
	/**
	 * Each BoE must have a total usage so far.
	 * For example, given a mapping of which Primitives are using under BDboes and a set of ECPUs
	 * the results of the observer must be:
	 * {boe1 => 50, boe2 => 20, boe3 => 25}
	 * if and only if boe1,{blue, green}, 15, yellow,20
	 * 				  boe2,{red}, 10
	 * 					   boe3,{yellow},5
	 * (assuming no overlaps etc)
	 * 
	 * @return Map<BoEID,Integer> the Integer is as a unit of computing
	 */
	public Map<BoEID,Integer> getPerBucketUsage();
		
	/**
	 * How many of the BoEs that this BEO object is interested in
	 * (typically a logically sequential set) are exceeding their
	 * maximum amount?
	 * 
	 * @return int 
	 */
	public int howManyBoEsOver();
	
	/**
	 * List those BoEs that have exceeded their amount.
	 * The key in the should integer is the the amount that it is over by.
	 * 
	 * @return Map<BoEID,Integer> the Integer is as a unit of computing
	 */
	public Map<BoEID,Integer> getBoEsOver();
	
	/**
	 * Work out how many units the given BoE is over by!
	 * 
	 * @param boeID
	 * @return an int that is >=0. 0 means not over and positive means over and this is by how much.
	 */
	public int getAmountOver(BoEID boeID);
	
	/**
	 * Sometimes you just don't want the flat total, in fact
	 * generally you don't because that doesn't tell you where
	 * the loading is coming from.
	 * 
	 * The integers are the observed amount
	 * 
	 * e.g.
	 *      {	boe1 : 	{ bdBlci2 : 10, appBlci : 5},
	 *          boe2 :  { appBlci : 20}
	 *      boe3 : { bdBlci3 : 100}
	 * 
	 * @return the observed amount per BLCI for each BoE
	 */
	public Map<BoEID,Map<PrimInstName<PrimCntr>,Integer>> getMaxForBoEs();
	
	/**
	 * Single-BoE form of getMaxForBoEs: keyed by container instance name, each value an observed
	 * amount for the given boeID.
	 */
	public Map<PrimInstName<PrimCntr>,Integer> getMaxForBoEPerBLCI( BoEID boeID );
	
	/**
	 *  Given a BoE id and a "BLCI", return the usage.
	 *  Convenience/optimisation of "getMaxForBoEs().get(boe).get(blci)"
	 * 
	 * @param boeID
	 * @param blciID
	 * @return the observed amount for the BoE on the BLCI
	 */
	public int getMaxForBoEOnBLCI( BoEID boeID, PrimInstName<PrimCntr> blciID );
	
    /**
     * So... this is a starting point for getting the triage list mechanics sorted.  It is sufficient for what we need right now,
     * a simple two dimensional shake.  Given an over entitled boe, we need to do a couple of passes over a stack of containers starting from the bottom
     * and reporting stoppables at the top level.  The idea is that we walk up the units of scheduling for boe12345 stopping stuff at each level that we
     * come across until we're good.  Once we've hit boe12345 on a node, we leave it running.
     *   
     *           Unit3(entitled) --race
     *           /
     *          /
     *         /
     *        /
     *       Unit2
     *      /     \
     *     /       \
     *    /         \ 
     * Unit1       Unit4---race
     * Unit0       Unit5
     *                               
     * So if you pick up BoE-12345 and it's sitting on Unit1, then you stop Unit2, save Unit1, stop Unit3, stop Unit4, save Unit5, and kill races.
     *@return a collection of the stppables that apply.
     */
    public Collection< PrimInstName< ? extends PrimType> > getContributingStoppableInsts ( BoEID over );
    /**
     * Counterpart of getContributingStoppableInsts for the same over-entitled BoE; the names
     * returned may be of any prim type, not only containers.
     */
    public Collection< PrimInstName< ? extends PrimType> > getContributingUnstoppableInsts ( BoEID over );

    /**
     * One way of doing this is gather a lot of information, or a "parse", of the problems instead of a single list.  We know that we have
     * a latent damage list (like an RSU or a LPAR).  We know the list of over entitled BoEs.  So, we can make a list of actions to take as
     * in "and if you want to deal with that you want to do one of the following ...".  We'll have such a map for each Latent Damage.
     * So the map might look like:
     * 
     * { do.this : [this.or.this, this , that, theother],
     * 	 that    : [this,that,theother]
     * }
     * 
     * So, "do that" if you want to solve the problem.  Roughly the same as stacking up the list to walk moving up.  We have a map for each 
     * instance of latent damage, and we're choosing one from each.   
     *
     *@return a map of lists of stoppables grouped by latent damages, along with the over containers.
     **/
    public Map< BoEID,Collection<PrimInstName<? extends PrimType>>> getStoppableByBoE ();
    /**
     * Keyed by BoE id like getStoppableByBoE, each value holding that BoE's unstoppable instance
     * names, which may be of any prim type.
     */
    public Map< BoEID,Collection<PrimInstName<? extends PrimType>>> getUnstoppableByBoE ();

    /**
     * Bit of a guess here... this is the "forward" version of this ...
     * @param latentDamage
     * @return a set of PrimInstName.  The semantics here are that if you want to sort this problem, you have to stop ALL of these.
     */
    public Collection <PrimInstName<? extends PrimType>> whatWouldIhaveToStopToStop ( PrimInstName<? extends PrimType> latentDamage);
    
    /**
     * 
     * And a parse for all of the LD by itself, since the same LD might appear in multiple BoE contributions.
     *
     *@return a Map of Items to force downs for each latent damage point in the tree of performance or holes.
     **/
    public Map< PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> getWhatWouldHaveToStop();
    
}
