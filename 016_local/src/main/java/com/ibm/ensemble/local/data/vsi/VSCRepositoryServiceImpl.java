package com.ibm.ensemble.local.data.vsi;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.services.factory.ServicesFactory;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.IDataModelService;
import com.ibm.ensemble.datamodel.util.pubint.IVSCRepositoryService;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;

/**
 * The repository of registered virtual-system collections, read from the pools' data model: a
 * collection is found in the pool that holds it, with its virtual systems.
 */
public class VSCRepositoryServiceImpl implements IVSCRepositoryService {

   private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;

   private static final String CLASS_NAME = VSCRepositoryServiceImpl.class.getName();

   private static final Logger LOGGER = Logger.getLogger(VSCRepositoryServiceImpl.class.getPackage().getName());

   /**
    * @return the collection of that id from the first pool that holds it, or null where no pool
    *         does or the data model can not be read
    */
   public VSCInfo getVSCInfo(IJobContext jobContext, String vscId) {
      IDataModelService dataModel = ServicesFactory.getDataModelService();
      try {
         for (String ensembleId : dataModel.getEnsembleIds(jobContext)) {
            EnsembleInfo ensembleInfo = dataModel.getEnsembleInfo(jobContext, ensembleId, true);
            VSCInfo vscInfo = ensembleInfo == null ? null : ensembleInfo.getVSC(vscId);
            if (vscInfo != null) {
               return vscInfo;
            }
         }
      } catch (DataModelException e) {
         LOGGER.log(Level.SEVERE, CLASS_NAME + "." + "getVSCInfo()" + "\n" + " vscId:              " + vscId, e);
      }
      return null;
   }
}
