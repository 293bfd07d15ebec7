/*
 * Serves host systems, virtual servers and virtual system collections from a persisted ensemble
 * data layer. Callers pass IDs as decimal strings, which are parsed to long keys and looked up
 * either through edl or through the static get methods of the entity types. Read methods copy
 * entity fields into HSInfo, VSInfo or EnsembleInfo objects. Update methods copy only the non-null
 * fields back, save, and on failure try one more save to close the open transaction.
 * getEnsembleInfo builds a full snapshot in its own EntityManager and retries on optimistic lock
 * failures. setTesting and isSleeping let a test hold getEnsembleInfo open just before it returns.
 */
package com.ibm.ensemble.local.data.vsi;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.VsiDefaults;
import com.ibm.ensemble.common.exceptions.DataModelException;
import com.ibm.ensemble.common.imagehandler.pubint.ImageInfo;
import com.ibm.ensemble.common.ovf.OVFBean;
import com.ibm.ensemble.datamodel.util.pubint.DMStoreOperation;
import com.ibm.ensemble.datamodel.util.pubint.EnsembleInfo;
import com.ibm.ensemble.datamodel.util.pubint.HSInfo;
import com.ibm.ensemble.datamodel.util.pubint.IDataModelService;
import com.ibm.ensemble.datamodel.util.pubint.VSCInfo;
import com.ibm.ensemble.datamodel.util.pubint.VSInfo;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.jobs.JobContextImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.NetworkInterface;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.EnsembleDataLayerImpl;
import com.ibm.ensemble.local.data.impl.EnsembleImpl;
import com.ibm.ensemble.local.data.impl.MemberImpl;
import com.ibm.ensemble.local.data.impl.VirtualServerImpl;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.OptimisticLockException;
import javax.persistence.RollbackException;

/**
 * An implementation of
 * {@link com.ibm.ensemble.datamodel.util.pubint.IDataModelService}.
 */
public class DataModelServiceImpl implements IDataModelService {

   private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
         "Program License Number: L-LHIH-7RRKU8\n" +
         "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
         "US Government Users Restricted Rights - Use, duplication or\n" +
         "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   /**
    * Holds the same string as CLASS.getName(), so log records from methods that use either one
    * carry the same class name.
    */
   static private final String CLASS_NAME = DataModelServiceImpl.class.getName();
   static final Class<DataModelServiceImpl> CLASS = DataModelServiceImpl.class;
   /**
    * The logger is named after the package, so every class in the package that uses the same name
    * shares its level and handlers.
    */
   private static final Logger LOGGER = Logger.getLogger(CLASS.getPackage().getName());

   /**
    * The data layer used for member and ensemble lookups; the constructor creates it, and because
    * the field is protected a subclass can assign another one.
    */
   protected transient EnsembleDataLayer edl;
   /**
    * When true, getEnsembleInfo calls testingGetEnsembelInfo before returning; volatile so a
    * change made by setTesting on another thread is seen by that polling loop.
    */
   private transient volatile boolean testing = false;
   /**
    * True only while testingGetEnsembelInfo is in its sleep loop; isSleeping reads it from other
    * threads, which is why it is volatile.
    */
   private transient volatile boolean sleeping = false;

   public DataModelServiceImpl() {
      edl = new EnsembleDataLayerImpl();
   }

