package com.ibm.ensemble.local.data.impl;

import com.ibm.ensemble.local.data.Image;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.StringId;

@Entity(name="ImageImpl")
@Table(name="LRTM_IMG")
public class ImageImpl extends Image implements PersistenceCapable {

	private static final String COPYRIGHT = 
	    "\n\nLicensed Materials - Property of Example Holdings\n" +
	    "Program License Number: L-LHIH-7RRKU8\n" +
	    "(C) Copyright Example Holdings 2009, 2010. All Rights Reserved.\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    "disclosure restricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	// Query strings
	public static String SEMA_JPA_FETCH_ALL_IMAGES = "Select x from ImageImpl x";
	public static String SEMA_JPA_FETCH_IMAGE = "Select x from ImageImpl x WHERE x.imageId = '";
	public static String SEMA_JPA_FETCH_IMAGE_END = "'";

	@Id
	@Column(name="IMAGE_ID")
	private String imageId;
	
	@Basic
	@Column(name="META_DATA")
	private String imageMetaData;

	@Basic
	@Column(name="PATHNAME")
	private String pathName = null;

	@Basic
	@Column(name="REPOSITORY")
	private String  repositoryId = null;

	@Basic
	@Column(name="IS_INSTANCE")
	private boolean isInstance = false;

	// For JPA persistence
	public ImageImpl () {
		super ();
	}

	public ImageImpl (String id) {
		super ();
		imageId = id;
	}

	@Override
	public boolean isInstance() {
		return pcGetisInstance(this);
	}

	@Override
	public void setIsInstance(boolean isInstance) {
		pcSetisInstance(this, isInstance);
		save();
	}

	@Override
	public String  toString () {
		StringBuffer sbOut = new StringBuffer ();
		sbOut.append ("\n>>>>>>>>>> start of " + this.getClass().getName());
		sbOut.append ("\nID:            ");   sbOut.append (pcGetimageId(this));
		sbOut.append ("\nMetaData:      ");   sbOut.append (pcGetimageMetaData(this));
		sbOut.append ("\nPathName:      ");   sbOut.append (pcGetpathName(this));
		sbOut.append ("\nRepository ID: ");   sbOut.append (pcGetrepositoryId(this));
		sbOut.append ("\nIsInstance:    ");   sbOut.append (pcGetisInstance(this));
		sbOut.append ("\n<<<<<<<<<< end of " + this.getClass().getName());

		return sbOut.toString();
	}

	@Override
	public void delete() {
		remove();
	}

	//////////////////   Image methods   //////////////////

	@Override
	public String getId() {
		return pcGetimageId(this);
	}

	@Override
	public String getImageMetaData () {
		return pcGetimageMetaData(this);
	}

	@Override
	public String getPathName () {
		return pcGetpathName(this);
	}

	@Override
	public String getRepositoryId () {
		return pcGetrepositoryId(this);
	}

	@Override
	public void setId(String id) {
		_begin();
		pcSetimageId(this, id);
	}

	@Override
	public void setImageMetaData (String imageMetaData) {
		_begin();
		pcSetimageMetaData(this, imageMetaData);
	}

	@Override
	public void setPathName (String pathName) {
		_begin();
		pcSetpathName(this, pathName);
	}

