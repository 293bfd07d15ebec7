/*
 * Adjusts each node in an APCXDMap so that placement sees only the capacity it may use. For every
 * node it records a CPU factor and a predicted background CPU load. It also computes RAM to hold
 * back as a fraction plus a fixed amount, capped at the node's memory. When free-memory mode is
 * on, it sets usable memory to the node's free memory plus memory held by its servers that are not
 * down. Global values come from configuration, and per-node overrides use keys formed as the
 * global key, a ".", then the short node name.
 */
package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifierAbstract;
import com.ibm.apc.xd.background.predictor.APCXDBLP;
import com.ibm.apc.xd.background.predictor.factory.APCXDBLPFactory;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.configuration.VSPConfiguration;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCXDNodeShrinkerImpl extends
		APCModifierAbstract<APCXDMap> implements APCModifier<APCXDMap>, VSPSingleton {
	private final static String fullClassName = APCXDNodeShrinkerImpl.class.getName();
	/**
	 * Text after the last '.', so the full name reduces to APCXDNodeShrinkerImpl; with no '.' at
	 * all, lastIndexOf gives -1 and the whole name is kept.
	 */
	private final static String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
	private final static Logger logger = Logger.getLogger(fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);
	/**
	 * Built once per instance for the hosting cell; it may be null, which visit checks before
	 * asking for background predictions.
	 */
	private final APCXDBLP blp = APCXDBLPFactory.getBackgroundLoadPredictor(APCXDHelpers.getHostingCellName());
	
	/**
	 * Returns the instance held by the environment's singleton registry, creating it through the
	 * factory on first request; the private constructor leaves this as the way to obtain one from
	 * outside.
	 */
	public static APCXDNodeShrinkerImpl getInstance()	{
		return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(
				APCXDNodeShrinkerImpl.class, null, new VSPSingletonRegistry.VSPSingletonFactory<APCXDNodeShrinkerImpl>() {
					public APCXDNodeShrinkerImpl create() {
						return new APCXDNodeShrinkerImpl();
					}
				});
	}
	
	private APCXDNodeShrinkerImpl() {
		super(null,shortClassName,APCModifier.APCModifierType.CAPACITY);
	}
	
	/**
	 * Adds only FINER entry and exit tracing around the base class teardown.
	 */
	@Override
	public void tearDown() {
		if (logger.isLoggable(Level.FINER))
			logger.entering(fullClassName, "tearDown");
			super.tearDown();
		if (logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName, "tearDown");
	}
	
	/**
	 * Updates the nodes of the given map in place and returns the same map object.
	 */
	public APCXDMap visit(APCXDMap map)	{
		if (logger.isLoggable(Level.FINER))
			logger.entering(fullClassName, "visitMap");
		
		boolean reserveFreeMemory = VSPConfigurationHelpers.getAsBoolean(APCEnvironmentHolder.getEnvironment().getAPCConfiguration(), APCXDConfigurationDefaults.APC_XD_USE_NODE_FREE_MEM_CP);
		
		VSPConfiguration apcConfiguration = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
		// Global values are read once per visit, so every node without its own override gets the
		// same fallback.
		float allNodesCPUShrinkageFactor  = getAllNodesCPUShrinkageFactor(apcConfiguration);
		float allNodesRAMShrinkageFactor  = getAllNodesRAMShrinkageFactor(apcConfiguration);
		float allNodesRAMShrinkageFixed   = getAllNodesRAMShrinkageFixed(apcConfiguration);
				
		final float[] bglCollection;
		// Names are collected in getNodeRef iteration order, and the loop below reads predictions
		// by a running index over the same collection, so both loops rely on the same order and on
		// one prediction per name.
		if (VSPConfigurationHelpers.getAsBoolean(apcConfiguration, APCXDConfigurationDefaults.APC_XD_NODE_USE_BACKGROUND_CPU_CP))	{
			if (null != blp){
				String[] nameCollection = new String[map.getNodeRef().size()];
				int i=0;
				for(APCXDNode node:(Collection<APCXDNode>) (Collection) map.getNodeRef())
					nameCollection[i++]=node.getShortNodeName();
				bglCollection = blp.predictNodeBackground(nameCollection);
			} else {
				// With no predictor, or with the feature disabled below, background load is taken
				// as 0 for every node.
				bglCollection = null;
			}
		} else {
			if (logger.isLoggable(Level.FINER))	{
				logger.logp(Level.FINER, fullClassName, "visitMap", "(Accounting for background CPU usage is disabled by configuration.");
			}
			bglCollection = null;
		}
		// Groups servers by full node name so each node's servers can be summed later; servers
		// without a node name are left out, and the map is built only in free-memory mode, which
		// is the only mode that reads it.
		Map<String,Collection<APCXDServer>> serversByNode = null;
		if(reserveFreeMemory)
		{
			serversByNode = VSPGenericsHelpers.newHashMap();
			for(APCXDServer server: (Collection<APCXDServer>) (Collection) map.getServerRef())
			{
				String fullNodeName = server.getFullNodeName();
				if(null != fullNodeName)
				{
					Collection<APCXDServer> serversOfNode = serversByNode.get(fullNodeName);
					if(null == serversOfNode)
					{
						serversOfNode = VSPGenericsHelpers.newArrayList();
						serversByNode.put(fullNodeName, serversOfNode);
					}
					serversOfNode.add(server);
				}
			}
		}
		int i=0;
		for(APCXDNode node: (Collection<APCXDNode>) (Collection) map.getNodeRef())
		{
			float nodeCPU  = node.getNodeSpeed();
			float thresCPU = null != bglCollection ? bglCollection[i] : 0;
			i++;
			
			Float nodeCPUShrinkageFactorNode = getNodeCPUShrinkageFactor(apcConfiguration, node.getShortNodeName());
			// A per-node value wins over the global one; for example, a per-node setting of 80
			// arrives here as 0.8.
			float thresholdCPU = (null != nodeCPUShrinkageFactorNode) ? nodeCPUShrinkageFactorNode.floatValue() : allNodesCPUShrinkageFactor;
			if ((nodeCPU-thresCPU)*thresholdCPU<0) {
				float usableCPU = 0;
			}
			if (logger.isLoggable(Level.FINER))	{
				logger.logp(Level.FINER, fullClassName, "visitMap", node.getFullName()+": nodeCPU == "+nodeCPU+", bck == "+thresCPU+", factor == "+thresholdCPU+".");
			}
			// The factor and background load are stored beside the node speed, which itself is
			// left unchanged.
			node.setNodeSpeedThreshold(thresholdCPU);
			node.setNodeSpeedBackground(thresCPU);

			float nodeRAM = node.getNodeMemory();
			Float nodeRAMShrinkageFixedNode = getNodeRAMShrinkageFixed(apcConfiguration, node.getShortNodeName());
			float thresRAMFixed = (null != nodeRAMShrinkageFixedNode)? nodeRAMShrinkageFixedNode.floatValue() : allNodesRAMShrinkageFixed;
			
			Float nodeRAMShrinkageFactorNode = getNodeRAMShrinkageFactor(apcConfiguration, node.getShortNodeName());
			float thresRAMFactor = (null != nodeRAMShrinkageFactorNode)? nodeRAMShrinkageFactorNode.floatValue() : allNodesRAMShrinkageFactor;
			
			// Example: nodeRAM 4096, percent 10 (factor 0.1) and fixed 512 give 409.6 + 512 =
			// 921.6; with fixed 4000 the sum 4409.6 exceeds 4096 and is capped to 4096.
			float ignoreRAM = (nodeRAM * thresRAMFactor) + thresRAMFixed;
			if(ignoreRAM > nodeRAM)
				ignoreRAM = nodeRAM;
			if (logger.isLoggable(Level.FINER))
			{
				logger.logp(Level.FINER, fullClassName, "visitMap", node.getFullName()+": nodeRAM == "+nodeRAM+", fixed == "+thresRAMFixed+", factor == "+thresRAMFactor+", ignoreRAM == "+ignoreRAM+".");				
			}
			node.setNodeMemoryNotToUse(ignoreRAM);
			// Without free-memory mode, the node gets only its memory-not-to-use value and the
			// usable-memory step is skipped.
			if(!reserveFreeMemory)
			{
				node.getNodeMemory();
				continue;
			}
			float existingJVMMemory = 0.0f;
			Collection<APCXDServer> serversOfNode = serversByNode.get(node.getFullName());
			if(null != serversOfNode)
			{
				for(APCXDServer server: serversOfNode)
				{
					float serverExistingJVMMemory = 0.0f;
					// Servers whose instance state is down add nothing to the node's existing JVM
					// memory.
					if(server.getServerInstanceState().isDown())
					{
						continue;
					}
					// servers without a current size are counted with their maximum heap size
					float currentSize = server.getCurrentSize();
					// A current size of 300 adds 300 whatever the max heap is; current 0 with max
					// heap 512 adds 512; when both are zero or less, the server adds nothing.
					if(currentSize <= 0)
					{
						float maxHeapSize = server.getMaxHeapSize();
						if(maxHeapSize > 0)
						{
							existingJVMMemory += maxHeapSize;
						}
					}
					else
					{
						existingJVMMemory += currentSize;
					}
				}
			}
			// Example: free memory 1000 plus servers holding 512 and 300 gives usable memory 1812.
			float nodeUsableRAM = node.getNodeFreeMemory() + existingJVMMemory;
			if (logger.isLoggable(Level.FINER))	{
				logger.logp(Level.FINER, fullClassName, "visitMap", node.getFullName()+": In free memory mode, nodeUsableRAM="+nodeUsableRAM+".");
			}
			node.setNodeUsableMemory(nodeUsableRAM);
		}
		if (logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName, "visitMap");
		return map;
	}
	
	/**
	 * The fixed amount is returned as read, with no scaling, unlike the percentage values.
	 */
	private float getAllNodesRAMShrinkageFixed(VSPConfiguration configuration) {
		float reservedMemory;
		final String methodName = "getAllNodesRAMShrinkageFixed"; 
		reservedMemory = VSPConfigurationHelpers.getAsFloat(
				configuration, APCXDConfigurationDefaults.APC_XD_NODE_RESERVED_MEM_FIXED_CP);
		if (logger.isLoggable(Level.FINER))
		{
			logger.logp(Level.FINER,fullClassName,methodName,"Global RAM shrinkage fixed value: "+reservedMemory);
		}
		return reservedMemory;
	}
	
	/**
	 * Returns null when the per-node key is absent or its value does not parse; the exception is
	 * only logged at FINER, so a malformed value makes the caller use the global amount.
	 */
	private Float getNodeRAMShrinkageFixed(VSPConfiguration configuration, String nodeName) {
		
		Float reservedMemory = null;
		final String methodName = "getNodeRAMShrinkageFixed"; 
		try	{
			String key = APCXDConfigurationDefaults.APC_XD_NODE_RESERVED_MEM_FIXED_CP+"."+nodeName;
			String fixedStr = configuration.getProperty(key); 
			if(null != fixedStr) {
				reservedMemory = Float.parseFloat(fixedStr);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER))	{
				logger.logp(Level.FINER, fullClassName, methodName, "Caught Exception: " + VSPPrintUtils.getStackTraceStr(e));
			}
		}
		
		if (logger.isLoggable(Level.FINER) && null!=reservedMemory) {
			logger.logp(Level.FINER, fullClassName, methodName,
					"Per-node RAM shrinkage fixed value for '" + nodeName
							+ "': " + reservedMemory);
		}
		return reservedMemory;
	}
	
	/**
	 * Converts the configured percentage to a fraction, for example 15 to 0.15.
	 */
	private float getAllNodesRAMShrinkageFactor(VSPConfiguration configuration) {
		float reservedProportion;
		final String methodName = "getAllNodesRAMShrinkageFactor"; 
		reservedProportion = VSPConfigurationHelpers.getAsFloat(
				configuration, APCXDConfigurationDefaults.APC_XD_NODE_RESERVED_MEM_PERCENT_CP);
		reservedProportion = reservedProportion / 100.0f;
		if (logger.isLoggable(Level.FINER))
		{
			logger.logp(Level.FINER,fullClassName,methodName,"Global RAM shrinkage factor: "+reservedProportion);
		}
		return reservedProportion;
	}

	/**
	 * Same lookup as the per-node fixed amount, but a parsed value is divided by 100; null still
	 * means absent or unparsable.
	 */
	private Float getNodeRAMShrinkageFactor(VSPConfiguration configuration,String nodeName) {
		Float reservedProportion = null;
		final String methodName = "getNodeRAMShrinkageFactor"; 
		try	{
			String key = APCXDConfigurationDefaults.APC_XD_NODE_RESERVED_MEM_PERCENT_CP+"."+nodeName;
			String fixedStr = configuration.getProperty(key); 
			if(null != fixedStr) {
				reservedProportion = Float.parseFloat(fixedStr);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER))	{
				logger.logp(Level.FINER, fullClassName, methodName, "Caught Exception: " + VSPPrintUtils.getStackTraceStr(e));
			}		
		}
		if (null!=reservedProportion) {
			reservedProportion = reservedProportion / 100.0f;
		}
		if (logger.isLoggable(Level.FINER) && null!=reservedProportion) {
			logger.logp(Level.FINER, fullClassName, methodName,
					"Per-node RAM shrinkage factor for '" + nodeName
							+ "': " + reservedProportion.floatValue());
		}
		return reservedProportion;
	}
	
	/**
	 * Resolves the global CPU factor in three steps: the custom property if it lies in 0 to 100,
	 * else the ARFM value from the helpers if it lies in 0 to 100, else the last-resort property.
	 * The result is divided by 100. -1 marks "no value yet", so a configured -1 counts as absent.
	 */
	private float getAllNodesCPUShrinkageFactor(VSPConfiguration configuration) {
		float uilizationPercentage = -1.0F;
		if(logger.isLoggable(Level.FINER))
			logger.entering(fullClassName,"getAllNodesShrinkageFactor");
		uilizationPercentage = VSPConfigurationHelpers.getWithDefaultAsFloat(
				configuration, APCXDConfigurationDefaults.APC_XD_NODE_LOAD_FACTOR_PERCENT_CP,-1.0F);
		// An out-of-range custom property is reset to -1 so the ARFM step below runs instead.
		if(-1.0F != uilizationPercentage) {
			if ((uilizationPercentage<0)||(uilizationPercentage>100)){
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER,fullClassName,"getAllNodesShrinkageFactor",
							"Invalid configuration setting in '"+APCXDConfigurationDefaults.APC_XD_NODE_LOAD_FACTOR_PERCENT_CP+"' custom property ("+uilizationPercentage+"), ignoring.");
				}
				uilizationPercentage = -1.0F; 
			} else {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER,fullClassName,"getAllNodesShrinkageFactor",
							"Read '"+APCXDConfigurationDefaults.APC_XD_NODE_LOAD_FACTOR_PERCENT_CP+
							"' custom property ("+uilizationPercentage+"), bypassing reading ARFM configuration.");
				}
			}
		}
		if(-1.0F == uilizationPercentage) { 
			uilizationPercentage = APCXDHelpers.getARFMCPULoadFactorPercent();
			// A negative ARFM value means it could not be read; values above 100 are rejected by
			// the next branch.
			if(uilizationPercentage < 0) 
			{
				if (logger.isLoggable(Level.FINER))	{
					logger.logp(Level.FINER, fullClassName, "getAllNodesShrinkageFactor",
							"Unable to read ARFM configuration for CPU utilisation percentage, "
							+ "no '" +APCXDConfigurationDefaults.APC_XD_NODE_LOAD_FACTOR_PERCENT_CP
							+"' custom property either.");
				}
				uilizationPercentage = -1.0F; 
			} else if ((uilizationPercentage<0)||(uilizationPercentage>100)) {
				if (logger.isLoggable(Level.FINER))	{
					logger.logp(Level.FINER, fullClassName, "getAllNodesShrinkageFactor",
							"Invalid ARFM configuration for CPU utilisation percentage ("+uilizationPercentage+
							"), no '"+APCXDConfigurationDefaults.APC_XD_NODE_LOAD_FACTOR_PERCENT_CP+"' custom property either.");
				}
				uilizationPercentage = -1.0F; 
			} else {
				if (logger.isLoggable(Level.FINER))	{
					logger.logp(Level.FINER, fullClassName, "getAllNodesShrinkageFactor",
							"Read ARFM configuration for CPU utilisation percentage, got value of "+uilizationPercentage+".");
				}
			}
			// Reached when neither the custom property nor the ARFM value was usable; the
			// last-resort property is used as read.
			if(uilizationPercentage == -1.0F)
			{
				uilizationPercentage = VSPConfigurationHelpers.getAsFloat(
						configuration, APCXDConfigurationDefaults.APC_XD_NODE_LOAD_FACTOR_PERCENT_LAST_RES_CP);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER,fullClassName,"getAllNodesShrinkageFactor","Falling back to last resort number: "+uilizationPercentage);
				}
			}
		} 
		// The chosen percentage becomes a fraction, for example 90 to 0.9.
		uilizationPercentage = uilizationPercentage / 100.0f;
		if(logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName,"getAllNodesShrinkageFactor",Float.valueOf(uilizationPercentage));
		return uilizationPercentage;
	}

	/**
	 * Returns the per-node CPU percentage as a fraction, or null when the key is absent or
	 * unparsable, in which case visit uses the global factor.
	 */
	private Float getNodeCPUShrinkageFactor(VSPConfiguration configuration,String nodeName) {
		Float uilizationPercentage = null;
		final String methodName = "getNodeCPUShrinkageFactor"; 
		try	{
			String key = APCXDConfigurationDefaults.APC_XD_NODE_LOAD_FACTOR_PERCENT_CP+"."+nodeName;
			String fixedStr = configuration.getProperty(key); 
			if(null != fixedStr) {
				uilizationPercentage = Float.parseFloat(fixedStr);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.FINER))	{
				logger.logp(Level.FINER, fullClassName, methodName, "Caught Exception: " + VSPPrintUtils.getStackTraceStr(e));
			}		
		}
		if (null!=uilizationPercentage) {
			uilizationPercentage = uilizationPercentage / 100.0f;
		}
		if (logger.isLoggable(Level.FINER) && null!=uilizationPercentage) {
			logger.logp(Level.FINER, fullClassName, methodName,
					"Per-node CPU shrinkage factor for '" + nodeName
							+ "': " + uilizationPercentage.floatValue());
		}
		return uilizationPercentage;
	}
}
