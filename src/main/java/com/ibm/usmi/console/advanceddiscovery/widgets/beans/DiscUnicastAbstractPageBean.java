package com.ibm.usmi.console.advanceddiscovery.widgets.beans;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.advanceddiscovery.DiscoveryBaseBean;
import com.ibm.usmi.console.advanceddiscovery.widgets.IncludeExcludeMerger;
import com.ibm.usmi.console.advanceddiscovery.wizard.model.UnicastIPAddressNode;
import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.portlet.ErrorMessageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;

/**
 * <p>Common base for pages with unicast functionality.  The unicast related
 *    logic is delegated to the common DiscUnicastBean, which is reset before
 *    a page loads its properties and synchronized with the page's unicast
 *    nodes and radio value afterwards.</p>
 */
public abstract class DiscUnicastAbstractPageBean extends DiscoveryBaseBean 
{
	/**
	 * Class name used for logging.
	 */
	private static final String CLASSNAME = DiscUnicastAbstractPageBean.class.getName();



    /**
     * Names of the include and exclude properties returned by createUnicastProperties.
     */
    protected static final String  INCLUDE_IP_PROP = "IncludeIPAddress";
    protected static final String  EXCLUDE_IP_PROP = "ExcludeIPAddress";

	/** Parameter value for display of the GUI. Used by JSF file*/
    private String radioValue = "Value0";

    
    /**
     * Flag to determine if the bean is used as the default profile
     */
    private boolean editingDefaultProfile;
 
        
    /**
     * Constructor
     */
    protected DiscUnicastAbstractPageBean()
    {
    	/*----------------------------------------------------------------------------
    	| Entrance 
    	----------------------------------------------------------------------------*/
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(CLASSNAME, "DiscUnicastAbstractPageBean" );  
        }
        
        // Start with an empty unicast node list
    	setUnicastNodes(new ArrayList<INavNode> ());


