/*
 * Applies one manageable-element event to the local data model when run is called, for example on
 * a worker thread. The constructor captures the event, its source element, that element's object
 * ID and a resource kind derived from the element. run then dispatches on the event type and that
 * kind: created virtual-server events go to createEventVS, deleted collection events go to
 * deletedEventVSC, deleted virtual-server events are handled inline, and property changes go to
 * propertyChanged with DataSynchronizer.NOTIFY_ENABLE_FLAG raised around the call. Before a
 * virtual server is created or deleted, the job service is checked through isDeployInProgress,
 * isAssociatedJobPending, checkOIDS and checkForDeployExecute, so that entries touched by running
 * deploy or relocation-style jobs are left alone. run logs and swallows any Exception, so the
 * calling thread never sees one.
 */
package com.ibm.ensemble.local.data.syncup;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.directorutils.DirectorUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EntityBase;
import com.ibm.ensemble.local.data.Member;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualServer;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.VirtualSystemCollectionImpl;
import com.ibm.ensemble.local.data.syncup.DataSynchronizer.ENUM_ME_Type;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Class reponsible to processing individual events asynchronously,
 *  and populate the object model in the local ensemble director data store.
 *
 */

public class EventProcessor implements Runnable {
    private final static String COPYRIGHT="\n" +
            "\n" +
            "Licensed Materials - Property of Example Vendor\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Example Vendor Corp. 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n" +
            "\n";

    /* Define the trace variables here */
    private static final Class<EventProcessor> CLASS = EventProcessor.class;
    private static String CLASSNAME = CLASS.getSimpleName ();
   /**
    * A single logger is shared by every class in this package, because it is keyed by the package
    * name rather than the class name.
    */
   private static final Logger LOGGER = Logger.getLogger(CLASS.getPackage().getName());

  /* Class variables here */
  private transient DataSynchronizer dataSynchronizer = null;
  private transient ManageableElementEvent event = null;
  /**
   * The event source cast to IManageableElement; every handler reads properties and relationships
   * from this element.
   */
  private transient IManageableElement source = null;
  /**
   * Object ID of the source element, used as the lookup key for Member, VirtualServer,
   * VirtualSystemCollection and Ensemble entries; -1 until the constructor runs, and setMoid can
   * replace it afterwards.
   */
  private transient long moid = -1L;
  /**
   * Fixed at construction by getMeType, so a later change to the element's Virtual property does
   * not change how this event is routed.
   */
  private transient ENUM_ME_Type resourceType = ENUM_ME_Type.UNKNOWN;
  /**
   * Action IDs passed to the job service by isAssociatedJobPending, so that only jobs of these six
   * kinds are fetched for the ensemble.
   */
  private List<String> potentialRelocationJobIDList = null;

    /**
     *
     *  Constructor for the Event Processor class.
     *
     * @param dataSynchronizer  The data synchronizer.
     * @param event The managed element event.
     */

    public EventProcessor(DataSynchronizer dataSynchronizer,
              ManageableElementEvent event)
    {
    final String METHODNAME = "EventProcessor";
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.entering (CLASSNAME, METHODNAME, new Object[]
        {"\n dataSynchronizer:   "+dataSynchronizer,
         "\n event:              "+event
        });
      }

      // The source, object ID and resource kind are all taken from the event here, so the event
      // must carry an IManageableElement source; any other source type throws ClassCastException
      // from the constructor.
      this.dataSynchronizer = dataSynchronizer;
      this.event = event;
      this.source = (IManageableElement)event.getSource();
      this.moid   = source.getObjectID();
      this.resourceType = getMeType(source);