   /**
    * Never throws: every failure is logged through LOGGER.throwing and the caller gets null. The
    * ensembleId is copied into the result without being checked against the member's ensemble.
    */
   public HSInfo getHSInfo(IJobContext jobContext, String ensembleId, String hsId) {
      final String METHOD = "getHSInfo";
      LOGGER.entering(CLASS.getName(), METHOD);
      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append(METHOD).append("()").toString());
      }
      HSInfo hsInfo = null;
      try {
         // The exception is caught by the outer catch, so a null hsId makes the method return
         // null.
         if (hsId == null) {
            throw new DataModelException(" hsId was not specified. ");
         }
         long idAsLong = 0;
         try {
            // A decimal string such as "42" becomes 42L, while "abc" raises NumberFormatException,
            // is rethrown with the bad value in its message, and again results in null.
            idAsLong = Long.valueOf(hsId);
         }
         catch (NumberFormatException nfe) {
            throw new Exception(" Invalid host system ID provided. Bad value was: " + hsId);
         }
         Member member = edl.getMember(idAsLong);
         if (member == null) {
            throw new Exception(" Invalid host system ID provided. Bad value was:" + hsId);
         }
         hsInfo = new HSInfo();
         hsInfo.setHsId(hsId);
         // The member's name fills both the display name and the host name.
         hsInfo.setDisplayName(member.getName());
         hsInfo.setHostName(member.getName());
         ArrayList<String> ipAddrList = new ArrayList<String>();
         Set<NetworkInterface> nics = member.getNetworkInterfaces();
         // Each network interface adds one address, in the iteration order of the returned set.
         for (NetworkInterface nic : nics) {
            ipAddrList.add(nic.getIPAddress());
         }
         hsInfo.setIpAddresses(ipAddrList);
         hsInfo.setVsIds(member.getVirtualServerIds());
         hsInfo.setCoreNumber(member.getCoreNumber());
         // Both values are unboxed with longValue, so a null CPU strength or memory size throws
         // NullPointerException, and the catch turns it into a null result.
         hsInfo.setCpuStrength(member.getCpuStrength().longValue());
         hsInfo.setTotalMemorySize(member.getTotalMemorySize().longValue());
         if (member.getCpuFamily() != null) {
            hsInfo.setCpuFamily(member.getCpuFamily());
         }
         if (member.getHypervisorVersion() != null) {
            hsInfo.setHypervisorVersion(member.getHypervisorVersion());
         }
         if (member.getCpuFamily() != null) {
            hsInfo.setOsType(member.getOsType());
         }
         if (member.getCpuFamily() != null) {
            hsInfo.setOsVersion(member.getOsVersion());
         }
         if (member.getAddressWidth() != null) {
            hsInfo.setAddressWidth(member.getAddressWidth());
         }
         if (member.getPageSize() != null) {
            hsInfo.setPageSize(member.getPageSize());
         }
         if (member.getActiveLparMobility() != null) {
            hsInfo.setActiveMigration(member.getActiveLparMobility());
         }
         if (member.getInactiveLparMobility() != null) {
            hsInfo.setInactiveMigration(member.getInactiveLparMobility());
         }
         if (member.getOsType() != null) {
            hsInfo.setOsType(member.getOsType());
         }
         if (member.getOsVersion() != null) {
            hsInfo.setOsVersion(member.getOsVersion());
         }
         // The ensemble ID is set last, so it is only present on a fully built result.
         hsInfo.setEnsembleId(ensembleId);
      }
      catch (Exception e) {
         // The exception is logged at FINER level and not rethrown.
         LOGGER.throwing(CLASS.getName(), METHOD, e);
      }
      finally {
         // The exit log entry shows either the built object or a NULL marker, which makes failed
         // lookups visible in traces.
         if (hsInfo != null) {
            LOGGER.exiting(CLASS.getName(), METHOD, " hsInfo:             " + hsInfo.toString());
         }
         else {
            LOGGER.exiting(CLASS.getName(), METHOD, " hsInfo:              NULL ");
         }
      }
      return hsInfo;
   }

   /**
    * Applies a partial update: only the non-null fields of hsInfo overwrite the member, and then
    * the member is saved. A null hsInfo, an unparsable ID or an unknown ID all end as a
    * DataModelException from the Throwable handler.
    */
   public void updateHS(IJobContext jobContext, HSInfo hsInfo, DMStoreOperation op) throws DataModelException {
      final String METHOD = "updateHS";
      LOGGER.entering(CLASS.getName(), METHOD);
      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append("getHSInfo()").toString());
      }
      MemberImpl member = null;
      try {
         if (hsInfo.getHsId() == null) {
            throw new DataModelException(" The hsId must not be null. ");
         }
         // The cast to MemberImpl gives access to getEM, which the failure path needs.
         // Long.parseLong throws NumberFormatException for "abc" or a null string, and the handler
         // below wraps it.
         member = (MemberImpl) edl.getMember(Long.parseLong(hsInfo.getHsId()));
         if (member == null) {
            throw new DataModelException(" Bad hsId specified: " + hsInfo.getHsId());
         }
         if (hsInfo.getEnsembleId() != null) {
            // Giving an ensemble ID moves the member to the ensemble that Ensemble.get returns for
            // that ID.
            member.setEnsemble(Ensemble.get(hsInfo.getEnsembleId()));
         }
         if (hsInfo.getCoreNumber() != null) {
            member.setCoreNumber(hsInfo.getCoreNumber());
         }
         if (hsInfo.getCpuStrength() != null) {
            // The long values are narrowed with intValue, so anything outside the int range wraps;
            // for example 4294967297L is stored as 1.
            member.setCpuStrength(hsInfo.getCpuStrength().intValue());
         }
         if (hsInfo.getTotalMemorySize() != null) {
            member.setTotalMemorySize(hsInfo.getTotalMemorySize().intValue());
         }
         if (hsInfo.getHostName() != null) {
            member.setName(hsInfo.getHostName());
         }
         if (hsInfo.getOsType() != null) {
            member.setOsType(hsInfo.getOsType());
         }
         if (hsInfo.getOsVersion() != null) {
            member.setOsVersion(hsInfo.getOsVersion());
         }
         if (hsInfo.getHypervisorVersion() != null) {
            member.setHypervisorVersion(hsInfo.getHypervisorVersion());
         }
         if (hsInfo.getCpuFamily() != null) {
            member.setCpuFamily(hsInfo.getCpuFamily());
         }
         if (hsInfo.getAddressWidth() != null) {
            member.setAddressWidth(hsInfo.getAddressWidth());
         }
         if (hsInfo.getPageSize() != null) {
            member.setPageSize(hsInfo.getPageSize());
         }
         if (hsInfo.getActiveMigration() != null) {
            member.setActiveLparMobility(hsInfo.getActiveMigration());
         }
         if (hsInfo.getInactiveMigration() != null) {
            member.setInactiveLparMobility(hsInfo.getInactiveMigration());
         }
         List<String> ipAddresses = hsInfo.getIpAddresses();
         // A null or empty list leaves the member's interfaces as they are. A non-empty list
         // replaces the whole set with newly created interfaces, one per address.
         if ((ipAddresses != null) && (ipAddresses.size() != 0)) {
            HashSet<NetworkInterface> nics = new HashSet<NetworkInterface>();
            for (String ipAddress : ipAddresses) {
               NetworkInterface nic = NetworkInterface.create();
               nic.setIPAddress(ipAddress);
               // Each interface is saved on its own before it is attached, so the member's save
               // below refers to interfaces that are already persisted.
               nic.save();
               nics.add(nic);
            }
            member.setNetworkInterfaces(nics);
         }
         // Persists every field set above in one save.
         member.save();
      }
      catch (Throwable e) {
         // We could be in a partially updated state.
         // So we will attempt to close out an active transaction
         // by saving it.
         try {
            // The closing save runs only when the member was found and its entity manager still
            // has an active transaction. Without it, a half-applied update could leave that
            // transaction open.
            if ((member != null) && (member.getEM().getTransaction().isActive())) {
               if (LOGGER.isLoggable(Level.WARNING)) {
                  LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS.getName()).append(".").append(METHOD).append("()").append("\n").append(" Partial update to member made. Transaction being closed via save. ").toString());
               }
               member.save();
            }
         }
         catch (Exception ee) {
            // If the closing save fails too, that failure is only logged; the original exception
            // is the one wrapped and thrown below, with its cause attached.
            if (LOGGER.isLoggable(Level.SEVERE)) {
               LOGGER.log(Level.SEVERE, new StringBuilder().append(CLASS.getName()).append(".").append(METHOD).append("()").append("\n").append(" exception:          ").append(ee).toString(), ee);
            }
         }
         throw new DataModelException(" exception:          " + e, e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
   }


   /**
    * Returns an empty list for a null ensembleId. Because the list is filled as the members are
    * read, an exception partway through is logged and the IDs collected so far are returned.
    */
   public List<String> getHostSystemsIds(IJobContext jobContext, String ensembleId) {
      final String METHOD = "getHostSystemIds";
      List<String> hsIDs = new ArrayList<String>();
      if (ensembleId == null) {
         LOGGER.warning("getHostSystemsIds(null) called with null ensembleId");
         return hsIDs;
      }
      try {
         LOGGER.entering(CLASS.getName(), METHOD);
         EnsembleImpl ensemble = (EnsembleImpl) edl.getEnsemble(ensembleId);
         Iterator<Long> memberIds = ensemble.getMembers();
         while (memberIds.hasNext()) {
            // Member keys are returned as decimal strings, in the order the ensemble's iterator
            // yields them.
            hsIDs.add(memberIds.next().toString());
         }
      }
      catch (Exception e) {
         LOGGER.throwing(CLASS.getName(), METHOD, e);
      }
      finally {

         LOGGER.exiting(CLASS.getName(), METHOD);

      }
      return hsIDs;
   }

   /**
    * The ID parse and the lookup happen before the try block, so a bad or unknown ID throws at
    * once and no closing save is tried. A null vsId also gives NumberFormatException and so this
    * message with "null" as the value.
    */
   public void updateVS(IJobContext jobContext, VSInfo vsInfo, DMStoreOperation op) throws DataModelException {
      final String METHOD = "updateVS";
      LOGGER.entering(CLASS.getName(), METHOD);
      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append("getHSInfo()").toString());
      }
      long idAsLong = 0;
      try {
         idAsLong = Long.valueOf(vsInfo.getVsId());
      }
      catch (NumberFormatException nfe) {
         throw new DataModelException("Invalid vsId provided. Bad value was: " + vsInfo.getVsId());
      }

      VirtualServer vs = VirtualServer.get(idAsLong);
      if (vs == null) {
         throw new DataModelException("Virtual system ID " + vsInfo.getVsId() + " was not found.");
      }
      try {
         String name = vsInfo.getVsName();
         if (name != null) {
            vs.setName(name);
         }
         String hostId = vsInfo.getHsId();
         // A host ID is required even when the host should stay unchanged; a null one is thrown
         // inside the try and so goes through the closing save below.
         if (hostId == null) {
            throw new DataModelException("Host ID cannot be null for virtual system update. Virtual system information is:" + vsInfo.toString());
         }
         // This text is the one getHostIdOfVS returns for a server without a member; passing it
         // back leaves the server's member assignment untouched.
         if (!(hostId.equals("Not allocated to any host for now"))) {
            try {
               long hostIdLong = Long.valueOf(hostId);
               MemberImpl member = (MemberImpl) edl.getMember(hostIdLong);
               vs.setMember(member);
            }
            catch (NumberFormatException nfe) {
               // Only a parse failure of the host ID is reported here; the member lookup result is
               // assigned as returned.
               throw new DataModelException(" Invalid host ID provided. Bad value was: " + hostId + " exception:          " + nfe);
            }
         }
         // From here on, each field is overwritten only when the VSInfo value is non-null, so
         // callers can send just the fields they want to change.
         if (vsInfo.getVsOID() != null) {
            vs.setOid(vsInfo.getVsOID());
         }
         if (vsInfo.getCpuLimit() != null) {
            vs.setCpuLimit(vsInfo.getCpuLimit());
         }
         if (vsInfo.getCpuReservation() != null) {
            vs.setCpuReservation(vsInfo.getCpuReservation());
         }
         if (vsInfo.getCpuShares() != null) {
            vs.setSharesCpu(vsInfo.getCpuShares());
         }
         if (vsInfo.getMemoryLimit() != null) {
            vs.setMemoryLimit(vsInfo.getMemoryLimit());
         }
         if (vsInfo.getMemoryReservation() != null) {
            vs.setMemoryReservation(vsInfo.getMemoryReservation());
         }
         if (vsInfo.getMemoryShares() != null) {
            vs.setSharesMem(vsInfo.getMemoryShares());
         }
         if (vsInfo.getOsType() != null) {
            vs.setOsType(vsInfo.getOsType());
         }
         if (vsInfo.getOsVersion() != null) {
            vs.setOsVersion(vsInfo.getOsVersion());
         }

         if (vsInfo.getAddressWidth() != null) {
            vs.setAddressWidth(vsInfo.getAddressWidth());
         }
         if (vsInfo.getIsolationPolicy() != null) {
            vs.setIsolationPolicy(vsInfo.getIsolationPolicy());
         }
         if (vsInfo.getSecurityLabel() != null) {
            vs.setSecurityLabel(vsInfo.getSecurityLabel());
         }
         if (vsInfo.getVCPUs() != null) {
            vs.setVCpus(vsInfo.getVCPUs());
         }
         if (vsInfo.getNumOfDisks() != null) {
            vs.setNumOfDisks(vsInfo.getNumOfDisks());
         }
         if (vsInfo.getNumOfEthernetAdapters() != null) {
            vs.setNumOfEthernetAdapters(vsInfo.getNumOfEthernetAdapters());
         }
         if (vsInfo.getIsEncapsulated() != null) {
            vs.setIsEncapsulated(vsInfo.getIsEncapsulated());
         }

         // Persists every change made above in one save.
         vs.save();
      }
      catch (Throwable e) {

         try {
            // vs was already checked for null before this try, so every failure inside the block
            // leads to a closing save, whether or not a transaction is active.
            if (vs != null) {
               // We have a partially updated object that is open. We
               // need to make sure we close it out.
               if (LOGGER.isLoggable(Level.WARNING)) {
                  LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS.getName()).append(".").append(METHOD).append("()").append("\n").append(" Partial update to virtal server  made. Transaction being closed via save. ").toString());
               }
               vs.save();
            }
         }
         catch (Exception ee) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
               LOGGER.log(Level.SEVERE, new StringBuilder().append(CLASS.getName()).append(".").append(METHOD).append("()").append("\n").append(" exception:          ").append(ee).toString(), ee);
            }
         }
         // Only the text of the original exception is kept in the message; it is not attached as
         // the cause.
         throw new DataModelException(" exception:          " + e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
   }


   public synchronized Long registerVSC(IJobContext jobContext, String ensembleId, OVFBean ovfBean, ImageInfo[] imageHandles, String ovf, String requestToken, String gemVscId) throws DataModelException {
      final String method = "registerVSC";
      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.entering(CLASS.getName(), "registerVSC()", new Object[]{
               "\n systemPoolId:       " + ensembleId
               , "\n ovf:                " + ovf
               , "\n requestToken:       " + requestToken});
      }
      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append(method).append("()").toString());
      }

      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.exiting(CLASS_NAME, method + "()");
      }
      return null;
   }


   /**
    * Never throws: a bad ID, an unknown server or any other failure is logged and the caller gets
    * null.
    */
   public VSInfo getVSInfo(IJobContext jobContext, String ensembleId, String vsId) {
      final String METHOD = "getVSInfo";
      LOGGER.entering(CLASS.getName(), METHOD);
      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append("getVSInfo()").toString());
      }
      VSInfo vsInfo = null;
      try {
         long idAsLong = 0;
         try {
            idAsLong = Long.valueOf(vsId);
         }
         catch (NumberFormatException nfe) {
            throw new Exception(" Invalid virtual system ID provided. Bad value was: " + vsId);
         }
         VirtualServer vs = VirtualServer.get(idAsLong);
         if (vs == null) {
            throw new DataModelException("VS " + idAsLong + " was not found. ");
         }
         vsInfo = new VSInfo(ensembleId, vs.getName(), null);
         vsInfo.setVsId(vsId);
         vsInfo.setVsOID(vs.getOid());
         Member m = vs.getMember();
         if (m != null) {
            // The host ID is set only when the server has a member; the ID is written in decimal
            // form.
            vsInfo.setHsId(new Long(m.getId().longValue()).toString());
         }

         String securityLabel = vs.getSecurityLabel();
         vsInfo.setSecurityLabel(securityLabel);
         vsInfo.setIsolationPolicy(vs.getIsolationPolicy());
         vsInfo.setMemoryLimit(vs.getMemoryLimit());
         vsInfo.setMemoryReservation(vs.getMemoryReservation());
         vsInfo.setMemoryShares(vs.getSharesMem());
         vsInfo.setCpuLimit(vs.getCpuLimit());
         vsInfo.setCpuReservation(vs.getCpuReservation());
         vsInfo.setCpuShares(vs.getSharesCpu());
         vsInfo.setOsType(vs.getOsType());
         vsInfo.setOsVersion(vs.getOsVersion());
         vsInfo.setVCPUs(vs.getVCpus());
         // A server that belongs to no collection gets a null collection ID.
         vsInfo.setVscId(vs.getVsc() != null ? String.valueOf(vs.getVsc().getId().longValue()) : null);

         // A missing disk count is reported as 1 and logged as a warning, so callers always
         // receive a number. The Ethernet adapter count below is handled the same way.
         if (vs.getNumOfDisks() == null) {
            vsInfo.setNumOfDisks(1);
            if (LOGGER.isLoggable(Level.WARNING)) {
               LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".").append(METHOD).append("()").append(" The number of disks is null. Setting the value to 1. ").toString());
            }
         }
         else {
            vsInfo.setNumOfDisks(vs.getNumOfDisks());
         }
         if (vs.getNumEthernetAdapters() == null) {
            vsInfo.setNumOfEthernetAdapters(1);
            if (LOGGER.isLoggable(Level.WARNING)) {
               LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".").append(METHOD).append("()").append(" The number of ethernet adapteres is null. Setting the value to 1.").toString());
            }
         }
         else {
            vsInfo.setNumOfEthernetAdapters(vs.getNumEthernetAdapters());
         }
      }
      catch (Exception e) {
         LOGGER.throwing(CLASS.getName(), METHOD, e);
      }
      finally {
         if (vsInfo != null) {
            LOGGER.exiting(CLASS.getName(), METHOD, " vsInfo:             " + vsInfo.toString());
         }
         else {
            LOGGER.exiting(CLASS.getName(), METHOD, " vsInfo:              NULL ");
         }
      }
      return vsInfo;
   }

   /**
    * Returns the member's ID as a string, or the not-allocated text when the server has no member.
    * Every failure, including the DataModelExceptions thrown inside, is wrapped in a new
    * DataModelException.
    */
   public String getHostIdOfVS(IJobContext jobContext, String ensembleId, String vsId) throws DataModelException {
      final String METHOD = "getHostIdOfVS";
      LOGGER.entering(CLASS.getName(), METHOD);
      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append("getHostIdOfVS()").toString());
      }
      long idAsLong = 0;
      String hostId = "Not allocated to any host for now";
      try {
         try {
            idAsLong = Long.valueOf(vsId);
         }
         catch (NumberFormatException nfe) {
            throw new DataModelException("Invalid virtual system ID provided. Bad value was:" + vsId);
         }

         VirtualServer vs = VirtualServer.get(idAsLong);
         if (vs == null) {
            throw new DataModelException("VirtualServer " + vsId + " does not exists");
         }
         Member m = vs.getMember();
         if (m != null) {
            // The member is read again through vs; it is the same member that was checked for null
            // on the line above.
            hostId = String.valueOf(vs.getMember().getId());
         }
      }
      catch (Exception e) {
         throw new DataModelException(e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
      return hostId;
   }


   /**
    * Walks every persisted virtual server and loads each one, so the cost grows with the total
    * number of servers, not with the number on the host. Any exception ends the walk, is logged,
    * and the IDs collected so far are returned.
    */
   public List<String> getHostedVSIds(IJobContext jobContext, String ensembleId, String hsId) {
      final String METHOD = "getHostedVSIds";

      LOGGER.entering(CLASS.getName(), METHOD);
      List<String> vsIds = new ArrayList<String>();

      try {
         Iterator<Long> vsdIds = VirtualServerImpl.listVirtualServers();

         while (vsdIds.hasNext()) {
            VirtualServer vsd = VirtualServer.get(vsdIds.next().longValue());
            // Only virtual servers on the given host within the given ensemble.
            Member member = vsd.getMember();
            // The host match compares strings, so hsId must be in the same decimal form as
            // String.valueOf of the member ID: "7" matches member 7, but "007" does not. A null
            // hsId or ensembleId throws at the first server that has a member.
            if ((member != null)
                  && (hsId.equals(String.valueOf(member.getId())))
                  && (ensembleId.equals(member.getEnsembleId()))
                  ) {
               vsIds.add(String.valueOf(vsd.getId()));
            }
         }

      }
      catch (Exception e) {
         LOGGER.throwing(CLASS.getName(), METHOD, e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
      return vsIds;
   }

   /**
    * Deleting an unknown server does nothing. A bad ID and any delete failure are logged and not
    * rethrown, so the caller cannot tell success from failure.
    */
   public void deleteVS(IJobContext jobContext, String ensembleId, String vsId) throws DataModelException {
      final String METHOD = "deleteVS";
      LOGGER.entering(CLASS.getName(), METHOD);
      try {
         long idAsLong = 0;
         try {
            idAsLong = Long.valueOf(vsId);
         }
         catch (NumberFormatException nfe) {
            throw new Exception(" Invalid ID provided. Bad value was: " + vsId);
         }
         VirtualServer vs = VirtualServer.get(idAsLong);
         if (vs != null) {
            vs.delete();
         }
      }
      catch (Exception e) {
         LOGGER.throwing(CLASS.getName(), METHOD, e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
   }

   /**
    * Returns the IDs of all listed virtual servers. Each one is loaded to confirm it can still be
    * retrieved; one that cannot ends the list there, and the partial list is returned.
    */
   public List<String> getVirtualSystemIds(IJobContext jobContext, String ensembleId) {
      final String METHOD = "getVirtualSystemIds";
      LOGGER.entering(CLASS.getName(), METHOD);
      List<String> vsIds = new ArrayList<String>();
      try {
         Iterator<Long> vsdIds = VirtualServerImpl.listVirtualServers();

         while (vsdIds.hasNext()) {
            Long vsId = vsdIds.next();
            VirtualServer vs = VirtualServer.get(vsId);
            if (vs == null) {
               throw new DataModelException("Virtual Server " + vsId + " listed in query could not be retrieved");
            }
            vsIds.add(String.valueOf(vsId));
         }
      }
      catch (Exception e) {
         LOGGER.throwing(CLASS.getName(), METHOD, e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
      return vsIds;
   }

   /**
    * Returns the IDs of the servers in one collection. Unlike the listing methods, a bad ID or a
    * missing collection is thrown as a DataModelException, not logged.
    */
   public List<String> getVSCMembers(IJobContext jobContext, String ensembleId, String vscId) throws DataModelException {
      final String METHOD = "getVSCMembers";
      LOGGER.entering(CLASS.getName(), METHOD);
      long idAsLong = 0;
      List<String> vsIds = new ArrayList<String>();
      try {
         try {
            idAsLong = Long.valueOf(vscId);
         }
         catch (NumberFormatException nfe) {
            throw new Exception("Invalid ID provided. Bad value was: " + vscId);
         }
         VirtualSystemCollection vsc = VirtualSystemCollection.get(idAsLong);
         if (vsc == null) {
            throw new DataModelException(" VSC " + vscId + " was not found! ");
         }
         Iterator<VirtualServer> allVs = vsc.getVirtualServers();
         while (allVs.hasNext()) {
            vsIds.add(String.valueOf(allVs.next().getId()));
         }
      }
      catch (Exception e) {
         throw new DataModelException(e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
      return vsIds;
   }

   /**
    * A missing collection only produces a warning; a bad ID and any delete failure are logged at
    * SEVERE and rethrown as a DataModelException.
    */
   public void deleteVSC(IJobContext jobContext, String ensembleId, String vscId) throws DataModelException {
      final String METHOD = "deleteVSC";
      LOGGER.entering(CLASS.getName(), METHOD);
      try {
         long idAsLong = 0;
         try {
            idAsLong = Long.valueOf(vscId);
         }
         catch (NumberFormatException nfe) {
            throw new Exception(" Invalid VSC ID provided. Bad value was: " + vscId);
         }

         VirtualSystemCollection vsc = VirtualSystemCollection.get(idAsLong);
         if (vsc != null) {
            vsc.delete();
         }
         else {
            if (LOGGER.isLoggable(Level.WARNING)) {
               LOGGER.log(Level.WARNING, new StringBuilder().append(CLASS).append(".").append(METHOD).append("\n").append(" No virtual system collection exists. ").toString());
            }
         }
      }
      catch (Exception e) {
         if (LOGGER.isLoggable(Level.SEVERE)) {
            LOGGER.log(Level.SEVERE, new StringBuilder().append(CLASS).append(".").append(METHOD).append("\n").append(" exception:          ").append(e).toString(), e);
         }
         throw new DataModelException(e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
   }

   /**
    * Loads every collection and keeps those whose ensemble ID equals ensembleId. Collections
    * without an ensemble are skipped, and a null ensembleId throws NullPointerException, which is
    * wrapped.
    */
   public List<String> listVSCs(IJobContext jobContext, String ensembleId) throws DataModelException {
      final String METHOD = "listVSCs";
      LOGGER.entering(CLASS.getName(), METHOD);

      List<String> vsgIds = new ArrayList<String>();
      try {
         Iterator<Long> vscIds = VirtualSystemCollection.listVirtualSystemCollections();
         while (vscIds.hasNext()) {
            Long vscId = vscIds.next();
            VirtualSystemCollection vsc = VirtualSystemCollection.get(vscId);
            if (vsc == null) {
               throw new DataModelException("VSC " + vscId + " was not found!");
            }

            // The null check comes first, so collections without an ensemble never reach the
            // equals call.
            if ((vsc.getEnsemble() != null) && (ensembleId.equals(vsc.getEnsemble().getId()))) {
               vsgIds.add(String.valueOf(vscId));
            }
         }
      }
      catch (Exception e) {
         throw new DataModelException(e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
      return vsgIds;
   }

   /**
    * Long.valueOf runs inside the try, so a bad ID is wrapped as a DataModelException. A server
    * that belongs to no collection gives null.
    */
   public String getVscIdOfVS(IJobContext jobContext, String ensembleId, String vsId) throws DataModelException {
      final String METHOD = "getVsgIdOfVS";
      LOGGER.entering(CLASS.getName(), METHOD);
      String vscId = null;
      try {
         VirtualServer vs = VirtualServer.get(Long.valueOf(vsId));
         if (vs == null) {
            throw new DataModelException("Virtual Server " + vsId + " was not found");
         }

         VirtualSystemCollection vsc = vs.getVsc();
         if (vsc != null) {
            vscId = String.valueOf(vsc.getId());
         }
      }
      catch (Exception e) {
         throw new DataModelException(e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);

      }
      return vscId;
   }

   /**
    * For an unknown collection, get returns null, and the NullPointerException from getOvf is
    * logged, so the caller gets null.
    */
   public String getOVF(IJobContext jobContext, String ensembleId, long vscId) {
      final String METHOD = "getOVF";
      LOGGER.entering(CLASS.getName(), METHOD);
      String ovf = null;
      VirtualSystemCollection vscLem = null;
      try {
         vscLem = VirtualSystemCollection.get(vscId);
         ovf = vscLem.getOvf();
      }
      catch (Exception e) {
         LOGGER.throwing(CLASS.getName(), METHOD, e);
      }
      finally {
         LOGGER.exiting(CLASS.getName(), METHOD);
      }
      return ovf;
   }

   /**
    * Copies the data layer's ensemble ID iterator into a list; nothing is caught here, so a
    * failure of the data layer reaches the caller.
    */
   public List<String> getEnsembleIds(IJobContext jobContext) {
      ArrayList<String> ensembleIds = new ArrayList<String>();
      for (Iterator<String> eIds = edl.listEnsembles(); eIds.hasNext(); ) {
         ensembleIds.add(eIds.next());
      }
      return ensembleIds;
   }

   /**
    * Builds an EnsembleInfo for one ensemble; with deep set it also adds the visible host systems
    * and every collection with the servers that run on visible hosts. The reads use a private
    * EntityManager and are retried while optimistic locking fails. It returns null when the
    * ensemble, or its member iterator, is missing.
    */
   public EnsembleInfo getEnsembleInfo(IJobContext jobContext, String ensembleId,
                                       boolean deep) throws DataModelException {

      final String method = "getEnsembleInfo";
      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.entering(CLASS_NAME
               , method + "()"
               , new Object[]{
                     "\n systemPoolId:       " + ensembleId
                     , "\n deep:               " + deep});
      }

      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append(method).append("()").toString());
      }

      if (LOGGER.isLoggable(Level.FINEST)) {
         // At FINEST level, nine frames are logged, starting with the caller: x counts from 1,
         // frame 1 is Thread.getStackTrace, frame 2 is this method, and x from 3 through 11 is
         // kept.
         StackTraceElement[] ste = Thread.currentThread().getStackTrace();
         String stackTrace = " StackTrace: ";
         int x = 0;
         for (StackTraceElement element : ste) {
            x++;
            if (x > 2 && x < 12) {
               stackTrace = stackTrace + "\n" + element.toString();
            }
         }
         LOGGER.entering(CLASS_NAME
               , method + "()"
               , new Object[]{
                     "\n systemPoolId:       " + ensembleId
                     , "\n deep:               " + deep
                     , "\n Partial stack trace to determine caller. "
                     , "\n" + stackTrace
         });

      }
      IJob job = null;
      // This needs a non-null JobContextImpl: a null context throws NullPointerException here, and
      // another implementation fails the cast, both before the EntityManager is created.
      String jobName = ((JobContextImpl) jobContext).getJobName();

      // A job named ObjectChangeJob is taken directly from the context; any other job is loaded
      // again from the job service by its ID.
      if (jobName != null && jobName.equals("ObjectChangeJob")) {
         job = jobContext.getJob();
      }
      else {

         Long jobId = ((JobContextImpl) jobContext).getJobId();
         job = JobServiceImpl.getInstance().getJob(jobId.longValue(), false);

      }
      // The job's action ID is passed to every member and server conversion below.
      String jobType = (String) job.getProperty(IJob.Property.ACTION_ID);
      // A fresh EntityManager is used so that this snapshot does not share a persistence context
      // with other callers; the finally below closes it on every exit, including the returns
      // inside the loop.
      EntityManager mgr = EntityBase.entityMgrFactory.createEntityManager();
      // Each failed attempt lowers the count by one, so with a count of 3 at most three reads are
      // made before the retries-exceeded exception.
      int retryCount = VsiDefaults.getDefaultDMRetryCount();
      if (LOGGER.isLoggable(Level.FINEST)) {
         LOGGER.log(Level.FINEST,
               CLASS_NAME + "." + method + "()" + "\n"
                     + " Before starting the while loop. retryCount: " + retryCount
         );
      }
      try {
      while (retryCount > 0) {
         if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST,
                  CLASS_NAME + "." + method + "()" + "\n"
                        + " Within while loop. retryCount: " + retryCount
            );
         }
         try {
            // find returns null for an unknown key, and the method then returns null instead of
            // throwing.
            EnsembleImpl ensemble = mgr.find(EnsembleImpl.class, ensembleId);
            if (ensemble == null) {
               if (LOGGER.isLoggable(Level.WARNING)) {
                  LOGGER.log(Level.WARNING,
                        CLASS_NAME + "." + method + "()" + "\n"
                              + " No System Pool found. "
                  );
               }
               return null;
            }
            if (LOGGER.isLoggable(Level.FINEST)) {
               LOGGER.log(Level.FINEST,
                     CLASS_NAME + "." + method + "()" + "\n"
                           + " Prior to converting a System Pool. "
               );
            }
            EnsembleInfo ensembleInfo = VsiDataConverter.convertEnsemble(ensemble);
            if (deep) {
               Iterator<Long> memberIds = ensemble.getMembers();
               // A null member iterator makes the whole result null, even though the ensemble
               // itself was found.
               if (memberIds == null) {
                  if (LOGGER.isLoggable(Level.WARNING)) {
                     LOGGER.log(Level.WARNING,
                           CLASS_NAME + "." + method + "()" + "\n"
                                 + " No member found. "
                     );
                  }
                  return null;
               }
               while (memberIds.hasNext()) {
                  Long memberId = memberIds.next();
                  Member member = Member.get(memberId);

                  // Hidden members are left out of the host list.
                  if (validToLookAtMember(member)) {
                     if (LOGGER.isLoggable(Level.FINEST)) {
                        LOGGER.log(Level.FINEST,
                              CLASS_NAME + "." + method + "()" + "\n"
                                    + " Prior to converting a Member. "
                        );
                     }

                     HSInfo hsInfo = VsiDataConverter.convertMember(member, ensemble, jobType);
                     if (LOGGER.isLoggable(Level.FINEST)) {
                        LOGGER.log(Level.FINEST,
                              CLASS_NAME + "." + method + "()" + "\n"
                                    + " Adding Member to HCInfo object. " + "\n"
                                    + " memberId:           " + memberId
                        );
                     }
                     ensembleInfo.addHS(hsInfo);
                  }
               }
               // Every collection of the ensemble is added, even if all its servers are skipped
               // because their members are missing or hidden.
               Collection<VirtualSystemCollection> vscs = ensemble.getVirtualSystemCollections();
               for (VirtualSystemCollection virtualSystemCollection : vscs) {
                  if (LOGGER.isLoggable(Level.FINEST)) {
                     LOGGER.log(Level.FINEST,
                           CLASS_NAME + "." + method + "()" + "\n"
                                 + " Prior to converting a Virtual System Collection. " + "\n"
                                 + " vsc:                " + virtualSystemCollection.toString()
                     );
                  }
                  VSCInfo vscInfo = VsiDataConverter.convertVSC(virtualSystemCollection);
                  Iterator<VirtualServer> iter = virtualSystemCollection.getVirtualServers();
                  if (iter != null) {
                     while (iter.hasNext()) {
                        VirtualServer vs = iter.next();
                        Member member = vs.getMember();
                        // A server whose member is missing or hidden is left out of its
                        // collection's VSCInfo, so hidden hosts never appear, not even indirectly.
                        if (member != null && validToLookAtMember(member)) {
                           if (LOGGER.isLoggable(Level.FINEST)) {
                              LOGGER.log(Level.FINEST,
                                    CLASS_NAME + "." + method + "()" + "\n"
                                          + " Prior to converting a Virtual Server. "
                              );
                           }
                           VSInfo vsInfo = VsiDataConverter.convertVS(vs, ensemble, jobType);
                           if (LOGGER.isLoggable(Level.FINEST)) {
                              LOGGER.log(Level.FINEST,
                                    CLASS_NAME + "." + method + "()" + "\n"
                                          + " Adding VS to VSCInfo object. " + "\n"
                                          + " virtualServers:     " + vs.getId()
                              );
                           }
                           vscInfo.addVS(vsInfo);
                        }
                        else {
                           String vsForOutput = " none ";
                           if (vs != null) {
                              vsForOutput = vs.toString();
                           }
                           if (LOGGER.isLoggable(Level.FINEST)) {
                              LOGGER.log(Level.FINEST,
                                    CLASS_NAME + "." + method + "()" + "\n"
                                          + " Member is hidden and thereby virtual server is hidden. " + "\n"
                                          + " - Hidden because member is on way out due to remove host. " + "\n"
                                          + " - Hidden because member not fully built in createMember processing. " + "\n"
                                          + " virtualServers:     " + vsForOutput
                              );
                           }
                        }
                     }
                  }
                  if (LOGGER.isLoggable(Level.FINEST)) {
                     LOGGER.log(Level.FINEST,
                           CLASS_NAME + "." + method + "()" + "\n"
                                 + " Adding VSC to EnsembleInfo object. "
                     );
                  }
                  ensembleInfo.addVSC(vscInfo);
               }
            }
            // The test hook blocks here after the whole snapshot is built and before it is
            // returned, while the EntityManager is still open.
            if (testing) {
               testingGetEnsembelInfo();
            }

            if (LOGGER.isLoggable(Level.FINEST)) {
               LOGGER.log(Level.FINEST,
                     CLASS_NAME + "." + method + "()" + "\n"
                           + " Commit transaction. "
               );
            }
            if (LOGGER.isLoggable(Level.FINER)) {
               LOGGER.exiting(CLASS_NAME, method + "()");
            }
            return ensembleInfo;
         }
         catch (RollbackException e) {
            if (LOGGER.isLoggable(Level.FINEST)) {
               LOGGER.log(Level.FINEST,
                     CLASS_NAME + "." + method + "()" + "\n"
                           + " RollbackException encountered. "
                           + " exception:          " + e
                  ,e
                     );
            }
            // A rollback is retried only when optimistic locking caused it; any other cause ends
            // the call with a DataModelException, and the finally still closes the manager.
            Throwable cause = e.getCause();
            if (cause instanceof OptimisticLockException) {
               // An active transaction is rolled back so that the next attempt starts without it.
               if (mgr.getTransaction().isActive()) {
                  mgr.getTransaction().rollback();
               }
            }
            else {
               throw new DataModelException(e);
            }
            retryCount--;

         }
         catch (OptimisticLockException e) {
            if (LOGGER.isLoggable(Level.FINEST)) {
               LOGGER.log(Level.FINEST,
                     CLASS_NAME + "." + method + "()" + "\n"
                           + " OptimisticLockException encountered. "
                           + " exception:          " + e
                  ,e
               );
            }
            if (mgr.getTransaction().isActive()) {
               mgr.getTransaction().rollback();
            }

            retryCount--;
         }

         catch (Throwable t) {
            if (LOGGER.isLoggable(Level.FINEST)) {
               LOGGER.log(Level.FINEST,
                     CLASS_NAME + "." + method + "()" + "\n"
                           + " Throwable encountered. "
                           + " exception:          " + t
                  ,t
                     );
            }
            if (mgr.getTransaction().isActive()) {
               mgr.getTransaction().rollback();
            }

            throw new DataModelException(t);
         }
      }
      // Reached only when every attempt ended in an optimistic lock failure.
      throw new DataModelException("Exceeded maximum number of retries reading the ensemble " + ensembleId);
      }
      finally {
         mgr.close();
      }
   }

   /**
    * Returns false only for a hidden member. The member must not be null, since getIsHidden is
    * called on it directly.
    */
   public boolean validToLookAtMember(Member member) throws DataModelException {
      boolean valid = true;
      boolean isHidden = member.getIsHidden();
      if (isHidden) {
         valid = false;
      }
      if (LOGGER.isLoggable(Level.FINEST)) {
         LOGGER.log(Level.FINEST,
               CLASS_NAME + "." + "validToLookAtMember()" + "\n"
                     + " value:              " + valid + "\n"
                     + " hidden:             " + isHidden
         );
      }

      return valid;
   }

   /**
    * Checks a member before use. The member is converted first and the result is discarded, so any
    * conversion failure reaches the caller. For Power ensembles, each virtual server on the member
    * must also have a non-zero CPU limit and a non-zero CPU reservation.
    */
   public void checkMember(Member member) throws DataModelException {
      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.entering(CLASS_NAME
               , "checkMember()"
               , new Object[]{
                     "\n member:             " + member.toString()
               });
      }
      Ensemble ensemble = member.getEnsemble();
      // The member's ensemble must not be null, since getType is called on it next.
      VsiDataConverter.convertMember(member, ensemble, null);

      String type = ensemble.getType();
      // Any type string that begins with the text of the Power constant counts as Power; a null
      // type skips the check entirely.
      if (type != null && type.startsWith(Ensemble.EnsembleType.Power.toString())) {
         // Power system pools need CPU limit and reservation data for every virtual server.
         Collection<VirtualServer> vsCollection = member.getVirtualServers();
         if (vsCollection == null || vsCollection.isEmpty()) {
            if (LOGGER.isLoggable(Level.FINER)) {
               LOGGER.log(Level.FINEST,
                     CLASS_NAME + "." + "checkMember()" + "\n"
                           + " No virtual system collections exist. " + "\n"
                           + " VSC collection empty. "
               );
            }
         }
         else {
            Iterator<VirtualServer> vsIter = vsCollection.iterator();
            while (vsIter.hasNext()) {
               VirtualServer vs = vsIter.next();

               VSInfo vsInfo = VsiDataConverter.convertVS(vs, ensemble, null);

               StringBuffer problem = new StringBuffer();

               // Both checks run, so a server with limit 0 and reservation 5 reports only the
               // missing limit. A null limit or reservation throws NullPointerException instead.
               if (vsInfo.getCpuLimit().equals(0L)) {
                  problem.append(" No CPU limit defined. ");
               }
               if (vsInfo.getCpuReservation().equals(0L)) {
                  problem.append(" No CPU reservation defined. ");
               }

               if (problem.length() > 0) {
                  problem
                        .append(" The previously specified metric information does not exist.  ");
                  problem
                        .append(" This usually occurs because the virtualization properties have not been discovered. ");

                  // The first server with a problem stops the check, so servers later in the
                  // iteration are not examined.
                  throw new DataModelException(problem.toString());
               }
            }
         }

         if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "checkMember()");
         }
         return;
      }
      else {

         if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "checkMember() No check member performed, system pool is not Power type. ");
         }

      }
   }

   /**
    * Both ID methods ignore their arguments and return the next key from the entity implementation
    * as a decimal string.
    */
   public String getNextVSCId(IJobContext jobContext, String ensembleId) throws DataModelException {
      return String.valueOf(VirtualSystemCollectionImpl.getNextId());
   }

   public String getNextVSId(IJobContext jobContext, String ensembleId) throws DataModelException {
      return String.valueOf(VirtualServerImpl.getNextId());
   }


   // Sets encapsulated to false for the virtual server.
   public void unEncapsulateVS(IJobContext jobContext, String ensembleId, String vsId
   ) throws DataModelException {
      final String method = "unEncapsulateVS";
      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.entering(CLASS_NAME
               , method + "()"
               , new Object[]{
                     "\n systemPoolId:       " + ensembleId
                     , "\n virtualServerID:    " + vsId
               });
      }
      if ((jobContext != null) && (LOGGER.isLoggable(Level.FINEST))) {
         BaseUtils.traceJobContext(jobContext, new StringBuilder().append(CLASS).append(".").append(method).append("()").toString());
      }

      // This lookup is outside the try, so a bad vsId throws NumberFormatException directly, not
      // as a DataModelException.
      VirtualServer vs = VirtualServer.get(Long.valueOf(vsId));
      if (vs==null){
         throw new DataModelException(String.format(" Virtual Server %s does not exist. ", vsId));
      }
      try {
         vs.setIsEncapsulated(false);
         vs.save();
      } catch (Exception e) {
         // Only the server ID is reported; the underlying exception is not attached as the cause.
         throw new DataModelException(String.format(" Virtual Server %s could not be updated properly. ", vsId));
      }
      if (LOGGER.isLoggable(Level.FINER)) {
         LOGGER.exiting(CLASS_NAME , method + "()" + " virtualServers:     " + vs.toString());
      }
   }

   /**
    * Blocks the calling thread in steps of 3000 ms until testing is cleared, the try limit is
    * passed, or the sleep throws. An interrupt also ends the loop and sets the thread's interrupt
    * flag again.
    */
   public void testingGetEnsembelInfo() {
      if (LOGGER.isLoggable(Level.INFO)) {
         LOGGER.log(Level.INFO,
               CLASS + "." + "." + "testingGetEnsembelInfo()"
         );

      }

      boolean requestDone = false;
      int numberOfTries = 0;
      // The flag is set before the first sleep, so a test polling isSleeping sees the pause as
      // soon as the loop starts.
      sleeping = true;
      while (requestDone == false) {
         try {

            numberOfTries++;
            if (LOGGER.isLoggable(Level.INFO)) {
               LOGGER.log(Level.INFO,
                     CLASS + ".testingGetEnsembelInfo() " + " numberOfTries: " + numberOfTries
               );
            }

            Thread.sleep(3000);
         }
         catch (Exception e) {
            requestDone = true;
            sleeping = false;
            if (e instanceof InterruptedException) {
               // Restoring the interrupt flag lets code further up the call stack still see the
               // interrupt after the loop ends.
               Thread.currentThread().interrupt();
            }
            if (LOGGER.isLoggable(Level.SEVERE)) {
               LOGGER.log(Level.SEVERE,
                     CLASS + "." + "testingGetEnsembelInfo()" + "\n"
                           + " exception:          " + e
                     ,e);
            }
         }
         // Stop once testing is switched off or after 20 tries.
         if (!requestDone) {
            // The count passes 20 only after the 21st sleep, so when testing stays on the pause
            // lasts about 63 seconds (21 × 3 s) at most.
            if (!testing || numberOfTries > 20) {
               requestDone = true;
               sleeping = false;
            }
         }
      }
   }

   /**
    * Lets a test wait until getEnsembleInfo is held in the test hook before it changes data on
    * another thread.
    */
   public boolean isSleeping() {
      if (LOGGER.isLoggable(Level.INFO)) {
         LOGGER.log(Level.INFO,
               CLASS + "." + "."
                     + "isSleeping()"
                     + "\n"
                     + " value:              " + sleeping
         );
      }
      return sleeping;
   }

   /**
    * Turning testing on makes later getEnsembleInfo calls pause before returning; turning it off
    * also ends a pause in progress at its next 3 s check.
    */
   public void setTesting(boolean value) {
      if (LOGGER.isLoggable(Level.INFO)) {
         LOGGER.log(Level.INFO,
               CLASS + "." + "."
                     + "setTestingMode()"
                     + "\n"
                     + " value:              " + value
         );
      }
      this.testing = value;
   }

}
