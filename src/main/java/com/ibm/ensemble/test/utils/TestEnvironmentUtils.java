/*
 * Static helpers that send test-environment setup and data-model snapshots through one shared
 * IDMManager kept in a static field. setDmMgr must run before snapshotDM, snapshotDataModel or
 * either initializeFromEnv overload, since each of them calls through that field. The XML overload
 * parses the text into an Environment, hands its setting to the manager between preconfigure and
 * postconfigure, and wraps the returned setting in a new Environment. createEnsemble only fills a
 * new setting object and never touches the manager.
 */
package com.ibm.ensemble.test.utils;

import com.ibm.ensemble.test.env.EnsembleSetting;
import com.ibm.ensemble.test.env.Environment;
import com.ibm.ensemble.test.env.EnvironmentSetting;
import com.ibm.ensemble.test.env.util.IDMManager;

public class TestEnvironmentUtils {
    /**
     * Shared by every caller in the process and null until setDmMgr is called.
     */
    private static IDMManager dmMgr;

    public static IDMManager getDmMgr() {
        return dmMgr;
    }

    public static void setDmMgr(IDMManager dmMgr) {
        TestEnvironmentUtils.dmMgr = dmMgr;
    }

    public static Environment snapshotDM() throws Exception {
        EnvironmentSetting environmentSetting = snapshotDataModel();
        return new Environment(environmentSetting);
    }

    public static EnvironmentSetting snapshotDataModel() throws Exception {
        return dmMgr.snapshotDataModel();
    }

    public static EnsembleSetting createEnsemble(final String id, final String name, final Environment.EnsembleType type) {
        EnsembleSetting ensemble = new EnsembleSetting();
        ensemble.setEnsembleId(id);
        ensemble.setEnsembleType(type);
        ensemble.setEnsembleName(name);
        return ensemble;
    }

    public static Environment initializeFromEnv(String envXML) throws Exception{
        // There is no finally block, so if parsing or initialization throws, postconfigure is
        // never called after this.
        dmMgr.preconfigure();
        Environment env = new Environment(envXML);
        EnvironmentSetting environmentSetting = env.getEnvironmentSetting();
        EnvironmentSetting updatedEnvironmentSetting = initializeFromEnv(environmentSetting);
        Environment updatedEnv = new Environment(updatedEnvironmentSetting);
        dmMgr.postconfigure();
        return updatedEnv;
    }

    public static EnvironmentSetting initializeFromEnv(EnvironmentSetting env) throws Exception{
        return dmMgr.initializeFromEnv(env);
    }
    /**********************************************************************************************************
     *               Test Environment / Data Model Create / Delete / Mgr  -  Ends here
     **********************************************************************************************************/

    public static String getTestAdvisorWarningString () {
        // Returns a fixed banner that callers can print.
        return "************************************************************************\n" +
                " WARNING:\n\n TEST SHOULD BE RUN WITH ONLY 2 ADVISORS defined in Domains.properties:\n"+
                " 1. IPerformanceAdvisorService \n 2. ITestAdvisorService \n" +
                "************************************************************************";
    }
}
