/*
 * Declares the data-model reads and writes for pools, hosts, virtual systems and virtual-system
 * collections, each taking a job context and most a pool (ensemble) id. ServicesFactory makes it
 * from the configured class, defaulting to a local implementation, and shares one instance. Writes
 * through updateHS and updateVS take a DMStoreOperation saying whether the record is created,
 * updated or deleted.
 */
package com.ibm.ensemble.datamodel.util.pubint;

import java.util.List;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.imagehandler.pubint.ImageInfo;
import com.ibm.ensemble.common.ovf.OVFBean;

/**
 * The pool's data model as the placement service and the south-bound service read and change it.
 */
public interface IDataModelService {

    HSInfo getHSInfo(IJobContext jobContext, String ensembleId, String hsId);

    void updateHS(IJobContext jobContext, HSInfo hsInfo, DMStoreOperation op) throws DataModelException;

    List<String> getHostSystemsIds(IJobContext jobContext, String ensembleId);

    void updateVS(IJobContext jobContext, VSInfo vsInfo, DMStoreOperation op) throws DataModelException;

    /**
     * Takes both the parsed OVFBean and the raw OVF text and returns a Long, while getOVF takes
     * the collection id as a primitive long and the other collection methods take it as a String.
     */
    Long registerVSC(IJobContext jobContext, String ensembleId, OVFBean ovfBean, ImageInfo[] imageHandles, String ovf,
            String requestToken, String gemVscId) throws DataModelException;

    VSInfo getVSInfo(IJobContext jobContext, String ensembleId, String vsId);

    String getHostIdOfVS(IJobContext jobContext, String ensembleId, String vsId) throws DataModelException;

    List<String> getHostedVSIds(IJobContext jobContext, String ensembleId, String hsId);

    void deleteVS(IJobContext jobContext, String ensembleId, String vsId) throws DataModelException;

    List<String> getVirtualSystemIds(IJobContext jobContext, String ensembleId);

    List<String> getVSCMembers(IJobContext jobContext, String ensembleId, String vscId) throws DataModelException;

    void deleteVSC(IJobContext jobContext, String ensembleId, String vscId) throws DataModelException;

    List<String> listVSCs(IJobContext jobContext, String ensembleId) throws DataModelException;

    String getVscIdOfVS(IJobContext jobContext, String ensembleId, String vsId) throws DataModelException;

    String getOVF(IJobContext jobContext, String ensembleId, long vscId);

    List<String> getEnsembleIds(IJobContext jobContext);

    /**
     * The EnsembleInfo returned is itself the Environment, physical and virtual configuration
     * handed to planning; its getVE scans every collection it holds.
     */
    EnsembleInfo getEnsembleInfo(IJobContext jobContext, String ensembleId, boolean deep) throws DataModelException;

    String getNextVSCId(IJobContext jobContext, String ensembleId) throws DataModelException;

    String getNextVSId(IJobContext jobContext, String ensembleId) throws DataModelException;

    void unEncapsulateVS(IJobContext jobContext, String ensembleId, String vsId) throws DataModelException;
}