      // The six action IDs below match the five per-type checkOIDS calls and the closing
      // checkForDeployExecute call in isAssociatedJobPending.
      this.potentialRelocationJobIDList = new Vector<String>();
      this.potentialRelocationJobIDList.add(IJob.ACTIONIdProperty.RELOCATE.toString());
      this.potentialRelocationJobIDList.add(IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
      this.potentialRelocationJobIDList.add(IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
      this.potentialRelocationJobIDList.add(IJob.ACTIONIdProperty.EVACUATE.toString());
      this.potentialRelocationJobIDList.add(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString());
      this.potentialRelocationJobIDList.add(IJob.ACTIONIdProperty.DEPLOY_EXECUTE.toString());
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{});
      }
    } /* end of EventProcessor */


  /**
   *  Determines the type of managed elemennt.
   *
   * @param source IManageableElement
   * @return the ENUM_ME_Type
   */

  public ENUM_ME_Type getMeType(IManageableElement source)
  {
  final String METHODNAME = "getMeType";
          if (LOGGER.isLoggable (Level.FINER)) {
            LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{});
          }

      // A second entry record, written without the FINER level check above and carrying the source
      // element as its parameter.
      LOGGER.entering(CLASSNAME, METHODNAME, source);

    ENUM_ME_Type result = ENUM_ME_Type.UNKNOWN;
    // The resource-type name is compared without regard to case. A host-typed element is split
    // into VS or HOST by its Virtual property; any name matching none of the three type names
    // leaves UNKNOWN, which run and propertyChanged treat as a no-op.
    if ( source.getResourceType().equalsIgnoreCase(ENUM_ME_Type.HOST.getDCMTypeName()))
    {
      boolean isVirtual = false;

      // A null locale is passed because the Virtual value is read as a boolean rather than as
      // display text.
      Property virtualProperty = 
        source.getProperty("Virtual", null /* no locale for numbers and booleans */);
      // A missing Virtual property leaves isVirtual false, so such an element is classified as
      // HOST; for example, a host-typed element with no Virtual property returns HOST, and one
      // with Virtual=true returns VS.
      if (null != virtualProperty) {
        isVirtual = ((Boolean)virtualProperty.getValueObject()).booleanValue();
      } 

      if (isVirtual) {
        result = ENUM_ME_Type.VS;
      }
      else {
      result = ENUM_ME_Type.HOST;
      }
    }
    else if ( source.getResourceType().equalsIgnoreCase(ENUM_ME_Type.VSC.getDCMTypeName()))
    {
      result = ENUM_ME_Type.VSC;
    }
    else if (source.getResourceType().equalsIgnoreCase(ENUM_ME_Type.VSP.getDCMTypeName()))
    {
      result = ENUM_ME_Type.VSP;
    }
          if (LOGGER.isLoggable (Level.FINER)) {
            LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{result});
          }
    return(result);
  } /* end of getMeType */


    /**
     *  Start asynchronous process the events.
     */

    public void run()
    {
       if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.entering (CLASSNAME, "run()", new Object[]{});
       }
       try {
         ManageableElementEvent.EventType eventType = event.getEventType();
         // The mapping is looked up by the LRTM type name of the kind computed in the constructor.
         // It is logged and handed to the handlers without a null check.
         DataMapping dataMapping = dataSynchronizer.getDataMappingMap().get(resourceType.getLRTMTypeName());
         LOGGER.logp(Level.INFO, CLASSNAME, "run()", " Procesing event type: "+eventType);
         LOGGER.logp(Level.INFO, CLASSNAME, "run()", " Using Mapping: "+dataMapping);

                 // Only three event types do work: CREATED acts only on VS, DELETED acts on VSC
                 // and VS, and PROP_CHANGE acts on any kind that propertyChanged recognizes.
                 switch (eventType) {
                   case CREATED_EVENT:
                   {
                     /*
                      *                  CREATED ME Event Processing
                      *******************************************************************/
                     LOGGER.logp(Level.INFO, CLASSNAME, "run()", " Processing managed element created event. ");

                     switch (resourceType) {
                       case  VSP:
                             LOGGER.logp(Level.INFO, CLASSNAME, "run()", " VSP Created Event being handled, with NOOP. ");
                            /*  Nothing to do. */
                        break;

                       case  HOST:
                             LOGGER.logp(Level.INFO, CLASSNAME, "run()", " Host created event being handled, with NOOP. ");
                            /*  Nothing to do. */
                        break;

                       // A created collection causes no change here; collections are removed on
                       // delete but never added by this class.
                       case  VSC:
                             LOGGER.logp(Level.INFO, CLASSNAME, "run()", " VSC Created Event being handled, with NOOP, Since IM code already handles it. ");
                        break;

                       case  VS:
                            createEventVS(dataMapping);
                        break;

                       default:
                        break;
                     }

                   }
                   break;

                   case DELETED_EVENT:
                   {
                     /*
                      *                   DELETED ME Event Processing
                      *******************************************************************/
                     LOGGER.logp(Level.INFO, CLASSNAME, "run()", " Processing Managed Element Deleted Event. ");

                     switch (resourceType) {
                       case  VSP:
                             LOGGER.logp(Level.INFO, CLASSNAME, "run()", " VSP Deleted Event being handled, with NOOP. ");
                        break;

                       case  HOST:
                             LOGGER.logp(Level.INFO, CLASSNAME, "run()", " Host Deleted Event being handled, with NOOP. ");
                        break;

                       case  VSC:
                            deletedEventVSC(dataMapping);
                        break;

                       case  VS:
                       {
                             LOGGER.logp(Level.INFO, CLASSNAME, "run()", " VS Deleted Event being handled. ");

                             VirtualServer vs = null;
                             try {

                               // A deleted element with no matching VirtualServer entry is ignored
                               // without logging.
                               vs = VirtualServer.getByOID(moid);
                               if (vs != null) {
                                  // A null encapsulation flag is treated as unencapsulated, which
                                  // sends the entry to the unconditional delete branch below.
                                  Boolean isEncapsulated = vs.getIsEncapsulated();
                                  if (isEncapsulated != null && isEncapsulated.booleanValue()) {

                                     // For an encapsulated VS, a running relocate, maintenance,
                                     // remove-member, evacuate or deploy job is taken to explain
                                     // the delete, and the entry is kept; isAssociatedJobPending
                                     // returns false on any error, which leads to deletion.
                                     if (isAssociatedJobPending(vs)) {
                                       LOGGER.logp(Level.INFO, CLASSNAME, "run()",
                                       "\n Ignoring the Delete VS event since it is being caused by the RELOCATE, ENTER MAINTENENCE MODE or REMOVE HOST operations. \n OID:                "+moid);
                                     }
                                     else {

                                     LOGGER.logp(Level.INFO, CLASSNAME, "run()",
                                      "\n Most likely user Initiated delete VS. \n OID:                "+moid);

                                     // save is called before delete in every delete path of this
                                     // class, including deletedEventVSC.
                                     vs.save();
                                     vs.delete();

                                     LOGGER.logp(Level.INFO, CLASSNAME, "run()",
                                     "\n Deleted VS entry from LRTM.  \n virtualServerID:    "+vs.getId()+"\n OID:                "+moid);
                                     }
                                     }
                                     else {
                                         // Unencapsulated entries are deleted without checking the
                                         // job queue, whatever jobs are running.
                                         LOGGER.logp(Level.INFO, CLASSNAME, "run()",
                                         "\n Unencpsulated VS was deleted from the DCM data base. \n OID:                "+moid);

                                         vs.save();
                                         vs.delete();

                                         LOGGER.logp(Level.INFO, CLASSNAME, "run()",
                                         "\n Deleted VS entry from LRTM. \n virtualServerID:    "+vs.getId()+"\n OID:                "+moid);

                                    }
                                }
                              }
                              catch (Exception e) {
                                // The inner catch keeps a lookup or delete failure from reaching
                                // the outer handler; the failure is recorded only as a throwing
                                // log entry.
                                LOGGER.throwing(CLASSNAME, "run()", e);
                              }
                       }
                        break;
                     }



                   }
                   break;

                   case PROP_CHANGE_EVENT:
                   {
                     /*
                      *                 PROP CHANGED Event Processing
                      *******************************************************************/
                    /*
                     *  NOTIFY_ENABLE_FLAG is true while the
                     *  property change is being processed.
                     */
                     DataSynchronizer.NOTIFY_ENABLE_FLAG = true;
                     propertyChanged(dataMapping);
                     // propertyChanged catches every Exception itself, so this reset runs unless
                     // an Error is thrown.
                     DataSynchronizer.NOTIFY_ENABLE_FLAG = false;
                   }
                   break;

                   default:
                   {
                     LOGGER.logp(Level.INFO, CLASSNAME, "run()", " Ignoring Unknown event type. ");

                   }
                   break;
                 } // end switch (eventType)

       } /* end of try */
       catch (Exception e)
       {
         LOGGER.throwing(CLASSNAME, "run()", e);

       } /* end of catch*/
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.exiting (CLASSNAME, "run()", new Object[]{});
      }
    } /* end of run */


    /**
     *  Method to process the MANAGEABLE_ELEMENT_CREATED_EVENT.
     *  This method will update the LRTM data model with the VS
     *  information.
     *
     * @param dataMapping DataMapping
     */

    public void createEventVS(DataMapping dataMapping)
    {
      final String METHODNAME = "createEventVS()";
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{});
      }

      VirtualServer targetVS = null;
      try {
          // An existing entry with this object ID means the VS is already known, so the create
          // event changes nothing; this avoids a duplicate entry when the same create arrives
          // twice.
          targetVS = VirtualServer.getByOID(moid);
          if (targetVS != null) {
            LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n Found existing VS in LRTM data model. "+"\n OID:                "+moid+"\n Ignoring the create VS event. ");
          }
          else { // VS  not found in LRTM data model

            LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n New Unencapsulated VS is created in DCM. "+"\n OID:                "+moid+"\n Synching up the LRTM data base. ");

            // When the element has no related host, this returns DataSynchronizer.INVALID_HOST_ID.
            // The Member lookup then presumably finds nothing, and the event is ignored by the
            // else branch below.
            long hostMOID =  getDCMHostId(source);
            Member lemHost = Member.get(hostMOID);

            LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n Found associated Host ID in system pool. "+"\n OID:                "+hostMOID);

          if (lemHost != null)
          /*
           * Only handle creating virtual servers for hosts
           * that are in our data model.
           */
          {

              boolean deployInProgress = false;

              // A DEPLOY_EXECUTE job targeting this host makes the code skip the create event,
              // leaving the new VS to whatever the deploy does.
              deployInProgress = isDeployInProgress(lemHost);

              if (!deployInProgress)
              {
                if (targetVS == null) {
                  // targetVS is assigned before population, so if populateEntity or save throws,
                  // the catch below still has an entry to save.
                  targetVS = dataSynchronizer.createVS(lemHost, source);
                }
                // The entity is filled through the data mapping looked up in run for the VS type,
                // then saved once.
                dataSynchronizer.populateEntity(targetVS, source, dataMapping);
                targetVS.save();

                LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n Created/Modified virtual server entry in LRTM. ");

              }
          }
          else {
            LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n New VS related Host Not a part of LRTM Yet, So Ignore it. ");
          }

        }
      }
      catch (Exception e)
      {
        // The save in this catch runs only if createVS already returned an entry; it stores
        // whatever populateEntity had set before the failure.
        try {
          if (targetVS != null)
          {
            if (LOGGER.isLoggable(Level.WARNING))
            {
              LOGGER.log(Level.WARNING,
                             CLASSNAME+"."+METHODNAME+"\n Partial update to virtal server  made. Transaction being closed via save. ");
            }

              targetVS.save();
          }
        }
        catch (Exception ee)  {
             if (LOGGER.isLoggable(Level.SEVERE)) {
               LOGGER.log(Level.SEVERE, CLASSNAME+"."+METHODNAME+"\n exception:          "+e, e);
             }
        }
        // The original exception is recorded as a throwing entry whether or not the recovery save
        // succeeded.
        LOGGER.throwing(CLASSNAME, METHODNAME, e);
      }
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{});
      }
    } /* end of createEventVS */


    /**
     * Method to handle the Delete VSC Event.  Any VS which
     * has already been synced to our data model
     * gets re-assigned to the default VS collection
     * for its ensemble and marked unencapsulated,
     * then the VSC is deleted.
     *
     * @param dataMapping DataMapping
     */

    public void deletedEventVSC(DataMapping dataMapping)
    {
      final String METHODNAME = "deleteEventVSC()";
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{});
      }

      LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n VSC Deleted Event being handled. ");

      VirtualSystemCollection vsc = null;
      try  {

        // The collection is looked up by the event's object ID; when no entry exists, only an INFO
        // message is logged.
        vsc = VirtualSystemCollection.getByOID(moid);
        if (vsc != null)  {

          if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n Found Corresponding VSC entry in LRTM. "+"\n OID:                "+moid+"\n vsc:                "+vsc.toString());
          }

          // Each member VS is moved into its ensemble's default collection before the collection
          // itself is deleted, so no VS is left pointing at a deleted collection.
          Iterator vsItr = vsc.getVirtualServers();
          while (vsItr.hasNext())
          {
              // Two nested try blocks per VS: a failure while marking it unencapsulated is logged
              // at INFO, and a failure while moving it is logged at SEVERE. In both cases the loop
              // goes on to the next VS.
              try {

                VirtualServer vsInstance = (VirtualServer)vsItr.next();
                /*
                 * Update with required simple LRTM
                 * changes.
                 */
                vsInstance.setIsEncapsulated(false);

                vsInstance.save();

                try {

                  // The VS is removed from the collection being deleted, and that collection is
                  // saved before the default collection is fetched.
                  vsc.removeVirtualSystemDefinition(vsInstance);
                  vsc.save();
                  // The default collection is chosen by the VS's own ensemble ID, so each VS goes
                  // to the default collection of its own ensemble.
                  VirtualSystemCollection vscDefault = VirtualSystemCollectionImpl.getDefaultVSC(vsInstance.getEnsembleId());

                  if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO, CLASS+"."+METHODNAME+"\n Default virtual system collection. "+"\n vsc:                "+vsc.toString());
                  }

                  vscDefault.addVirtualServer(vsInstance);

                  if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, CLASS+"."+METHODNAME+"\n Save virtual system collection being done. "+"\n vsc:                "+vsc.toString());
                  }

                  // The default collection is saved before the VS is pointed at it, and the VS is
                  // saved last with the flag set again.
                  vscDefault.save();
                  vsInstance.setVsc(vscDefault);
                  vsInstance.setIsEncapsulated(false);
                  vsInstance.save();
                }

                catch (Exception e) {
                  if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS+"."+METHODNAME+"\n exception:          "+e, e);
                  }
                }
              } /* end - try within Iterator */

              catch (Exception e) {

                if (LOGGER.isLoggable(Level.INFO)) {
                  LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n Problem encountered updating virtual server to unencapsulated. "+"\n OID:                "+moid+"\n exception:          "+e, e);
                }
              }
          }  /* end-while within Iterator */

          // The collection is saved and deleted even if some of its virtual servers failed to
          // move.
          vsc.save();
          vsc.delete();

        } /* end - if VSC exists in  LRTM Store */

        else  {
          if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, CLASSNAME+"."+METHODNAME+"\n No virtual system collection exists. ");
          }
        }
      } /* end - try */

      catch (Exception e) {
        LOGGER.throwing(CLASSNAME, METHODNAME, e);
      }
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{});
      }
    } /* end of deleteEventVSC */



    /**
     * A generic property for properties for MEs.
     * This method should work for VSC, VS,
     * and Host MEs.  Use the ENUM_ME_TYPE
     * to determine the ME type.
     *
     * @param dataMapping DataMapping
     */

  public void propertyChanged(DataMapping dataMapping)
  {
    final String METHODNAME = "propertyChanged()";
    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{});
    }

    try
    {
      // A null array of changed names skips all work, including the save and metric polling.
      String[] changedProperties = event.getChangedPropertyNames();
      if (changedProperties != null) {
        EntityBase targetEntity = null;
        // The target kind sets which entry is updated: HOST updates a Member, VS a VirtualServer,
        // VSC a VirtualSystemCollection, and VSP an Ensemble; an UNKNOWN kind leaves the target
        // null.
        switch (resourceType) {

          case HOST:
            LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Handling Host property change event. ");
              targetEntity = Member.get(moid);
            break;

          case VS:
            LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Handling VS property change event. ");
              targetEntity = VirtualServer.getByOID(moid);
            break; // VS always allowed for update, no special checks needed


          case VSC:
            LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Handling VSC property change event. ");
              targetEntity = VirtualSystemCollection.getByOID(moid);
            break;

          case VSP:
            LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Handling VSP property change event. ");
              targetEntity = Ensemble.getByOID(moid);
              break;

          default:
            ;//noop
        }


      // A null target means the element has no entry in the local model, so nothing is mapped or
      // saved.
      if (targetEntity != null) {

        /*
         *  Map each changed property onto the target entity
         */
        for (int i=0; i < changedProperties.length; i++)
        {
          LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, " Processing Managed Element Property change: "+changedProperties[i]);
          try {
            String sourcePropertyName = changedProperties[i];
            PropertyObject sourcePropertyMappingData = dataMapping.getSourceProperty(sourcePropertyName);

            /* Property values are read in the US English locale. */
            Locale US = new Locale("en","US","");
            Property sourcePropertyValue = source.getProperty(sourcePropertyName, US);

            // Names with no target mapping are skipped silently, and both mapped names must be
            // non-empty before the value is written.
            PropertyObject targetPropertyMappingData = dataMapping.getTargetProperty(sourcePropertyName);
            if(targetPropertyMappingData != null)
            {
              String targetPropertyName = targetPropertyMappingData.getName();
              if (sourcePropertyName.length()>0 && targetPropertyName.length() > 0) {
                dataSynchronizer.setPropertyValue(targetEntity,
                    sourcePropertyValue, source,
                    sourcePropertyMappingData,
                    targetPropertyMappingData);
              }
            }
          }
          catch (Exception e)  {
            LOGGER.throwing(CLASSNAME, METHODNAME, e);
          }

          // Polling runs once per changed property, not once per event; for example, a host event
          // naming three changed properties calls setMobilityBits three times before the single
          // save.
          try {
            /*
             * Based on the ME that is passed in we will do
             * the following:
             *
             * Host Property Change -- Poll mobility bits.
             * VS Property Change -- Poll metrics.
             */
            switch (resourceType)
            {
               case HOST:
            	  LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, " Polling Host metrics. "); 
                  // The cast to Member holds because, for HOST, the target was looked up through
                  // Member.get.
                  dataSynchronizer.setMobilityBits((Member)targetEntity, source.getObjectID());
                  break;

              case VS:
            	  LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, "\n Polling VS metrics. ");
            	  dataSynchronizer.setVSMetrics(targetEntity, source, true);
            	  break;
              default:
                  ; // noop
            } // end switch
          }
          catch (Exception ee) {
            LOGGER.throwing(CLASSNAME, METHODNAME, ee);
          }
        } // end looping over properties

                // All mapped changes and polled values are saved once, after the loop ends.
                targetEntity.save();

} // end of if targetEntity
      else {

        LOGGER.logp(Level.INFO, CLASSNAME, METHODNAME, " No corresponding entry in LRTM Data model found, So No Synch is done. ");
      }

      } // end of if changedProperties
    } // end of try block
    catch (Exception e)  {
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{});
      }
  } /* end of PropertyChanged */




  /**
   * Check to see if a deploy execute job is in progress
   * on the given host.
   *
   * @param member  Host to check
   *
   * @return boolean true if deploy is in progress
   */

  public static boolean isDeployInProgress(Member member)
  {
    final String METHODNAME = "isDeployInProgress()";
    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{});
    }
    boolean deployInProgress = false;

    // Only DEPLOY_EXECUTE jobs are considered, and only one active job per ensemble is examined:
    // the one anyActiveJobs returns.
    String ensembleId = member.getEnsembleId();

    IJob job = JobServiceImpl.getInstance().anyActiveJobs(ensembleId,IJob.ACTIONIdProperty.DEPLOY_EXECUTE );

    if(job!=null)
    {
      // The plan result is cast and used without a null check. Any exception here, or a
      // NumberFormatException from a non-numeric host OID, goes back to the caller; createEventVS
      // catches it.
      PlanResult planresult= (PlanResult) job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
      String hostOID = planresult.getHostOID();
      if(hostOID!=null)
      {
        Long longHostOID = Long.valueOf(hostOID);
        Long memberOID = member.getId();  // Get the member OID.
        if (LOGGER.isLoggable(Level.FINEST)) {
          LOGGER.log(Level.FINEST, CLASSNAME+"."+METHODNAME+"\n OID:                "+longHostOID+"\n memberOID:          "+memberOID);
        }

        // The host OID in the plan is parsed and compared with the member ID as a Long; for
        // example, a plan host OID of "1234" matches a member whose ID is 1234, and the method
        // returns true.
        if(longHostOID.equals(memberOID))
        {
          deployInProgress = true;
        }
      }
      else
      {
          if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, CLASSNAME+"."+METHODNAME+" No host OID was found in the deploy PlanComputationResult. ");

          }

      }

    }
    else
    {
        if (LOGGER.isLoggable(Level.FINEST)) {
          LOGGER.log(Level.FINEST, CLASSNAME+"."+METHODNAME+" No active job found in job queue. ");

        }

    }
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{"\n value:              "+deployInProgress});
      }
    return(deployInProgress);
  } /* end of isDeployInProgress*/


  /**
   *  Method to find a DCM host associated
   *  with an iVM node.
   *
   * @param dcmVS the DCM virtual server managed element
   * @return long DCM Host OID.
   */

  public long getDCMHostId(IManageableElement dcmVS)
  {
    final String METHODNAME = "getDCMHostId()";
    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{"\n ME:                 "+dcmVS});
    }
    // The invalid-host sentinel is kept whenever no related host is found or the directory lookup
    // throws LocalEnsembleException; other exception types reach the caller.
    long hostId = DataSynchronizer.INVALID_HOST_ID;

    RelationshipListCriteria relCrit = new RelationshipListCriteria("hosts",
        "Server",
        "Server");

    try {
      // Get a ResourceInstance for the input dcm vs ME
      ResourceInstance riDcmVS = DirectorUtils.getResourceInstance(dcmVS);

      // The element's related resources are followed through the hosts relationship, filtered to
      // the Server type; when more than one host is returned, only the first is used.
      ResourceInstance[] hosts =  DirectorUtils.getRelatedResources(riDcmVS,
          "hosts",
          "Server");
      if (hosts != null && hosts.length > 0) {
        ResourceInstance host =hosts[0];
        hostId = DirectorUtils.getOid(host);
      }
    } catch (LocalEnsembleException e) {
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }
    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{"\n OID:                "+hostId});
    }
    return hostId;
  } /* end of getDCMHostId */


  /**
   * Check the job queue to see if a job may, or will, cause
   * a delete of a VS event as a by-product.  Check for jobs
   * that could encapsulate, or unencapsulate a VS.  such as
   * RELOCATE, ENTER_MAINTENANCE_MODE, REMOVE MEMBER, EVACUATE,
   *  EVACUATE_REMOTE_RESTART, and DEPLOY_EXECUTE.
   *
   *
   * @param vs  LRTM vs State, corresponding to the MOID of the DCM VS
   *  ME.
   *
   * @return boolean
   */


  public boolean isAssociatedJobPending(VirtualServer vs)
  {
    final String METHODNAME = "isAssociatedJobPending";
    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{});
    }
      boolean isAssociatedJobPending = false;
   try {
     List<IJob> jobList = null;
     // Active jobs are fetched for the VS's ensemble, limited to the six action IDs set up in the
     // constructor.
     String ensembleId = vs.getEnsembleId();

      jobList = JobServiceImpl.getInstance().getActiveJobs(ensembleId,this.potentialRelocationJobIDList);

      if ((jobList != null) && !jobList.isEmpty())
      {
        // Each action type is checked in turn against the VS ID and the VS's member ID as strings;
        // the first match ends the search.
        isAssociatedJobPending = checkOIDS(jobList, vs.getId().toString(), vs.getMember().getId().toString(), IJob.ACTIONIdProperty.RELOCATE.toString());

        if (!isAssociatedJobPending)
        {
          isAssociatedJobPending = checkOIDS(jobList, vs.getId().toString(), vs.getMember().getId().toString(), IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
        }

        if (!isAssociatedJobPending)
        {
          isAssociatedJobPending = checkOIDS(jobList, vs.getId().toString(), vs.getMember().getId().toString(), IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
        }

        if (!isAssociatedJobPending)
        {
          isAssociatedJobPending = checkOIDS(jobList, vs.getId().toString(), vs.getMember().getId().toString(), IJob.ACTIONIdProperty.EVACUATE.toString());
        }

        if (!isAssociatedJobPending)
        {
          isAssociatedJobPending = checkOIDS(jobList, vs.getId().toString(), vs.getMember().getId().toString(), IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString());
        }

        if (!isAssociatedJobPending)
        {
          // Unlike the checks above, this matches any DEPLOY_EXECUTE job in the ensemble, whatever
          // VS or host it targets.
          isAssociatedJobPending = checkForDeployExecute(jobList);
        }
      }

      else
      {
          if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, CLASSNAME+"."+METHODNAME+"\n No active job found in job queue. ");

          }

      }
         }

     catch (Exception e) {
       // Any exception, such as a VS with no member, yields false; run then treats the delete as
       // user-initiated and removes the entry.
       isAssociatedJobPending = false;
       LOGGER.throwing(CLASSNAME, METHODNAME, e);
   }

    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{"\n value:              "+isAssociatedJobPending});
    }

          return(isAssociatedJobPending);

} /* end of isAssociatedJobPending */


   /**
    * Check for a particular VS in job.
    *
    * @param jobList  Job List
    * @param vsOid  string, the vs OID
    * @param memberOid  string, member OID
    * @param jobTypeFilter  string, job type to look for: RELOCATE, EVACUATE,
    *        DEPLOY_EXECUTE, etc.  -- only jobs of this type will be examined.
    *
    * @return boolean
    */

    public static boolean checkOIDS(List<IJob> jobList, String vsOid, String memberOid, String jobTypeFilter)
    {
      final String METHODNAME = "checkOIDS";
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{
          "\n jobList: "+jobList,
          "\n OID:                "+vsOid,
          "\n OID:                "+memberOid,
          "\n jobTypeFilter: "+jobTypeFilter});
      }

      boolean found = false;

      Iterator<IJob> itr = null;
      IJob jobObject = null;

      try {
        itr = jobList.iterator();

        while (itr.hasNext())
        {
          jobObject = itr.next();

          // Only jobs whose action ID equals the filter are examined, and the comparison is
          // case-sensitive. A job with a null action ID throws NullPointerException here, which
          // ends the whole scan with false.
          String jobType = (String) jobObject.getProperty(IJob.Property.ACTION_ID);
          if (jobType.equals(jobTypeFilter))
          {
            // Get jobs targeted at a VM (LPAR)
            String jobMemberOid = (String) jobObject.getProperty(IJob.Property.MEMBER_ID);
            // A VS_ID that is not a String is ignored. For example, a RELOCATE job with VS_ID "42"
            // matches when vsOid is "42".
            Object jobVsOid = jobObject.getProperty(IJob.Property.VS_ID);
            if (jobVsOid != null)
            {
              if (jobVsOid instanceof String) {
                String stringJobVsOid = (String) jobVsOid;

                if (stringJobVsOid.equals(vsOid))
                {
                  found = true;
                  break;
                }
              }
            }

            if (!found)
            {
              // Failing a VS match, the job still matches if its single MEMBER_ID equals the
              // member OID, so any job of this type on the same host counts.
              if ((jobMemberOid != null) && jobMemberOid.equals(memberOid))
              {
                found = true;
                break;
              }
            }

            if (!found)
            {
              // The MEMBER_ID_SET property is read through JobImpl. A job of another IJob type
              // throws ClassCastException, which the catch below turns into false.
              JobImpl jobImpl = (JobImpl) jobObject;
              // Multi-host jobs list their member OIDs in this set, and one equal entry is enough;
              // null entries are skipped.
              Set<String> memberOIDSet = (Set) jobImpl.getProperty("MEMBER_ID_SET");

              if (memberOIDSet != null) {
                Iterator memberOIDsSetItr = memberOIDSet.iterator();

                String candidateOid;
                while (memberOIDsSetItr.hasNext())
                {
                  candidateOid = (String) memberOIDsSetItr.next();
                  
                  if (candidateOid != null) {
                  if (candidateOid.equals(memberOid))
                  {
                    found = true;

                    break;
                  }
                  }
                }
              }
            }
          }

          // This break stops the outer scan once a nested set loop has found a match.
          if (found) {
            break;
          }
        }

      }
      catch (Exception e) {
         // A failure partway through the list returns false, even if a later job would have
         // matched.
         found = false;
         LOGGER.throwing(CLASSNAME, METHODNAME, e);
      }
      if (LOGGER.isLoggable (Level.FINER)) {
        LOGGER.exiting (CLASSNAME, METHODNAME, new Object[]{"\n value:              "+found});
      }

      return found;
    } /* end of checkOIDS */


  /**
   * Utility method to check a job list for any deploy
   * job at all.
   *
   * @param jobList List of jobs
   * @return boolean
   */

  public static boolean checkForDeployExecute(List<IJob> jobList)
  {
    final String METHODNAME = "checkForDeployExecute()";
    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.entering (CLASSNAME, METHODNAME, new Object[]{"\n jobList: "+jobList});
    }

    boolean found = false;

    try {
      for (IJob job : jobList)
      {
        String jobType = (String) job.getProperty(IJob.Property.ACTION_ID);

        // The comparison is written constant-first, so a job with a null action ID is simply
        // skipped instead of throwing.
        if (IJob.ACTIONIdProperty.DEPLOY_EXECUTE.toString().equals(jobType)) {
          found = true;

          break;
        }
      }
    }
    catch (Exception e) {
      // A null job list throws NullPointerException at the loop, which yields false.
      found = false;
      LOGGER.throwing(CLASSNAME, METHODNAME, e);
    }
    if (LOGGER.isLoggable (Level.FINER)) {
      LOGGER.exiting (CLASSNAME, METHODNAME, "\n value:              "+found);
    }

    return found;
  } /* end of checkForDeployExecute */


  /**
   * Replaces the object ID captured from the event; calls made after this, including run, look
   * entries up by the new ID, while the source element and resource kind stay those of the event.
   */
  public void setMoid(long moid)
  {
      this.moid = moid;
  }


}  /* end of class */