	@Override
	public void setRepositoryId (String repositoryId) {
		_begin();
		pcSetrepositoryId(this, repositoryId);
	}

//	***DO NOT EDIT*** the following creates the Enhancement Meta-data used by the StateManager
	
//	  MANAGED FIELD START
	/* ATTENTION:
	*
	* Do NOT change any identifiers which BEGIN with 'pc' in order to
	* support meta-data introspection by the StateManager.
	*
	*  ATTENTION: 
	*/
	  protected transient StateManager pcStateManager;
	  static                        Class stringClass;
	  static                        Class imageImplClass;
	  private static  Class pcPCSuperclass;  
	  private static  int pcInheritedFieldCount;  
	  private transient Object pcDetachedState;  
	  private static   Class[] pcFieldTypes =
	  {(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")),
	      (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")),
	      Boolean.TYPE,
	      (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")),
	      (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))};
	  private static   byte[] pcFieldFlags  =
	  { 26, 26, 26, 26, 26};
	  private static   String[] pcFieldNames =
	  { "imageId", "imageMetaData", "isInstance", "pathName", "repositoryId" };

	  static {
		  PCRegistry.register((imageImplClass != null) ? imageImplClass : (imageImplClass = classForName("com.ibm.ensemble.local.data.impl.ImageImpl")),
				  pcFieldNames,
				  pcFieldTypes,
				  pcFieldFlags,
				  pcPCSuperclass,
				  "ImageImpl",
				  new ImageImpl());
	  }
	  
	  public int pcGetEnhancementContractVersion() { return 2; }
	  
	  static Class classForName(String cName) {
		  try { return Class.forName(cName);
		  } catch (ClassNotFoundException cCNFE) {
			  throw new NoClassDefFoundError(cCNFE.getMessage()); 
			  }
		  }
	  
	  protected void pcClearFields() {
		  	imageId = null;
	      imageMetaData = null;
	      isInstance = false;
		  	pathName = null;
		  	repositoryId = null; 
		  }
	  
	  public PersistenceCapable pcNewInstance(StateManager cStateManager, Object cObjectID, boolean clear) {
		  ImageImpl cNewInstance = new ImageImpl();
		  if (clear) { cNewInstance.pcClearFields(); }
		  cNewInstance.pcStateManager = cStateManager;
		  cNewInstance.pcCopyKeyFieldsFromObjectId(cObjectID);
		  return cNewInstance; 
		  }
	  
	  public PersistenceCapable pcNewInstance(StateManager cStateManager, boolean clear) {
		  ImageImpl cNewInstance = new ImageImpl();
		  if (clear) { cNewInstance.pcClearFields(); }
		  cNewInstance.pcStateManager = cStateManager; return cNewInstance; 
		  }
	  
	  protected static int pcGetManagedFieldCount() { return 5;  }
	  
	  public void pcReplaceField(int pcFieldIndex) {
		  int fieldAdjIndex = pcFieldIndex - pcInheritedFieldCount; 
		  if (fieldAdjIndex < 0) throw new IllegalArgumentException();
			  switch (fieldAdjIndex) {
	            	case 0: // imageId
	            		imageId = pcStateManager.replaceStringField(this, pcFieldIndex);
	            		return;
			  		case 1: // imageMetaData
			  			imageMetaData = pcStateManager.replaceStringField(this, pcFieldIndex);
			  			return;
			  		case 2: // isInstance
			  			isInstance = pcStateManager.replaceBooleanField(this, pcFieldIndex);
			  			return;
			  		case 3: // pathName
			  			pathName = pcStateManager.replaceStringField(this, pcFieldIndex);
			  			return;
			  		case 4: // repositoryId
			  			repositoryId = pcStateManager.replaceStringField(this, pcFieldIndex);
			  			return;
			  	} 
	      throw new IllegalArgumentException(); 	      
	  }

	  public void pcReplaceFields(int[] pcFieldIndices) {
	      for (int i = 0; i < pcFieldIndices.length; i++) {
	          pcReplaceField(pcFieldIndices[i]);
	      }
	  }

	  public void pcProvideField(int pcFieldIndex) {
		  int fieldAdjIndex = pcFieldIndex - pcInheritedFieldCount; 
		  if (fieldAdjIndex < 0) throw new IllegalArgumentException();
			  switch (fieldAdjIndex) {
			  		case 0: // imageId
			  			pcStateManager.providedStringField(this, pcFieldIndex, imageId);
			  			return;
			  		case 1: // imageMetaData
			  			pcStateManager.providedStringField(this, pcFieldIndex, imageMetaData);
			  			return;
			  		case 2: // isInstance
			  			pcStateManager.providedBooleanField(this, pcFieldIndex, isInstance);
			  			return;
			  		case 3: // pathName
			  			pcStateManager.providedStringField(this, pcFieldIndex, pathName);
			  			return;
			  		case 4: // repositoryId
			  			pcStateManager.providedStringField(this, pcFieldIndex, repositoryId);
			  			return;
			  	} 
	      throw new IllegalArgumentException(); 
	  }

	  public void pcProvideFields(int[] pcFieldIndices) {
	      for (int i = 0; i < pcFieldIndices.length; i++) {
	          pcProvideField(pcFieldIndices[i]);
	      }
	  }

	  
		  protected void pcCopyField(ImageImpl cICopy, int pcFieldIndex) {
		  int fieldAdjIndex = pcFieldIndex - pcInheritedFieldCount; 
		  if (fieldAdjIndex < 0) throw new IllegalArgumentException();
			  switch (fieldAdjIndex) {
			  	case 0:
				imageId = cICopy.imageId;
				return;
			  case 1:
				imageMetaData = cICopy.imageMetaData;
	  			return;
			  	case 2: 
				 isInstance = cICopy.isInstance;
			  		return;
			  	case 3:
			  		pathName = cICopy.pathName;
			  		return;
			  	case 4:
			  		repositoryId = cICopy.repositoryId;
			  		return;
			  	} 
	      throw new IllegalArgumentException(); 
	  } 

		  public void pcCopyFields(Object cObject, int[] pcFieldIndices)	{
		  ImageImpl cOICopy = (ImageImpl) cObject; 
		  if (cOICopy.pcStateManager != pcStateManager) { throw new IllegalArgumentException();
		  } else if (pcStateManager == null) { throw new IllegalStateException();}
		  for (int i = 0; i < pcFieldIndices.length; i++) { 
			  pcCopyField(cOICopy, pcFieldIndices[i]); } 
	  } 

	  public Object pcGetGenericContext() {
	      return (pcStateManager == null)
	          ? null
	          : pcStateManager.getGenericContext();
	  }

	  public Object pcFetchObjectId() {
	      return (pcStateManager == null)
	          ? null
	          : pcStateManager.fetchObjectId();
	  }

	  public boolean pcIsDeleted() {
	      return (pcStateManager == null)
	          ? false
	          : pcStateManager.isDeleted();
	  }

	  public boolean pcIsDirty() {
	      if (pcStateManager == null)
	          return false;

	      final StateManager sm = pcStateManager;
	      RedefinitionHelper.dirtyCheck(sm);
	      return sm.isDirty();
	  }

	  public boolean pcIsNew() {
	      return (pcStateManager == null)
	          ? false
	          : pcStateManager.isNew();
	  }

	  public boolean pcIsPersistent() {
	      return (pcStateManager == null)
	          ? false
	          : pcStateManager.isPersistent();
	  }

	  public boolean pcIsTransactional() {
	      return (pcStateManager == null)
	          ? false
	          : pcStateManager.isTransactional();
	  }

	  public boolean pcSerializing() {
	      return (pcStateManager == null)
	          ? false
	          : pcStateManager.serializing();
	  }

	  public void pcDirty(String fieldName) {
	      if (pcStateManager == null)
	        return;
		    pcStateManager.dirty(fieldName);
	  }

	  public StateManager pcGetStateManager() {
	      return pcStateManager;
	  }

	  public Object pcGetVersion() {
	      return (pcStateManager == null)
	          ? null
	          : pcStateManager.getVersion();
	  }

	  public synchronized void pcReplaceStateManager (StateManager cStateManager)
	  throws SecurityException {
	   if (pcStateManager != null) {
	      pcStateManager = pcStateManager.replaceStateManager(cStateManager);
	   } else {
	      pcStateManager = cStateManager;
	  } 
	  }

	  public void pcCopyKeyFieldsToObjectId(FieldSupplier cFS, Object cOID) { 
	      throw new InternalException(); 
	  }

	  public void pcCopyKeyFieldsToObjectId(Object cOID) { 
	       throw new InternalException();
	  }

	  public void pcCopyKeyFieldsFromObjectId(FieldConsumer cFC, Object cOID) {
	        StringId cOId = (StringId) cOID;
	        cFC.storeStringField((0 + pcInheritedFieldCount), cOId.getId());
	  }

	  public void pcCopyKeyFieldsFromObjectId(Object cOID) {
	        StringId cOId = (StringId) cOID;
	        imageId = cOId.getId();
	  }

	  public Object pcNewObjectIdInstance(Object cO) { 
		  return new StringId(imageImplClass != null ? imageImplClass : (imageImplClass = classForName("com.ibm.ensemble.local.data.impl.ImageImpl")), (String) cO); 
	  }

	  public Object pcNewObjectIdInstance() { 
		  return new StringId(imageImplClass != null ? imageImplClass : (imageImplClass = classForName("com.ibm.ensemble.local.data.impl.ImageImpl")), imageId);
	  }
	  
	  private static final String pcGetimageId(ImageImpl cPCInst)
	  {
		  if (cPCInst.pcStateManager == null) {
			  return cPCInst.imageId;
		  } else {
			  cPCInst.pcStateManager.accessingField( 
				 (pcInheritedFieldCount + 0));
			  return cPCInst.imageId;
		  }
	  }
	  
	  private static final void pcSetimageId(ImageImpl cPCInst, String cNewValue)
	  {
		  if (cPCInst.pcStateManager == null) {
			  cPCInst.imageId = cNewValue;
		  } else {
			  cPCInst.pcStateManager.settingStringField( 
				  cPCInst, (pcInheritedFieldCount + 0),
				  cPCInst.imageId, cNewValue, 0); 
		  }
	  }

	  private static final String pcGetimageMetaData(ImageImpl cPCInst)
	  {
	      if (cPCInst.pcStateManager == null) {
	          return cPCInst.imageMetaData;
	      }
	      else {
	          cPCInst.pcStateManager.accessingField( 
	             (pcInheritedFieldCount + 1));
	          return cPCInst.imageMetaData;
	      }
	  }

	  private static final void pcSetimageMetaData(ImageImpl cPCInst, String cNewValue)
	  {
	      if (cPCInst.pcStateManager == null) {
	          cPCInst.imageMetaData = cNewValue;
	      }
	      else {
	          cPCInst.pcStateManager.settingStringField( 
	            cPCInst, (pcInheritedFieldCount + 1),
	            cPCInst.imageMetaData, cNewValue, 0); }
	  }

	  private static final boolean pcGetisInstance(ImageImpl cPCInst)
	  {
	      if (cPCInst.pcStateManager == null) {
	          return cPCInst.isInstance;
	      }
	      else {
	          cPCInst.pcStateManager.accessingField( 
	             (pcInheritedFieldCount + 2));
	          return cPCInst.isInstance;
	      }
	  }

	  private static final void pcSetisInstance(ImageImpl cPCInst, boolean cNewValue)
	  {
	      if (cPCInst.pcStateManager == null) {
	          cPCInst.isInstance = cNewValue;
	      }
	      else {
	          cPCInst.pcStateManager.settingBooleanField( 
	            cPCInst, (pcInheritedFieldCount + 2),
	            cPCInst.isInstance, cNewValue, 0); }
	  }

	  private static final String pcGetpathName(ImageImpl cPCInst)
	  {
	      if (cPCInst.pcStateManager == null) {
	          return cPCInst.pathName;
	      }
	      else {
	          cPCInst.pcStateManager.accessingField( 
	             (pcInheritedFieldCount + 3));
	          return cPCInst.pathName;
	      }
	  }

	  private static final void pcSetpathName(ImageImpl cPCInst, String cNewValue)
	  {
	      if (cPCInst.pcStateManager == null) {
	          cPCInst.pathName = cNewValue;
	      }
	      else {
	          cPCInst.pcStateManager.settingStringField( 
	            cPCInst, (pcInheritedFieldCount + 3),
	            cPCInst.pathName, cNewValue, 0); }
	  }

	  private static final String pcGetrepositoryId(ImageImpl cPCInst)
	  {
	      if (cPCInst.pcStateManager == null) {
	          return cPCInst.repositoryId;
	      }
	      else {
	          cPCInst.pcStateManager.accessingField( 
	             (pcInheritedFieldCount + 4));
	          return cPCInst.repositoryId;
	      }
	  }

	  private static final void pcSetrepositoryId(ImageImpl cPCInst, String cNewValue)
	  {
	      if (cPCInst.pcStateManager == null) {
	          cPCInst.repositoryId = cNewValue;
	      }
	      else {
	          cPCInst.pcStateManager.settingStringField( 
	            cPCInst, (pcInheritedFieldCount + 4),
	            cPCInst.repositoryId, cNewValue, 0); }
	  }

	  private boolean pcisDetachedStateDefinitive()
	  {
	      return false;
	  }

	  public Boolean pcIsDetached()
	  {
	    if (pcStateManager != null)
	    {
	      if (pcStateManager.isDetached())
	      {
	        return Boolean.TRUE;
	      }
	      return Boolean.FALSE;
	    }
	    else if ((pcGetDetachedState() != null)
	      && (pcGetDetachedState() != PersistenceCapable.DESERIALIZED)) {
	        return Boolean.TRUE;
	     }
	    else {
	      if (pcisDetachedStateDefinitive()) {
	        return Boolean.FALSE;
	      }
	      return null; 
	    }
	  }

	  public Object pcGetDetachedState()
	  {
	      return pcDetachedState;
	  } 
	  public void pcSetDetachedState(Object v) {
	      pcDetachedState = v;
	  }
	  
//	  MANAGED FIELD END   

}
