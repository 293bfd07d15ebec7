/*
 * Base environment for replaying without a live system. It stores the replayed configuration and
 * origin ID, and answers service lookups with fake managers, a fake message formatter, fake
 * runnable specifics, a fake predictor factory and a fake changes executor. VV sensing is absent,
 * and no map visitors are ever supplied. Subclasses need only pass the origin ID and
 * configuration.
 */
package com.ibm.apc.replayer;

import com.ibm.amp.statesensor.factory.AMPCFactory;
import com.ibm.amp.statesensor.factory.fake.AMPCFactoryFakeImpl;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.controller.specifics.APCRunnableSpecifics;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsFakeImpl;
import com.ibm.apc.dp.mapper.APCDPMapManager;
import com.ibm.apc.dp.mapper.fakeimpls.APCDPMapManagerFakeImpl;
import com.ibm.apc.environment.APCEnvironment;
import com.ibm.apc.environment.APCEnvironmentAbstractImpl;
import com.ibm.apc.executor.fakeimpl.APCExecutorChangesFakeImpl;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.licence.mapper.APCLMManager;
import com.ibm.apc.licence.mapper.fakeimpl.APCLMManagerFakeImpl;
import com.ibm.apc.mapper.APCMap;
import com.ibm.apc.mapper.APCMapManager;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.msgformatter.impl.APCFakeMsgFormatterImpl;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.predictor.APCPredictor;
import com.ibm.apc.predictor.factory.fake.APCPredictorFactoryFakeImpl;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.fakeimpls.APCVVMapManagerFakeImpl;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.fakeimpls.APCXDMapManagerFakeImpl;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Collection;
import java.util.Collections;

public abstract class EnvironmentForReplayerImpl extends
        APCEnvironmentAbstractImpl implements APCEnvironment {
    /**
     * Configuration supplied at construction and returned by both configuration getters.
     */
    private final APCConfiguration apcConfig;

    /**
     * Sets the origin ID that the fake manager getters look up, then registers the fake changes
     * executor factory.
     */
    public EnvironmentForReplayerImpl(final int originID,
            final APCConfiguration apcConfig) {
        this.apcConfig = apcConfig;
        setOriginID(originID);
        primeExecutor();
    }

    private void primeExecutor() {
        setAPCExecutor(new APCExecutorChangesFakeImpl.APCExecutorChangesFakeImplFactory());
    }

    public AMPCFactory accessAMPCFactory() {
        return AMPCFactoryFakeImpl.getInstance(accessTimeBridge());
    }

    /**
     * A new real time bridge is made on every call, so each AMPC factory lookup passes a fresh
     * one.
     */
    public VSPTimeBridge accessTimeBridge() {
        return new VSPTimeBridgeRealImpl();
    }

    public boolean amRunningInLegacyXD() {
        return false;
    }

    public APCMsgFormatter createAPCMsgFormatter() {
        return new APCFakeMsgFormatterImpl();
    }

    /**
     * The location is ignored; the result is the same fake formatter type as the no-argument form
     * returns.
     */
    public APCMsgFormatter createAPCMsgFormatter(final String messagesLocation) {
        return createAPCMsgFormatter();
    }

    public APCRunnableSpecifics createAPCRunnableSpecifics() {
        return new APCRunnableSpecificsFakeImpl();
    }

    public APCConfiguration getAPCConfiguration() {
        return apcConfig;
    }

    /**
     * Casts the stored configuration, so this throws ClassCastException when the configuration
     * does not implement APCConfigurationWrite.
     */
    public APCConfigurationWrite getAPCConfigurationWrite() {
        return (APCConfigurationWrite) apcConfig;
    }

    /**
     * Each manager getter looks up its fake implementation by this environment's origin ID.
     */
    public APCDPMapManager getAPCDPExistingMapManager() {
        return APCDPMapManagerFakeImpl.getInstance(accessOriginID());
    }

    public APCLMManager getAPCLMManager() {
        return APCLMManagerFakeImpl.getInstance(accessOriginID());
    }

    public APCVVMapManager getAPCVVMapManager() {
        return APCVVMapManagerFakeImpl.getInstance(accessOriginID());
    }

    public APCXDMapManager getAPCXDMapManager() {
        return APCXDMapManagerFakeImpl.getInstance(accessOriginID());
    }

    public <M extends APCMap> Collection<APCModifier<M>> getMapVisitors(
            final APCMapManager<M> mapMgr) {
        return Collections.emptySet();
    }

    public VSPThingFactory<APCPredictor> accessAPCPredictorFactory() {
        return new APCPredictorFactoryFakeImpl();
    }

    /**
     * No VV sensor exists during replay; callers get null, and ungetVVSensor does nothing.
     */
    public VVStateSensor getVVSensor() {
        return null;
    }

    public void ungetVVSensor() {
    }

    public Collection<APCModifier<InAndOutPlaceMaps>> getXDOutboundMapVisitors(
            final APCXDMapManager xdMapMgr) {
        return Collections.emptySet();
    }
}