        /*----------------------------------------------------------------------------
    	| Exit
    	----------------------------------------------------------------------------*/
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(CLASSNAME, "DiscUnicastAbstractPageBean" );  
        }
    }  
    
    

    /**
     * This method does the clean up and is to be called before any additional pre-processing
     * in subclass is done.
     */
    protected void startPreProcessing() 
    {
    	/*----------------------------------------------------------------------------
    	| Entrance 
    	----------------------------------------------------------------------------*/
        // Common method for cleanup already in managed bean
    	DiscUnicastBean unicastBean =  DiscUnicastBean.getInstance();
    	// The instance from DiscUnicastBean.getInstance() is shared by the unicast pages, so it is
    	// reset before a subclass loads its properties into it.
    	unicastBean.reset();    
        
        /*----------------------------------------------------------------------------
    	| Exit
    	----------------------------------------------------------------------------*/

    }
    
    
    
    /**
     * This method does all the work associated with storing the members of the
     * DiscUnicastAbstractPageBean after an action.
     */
    protected void finishPreProcessing() 
    {
    	/*----------------------------------------------------------------------------
    	| Entrance 
    	----------------------------------------------------------------------------*/
        // Copy this bean's radio value and unicast nodes to the common bean.
    	DiscUnicastBean.getInstance().setRadioValue(getRadioValue());
    	// The shared bean takes over this page's radio value and nodes. validateUnicastBean copies
    	// them back after a successful validation.
    	DiscUnicastBean.getInstance().setUnicastCollectionNodes(getUnicastNodes());

        
        /*----------------------------------------------------------------------------
    	| Exit
    	----------------------------------------------------------------------------*/

    }


    
	/**
     * Validates the unicast settings and displays an error message if they are not valid.
     * 
     * @return PageStatus status to drive errors or continuation.
     */
    protected PageStatus validate() 
    {
        /*----------------------------------------------------------------------------
    	| Entrance 
    	----------------------------------------------------------------------------*/
        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(CLASSNAME, "validate" );  
        }
        
        // Clear user messages
        FacesContext fc = FacesContext.getCurrentInstance();
        // Earlier messages are cleared so that only the outcome of this validation is shown.
        ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());

        // A non-null result is a message key, which is looked up with getStringForKey before
        // display.
        String errorID = this.validateUnicastBean();
        if (errorID != null)
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.log(Level.FINER, "Unicast bean is not valid, error ID: " + errorID );  
            }
        	
            // Display user message
            fc = FacesContext.getCurrentInstance();
            ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
            ErrorMessageHelper.displayMessage((PortletRequest)fc.getExternalContext().getRequest(), DiscoveryBaseBean.getStringForKey(errorID));
            return PageStatus.ERROR;
        }


        /*----------------------------------------------------------------------------
    	| Exit
    	----------------------------------------------------------------------------*/
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(CLASSNAME, "validate");  
        }
            
       return PageStatus.VALID;
    }
    

    /**
     * Validates the shared DiscUnicastBean and, when valid, copies its nodes and radio value into
     * this page. Returns null when valid, otherwise the key of the error message.
     */
    protected String validateUnicastBean() 
    {
        /*----------------------------------------------------------------------------
    	| Entrance 
    	----------------------------------------------------------------------------*/

    	// Get common bean.
    	DiscUnicastBean unicastBean =  DiscUnicastBean.getInstance();

    	// Validate the common bean which this common and other unicast pages referencing.
    	String errorID = unicastBean.validate(true);

        // If valid, update the unicast node in the calling local bean's 
        // instance variable, as well as the knowledgee of the radioValue
        // setting.
    	if (errorID  ==  null)
    	{
    		// Values are copied back only when validation succeeds, so a failed validation leaves
    		// this page's nodes and radio value unchanged.
    		this.setUnicastNodes(unicastBean.getUnicastCollectionNodes());
    		this.setRadioValue(unicastBean.getRadioValue());
    	}

        /*----------------------------------------------------------------------------
    	| Exit 
    	----------------------------------------------------------------------------*/

        return errorID;
    }
    
    
    
    /**
     * Set this value to true if the bean if working on the default profile
     * 
     * @param editingDefaultProfile Boolean
     */
    public void setEditingDefaultProfile(boolean editingDefaultProfile) 
    {
        /*----------------------------------------------------------------------------
    	| Entrance
    	----------------------------------------------------------------------------*/

        // Write to local bean and to common bean
        this.editingDefaultProfile  = editingDefaultProfile;
        DiscUnicastBean  unicastBean =  DiscUnicastBean.getInstance();
        // The flag is kept in the shared bean too, so both beans agree on it.
        unicastBean.setEditingDefaultProfile(editingDefaultProfile);
        
        /*----------------------------------------------------------------------------
    	| Exit
    	----------------------------------------------------------------------------*/

    }
    
 
  


     /**
      * Method to be called by the subclass to add Unicast IP addresses
      * and refresh the view.  If any already exist, it will not be added again.
      */
     protected void addUnicastIncludeNodes(String[] includeIPs)
     {
         /*----------------------------------------------------------------------------
     	| Entrance
     	----------------------------------------------------------------------------*/

         // Point to  common bean for synchronization
    	 DiscUnicastBean unicastBean =  DiscUnicastBean.getInstance();
         
         // Skip any duplicate IP Strings
         List<String> includeIPList = unicastBean.getIncludeIPList(); 
         // includeIPs must not be null. The list is checked after every add, so duplicates inside
         // the array are dropped as well. With a stored list of [B] and input [A, B, A], the
         // result is [B, A], in first-seen order. Only the shared bean is updated here; unlike
         // prePopulateUnicastCollection, this page's own unicast nodes are not refreshed.
         for (int i = 0; i < includeIPs.length; i++)
         {
        	 if(!includeIPList.contains(includeIPs[i]))
        	 {
        		 includeIPList.add(includeIPs[i]);
        	 }
         }
         
         // Write this back to common bean
         unicastBean.setIncludeIPList(includeIPList);

         // Create nodes in common bean based on the IP lists
         unicastBean.createUnicastIPs();
             

         /*----------------------------------------------------------------------------
     	| Exit
     	----------------------------------------------------------------------------*/

     }
 
     
     
     /**
      * Method to be called by the subclass to add Unicast IP addresses
      * and refresh the view.  If any already exist, it will not be added again.
      */
     protected void addUnicastExcludeNodes(String[] excludeIPs)
     {
         /*----------------------------------------------------------------------------
     	| Entrance
     	----------------------------------------------------------------------------*/

         // Point to  common bean for synchronization
    	 DiscUnicastBean unicastBean =  DiscUnicastBean.getInstance();
         
         // Skip any duplicate IP Strings
         List<String> excludeIPList = unicastBean.getExcludeIPList(); 
         // Same rule as for includes: excludeIPs must not be null, and each address is added once
         // in first-seen order. This page's own unicast nodes are not refreshed here.
         for (int i = 0; i < excludeIPs.length; i++)
         {
        	 if(!excludeIPList.contains(excludeIPs[i]))
        	 {
        		 excludeIPList.add(excludeIPs[i]);
        	 }
         }
         
         // Write this back to common bean
         unicastBean.setExcludeIPList(excludeIPList);

         // Create nodes in common bean based on the IP lists
         unicastBean.createUnicastIPs();
             

         /*----------------------------------------------------------------------------
     	| Exit
     	----------------------------------------------------------------------------*/

     }

      
    
    /**
     * Prepopulate the table with unicast properties passed in - the properties
     * must be of type <code>String[]</code>.
     *
     * @param includeProp - Property with the included IP addresses, may be null.
     * @param excludeProp - Property with the excluded IP addresses, may be null.
     */
    protected void prePopulateUnicastCollection(Property includeProp,  Property excludeProp)
    {
        /*----------------------------------------------------------------------------
    	| Entrance
    	----------------------------------------------------------------------------*/
        // Point to  common bean for synchronization
        DiscUnicastBean unicastBean =  DiscUnicastBean.getInstance();

        
        // Get all the excluded properties, if exist begin to add
        List<String> excludeIPList = unicastBean.getExcludeIPList(); 
        // A null property or null value leaves the exclude list as it was, but the list is still
        // written back and the nodes are still rebuilt below. The value must be a String[],
        // otherwise the cast throws ClassCastException.
        if(excludeProp != null && excludeProp.getValueObject() != null)
        {
        	// Downcast object                
        	String [] excludeIPs = (String[])excludeProp.getValueObject();
        	for (int i = 0; i < excludeIPs.length; i++)
        	{
        		
        		// Skip any duplicate IP Strings
        		if(!excludeIPList.contains(excludeIPs[i]))
        		{
        			excludeIPList.add(excludeIPs[i]);
        		}
        	}
        }
        
        // Write this back to common bean
        unicastBean.setExcludeIPList(excludeIPList);


        // Get all the included properties, if exist begin to add
        List<String> includeIPList = unicastBean.getIncludeIPList(); 
        // Includes are merged after excludes, and both lists are complete before createUnicastIPs
        // builds the nodes from them. The same null and String[] rules apply.
        if(includeProp != null && includeProp.getValueObject() != null)
        {
        	// Downcast object                
        	String [] includeIPs = (String[])includeProp.getValueObject();
        	for (int i = 0; i < includeIPs.length; i++)
        	{
        		
        		// Skip any duplicate IP Strings
        		if(!includeIPList.contains(includeIPs[i]))
        		{
        			includeIPList.add(includeIPs[i]);
        		}
        	}
        }
        
        // Write this back to common bean
        unicastBean.setIncludeIPList(includeIPList);
 
        
        // Create nodes in common bean based on the IP lists
        unicastBean.createUnicastIPs();
        
        
        // Get the unicast nodes for synchronizing collections
        setUnicastNodes(unicastBean.getUnicastCollectionNodes());


        /*----------------------------------------------------------------------------
    	| Exit
    	----------------------------------------------------------------------------*/
        
    }   
    
    
    /**
     * Uses "IPv4Address" as the name of the merged property.
     */
    public List<Property> createUnicastProperties()
    {
    	return createUnicastProperties("IPv4Address");
    }
    
    
        
    /**
     * Returns up to three properties: the include list, the exclude list, and the merged list
     * under unicastPropertyName. Each is built in its own try block, so a failure is logged and
     * that property left out while the others are still returned.
     */
    public List<Property> createUnicastProperties(String  unicastPropertyName)
    {
        /*----------------------------------------------------------------------------
    	| Entrance
    	----------------------------------------------------------------------------*/

    	List<Property> propList = new ArrayList<Property>();
    	
    	List<String> includeList  = new ArrayList<String>();
    	List<String> excludeList  = new ArrayList<String>();
    	List<String> unicastList  = new ArrayList<String>();
    	
    	// Iterate through the node, return model to backing bean 
    	for(int i = 0; i < getUnicastNodes().size(); i++)
    	{

    		// Case on whether this is an include
    		UnicastIPAddressNode node = (UnicastIPAddressNode)getUnicastNodes().get(i);
    		// Every node must be a UnicastIPAddressNode, otherwise the cast throws
    		// ClassCastException. Node order is kept in both lists.
    		if (node.isInclude())
    			includeList.add(node.getIpAddress());
    		else
    			excludeList.add(node.getIpAddress());
    	}
    	
    	// Now that lists are completed, convert to string[] and populate into properties for return
        try
        {
        	Property  includeProp = new Property(INCLUDE_IP_PROP ,includeList .toArray (new String []{}), 20);
        	propList.add(includeProp);
        }
        catch(Exception e)
        {
            // Log and continue
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.log(Level.SEVERE, "Exception creating IncludeIPAddress", e);
            }
        }


        try
        {
        	
        	Property  excludeProp = new Property(EXCLUDE_IP_PROP, excludeList .toArray(new String []{}), 20);
        	propList.add(excludeProp);
        }
        catch(Exception e)
        {
            // Log and continue
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.log(Level.SEVERE, "Exception creating ExcludeIPAddress", e);
            }
        }
       
        
        // With no excludes, the include list is used as is and the merger is not called. The
        // merged property then holds the same addresses as the include property.
        try
        {
        	// Determine the overall set based on where includeList set is
        	if(excludeList.size() != 0)
        		unicastList = IncludeExcludeMerger.mergeIncludeExcludeLists(includeList, excludeList);
        	else
        		unicastList = includeList;

        	Property  unicastProp = new Property(unicastPropertyName , unicastList.toArray(new String []{}), 20);
        	propList.add(unicastProp);
        }
        catch(Exception e)
        {
            // Log and continue
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.log(Level.SEVERE, "Exception creating " + unicastPropertyName, e);
            }
        }

        // May hold fewer than three properties if one could not be created.
        return propList;
    }
              


    /**
     * Get the property "Editing Default Profile".
     *
     * @return boolean true if the bean is working on the default profile.
     */
    public boolean getEditingDefaultProfile()
    {
        /*----------------------------------------------------------------------------
    	| Entrance 
    	----------------------------------------------------------------------------*/
        
        return this.editingDefaultProfile;
    }
    

    

     
    /**
     * 
     * @return String Holdes selected value of radio button
     */
    public String getRadioValue() 
    {
        /*----------------------------------------------------------------------------
    	| Entrance
    	----------------------------------------------------------------------------*/

    	return this.radioValue;
    }
    
    
    
    /**
     * Sets the value of this radio Set
     *
     * @param radioValue selected value of radio button
     */
    public void setRadioValue(String  radioValue) 
    {
        /*----------------------------------------------------------------------------
    	| Entrance
    	----------------------------------------------------------------------------*/

    	this.radioValue = radioValue;
    }  



     /**
	 * Method to set the unicast discovery
	 * collection of nodes.  This is used to synchronize the collections in
	 * the DiscUnicastAbstractPageBean.java and DiscUnicastBean.java.
	 *
	 */
     public abstract void setUnicastNodes( List<INavNode> unicastNodes);


	 /**
	  * Method to get the unicast discovery
	  * collection of nodes.  This is used to synchronize the collections in
	  * the DiscUnicastAbstractPageBean.java and DiscUnicastBean.java.
	  *
	  */
	 public abstract List<INavNode> getUnicastNodes();
	 

	
	/**
	 * Returns the wizard or notebook page prefix.
	 */
	public abstract String getPrefix();
	
}
