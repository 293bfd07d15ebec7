/*
 * Backs a JSF page where users build a list of unicast IP addresses and ranges, each marked to be
 * included or excluded. Entries arrive from the include and exclude buttons, from an imported text
 * file, or from setUnicastCollectionNodes. Each path writes to includeIPList or excludeIPList and
 * then calls createUnicastIPs, which rebuilds unicastIPs as select items whose values have the
 * form "Include=addr" or "Exclude=addr". validate, deleteButtonPressed and
 * getUnicastCollectionNodes read that table back by splitting each value on "=", so the table must
 * be rebuilt after any direct change to the two lists. Input errors are shown through
 * ErrorMessageHelper on the current portlet request, after earlier messages are cleared, and are
 * also recorded in unicastInputError.
 */
package com.ibm.usmi.console.advanceddiscovery.widgets.beans;

import com.ibm.usmi.console.advanceddiscovery.DataValidatorUtils;
import com.ibm.usmi.console.advanceddiscovery.DiscoveryBaseBean;
import com.ibm.usmi.console.advanceddiscovery.wizard.model.UnicastIPAddressCollection;
import com.ibm.usmi.console.advanceddiscovery.wizard.model.UnicastIPAddressNode;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.portlet.ErrorMessageHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.portlet.PortletRequest;

public class DiscUnicastBean{
	private String CLASSNAME = DiscUnicastBean.class.getName(); 
    public static Logger logger = Logger.getLogger("com.ibm.usmi.console.advanceddiscovery");	
	/** Key indicating that the ip should be excluded from unicast */
	private static final String EXCLUDE_KEY = "Exclude";

	/** Key indicating that the ip should be included in unicast */
	private static final String INCLUDE_KEY = "Include";
	
	private static final String EXCLUDE_DELM = "=";

	/**
	 * getInstance builds the expression "#{discUnicastBean}" from this, so it must match the name
	 * the bean is registered under.
	 */
	public static final String UNICAST_BEAN_ALIAS = "discUnicastBean";

	/**
	 * addButtonPressed handles only SINGLE_RBUTTON_VALUE as one address; every other radio value,
	 * including the import value, takes the range branch.
	 */
	public static final String SINGLE_RBUTTON_VALUE = "Value0";
	public static final String RANGE_RBUTTON_VALUE = "Value1";
	public static final String IMPORT_RBUTTON_VALUE = "Value2";

	private String radioValue = SINGLE_RBUTTON_VALUE;
	private String ipAddressOneUni;
	private String ipAddressTwoUni;
	private String unicastFileName;
	private boolean editingDefaultProfile = false;
	private boolean unicastInputError;
	private UnicastIPAddressCollection unicastCollection;
	private String[] selectedItemsUnicast;
	/**
	 * Derived from the two lists by createUnicastIPs, with all included entries first and then all
	 * excluded ones.
	 */
	private List<SelectItem> unicastIPs;
	/**
	 * The add buttons and the file import insert at index 0 and skip duplicates within one list.
	 * The same address can still appear in both lists.
	 */
	private List<String> includeIPList;
	private List<String> excludeIPList;

	/**
	 * Starts the three lists empty so the table and lists are never null before first use.
	 * selectedItemsUnicast and unicastCollection start as null.
	 */
	public DiscUnicastBean() {
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.entering(CLASSNAME,"DiscUnicastPageBean");
	    }
		unicastIPs = new ArrayList<SelectItem>();
		includeIPList = new ArrayList<String>();
		excludeIPList = new ArrayList<String>();
		if (logger.isLoggable(Level.FINER)) {
		 logger.exiting(CLASSNAME,"DiscUnicastPageBean");
		}
	}

	/**
	 * Returns itself from the faces context.
	 * 
	 * @return DiscUnicastBean instance from the faces context
	 */
	public static DiscUnicastBean getInstance() {
		// Resolving through a value binding returns the instance the faces application holds under
		// the alias, not a new object.
		FacesContext fc = FacesContext.getCurrentInstance();
		return (DiscUnicastBean) fc.getApplication().createValueBinding(
				"#{" + UNICAST_BEAN_ALIAS + "}").getValue(fc);
	}

	/**
	 * Only non-null fields are reset, so a field that was never set stays null. Lists are replaced
	 * rather than cleared, so a list taken earlier from a getter keeps its old entries. The radio
	 * value, the error flag and unicastCollection are left as they are.
	 */
	public void reset() {
		if (ipAddressOneUni != null) {
			ipAddressOneUni = "";
		}

		if (ipAddressTwoUni != null) {
			ipAddressTwoUni = "";
		}

		if (unicastFileName != null) {
			unicastFileName = "";
		}

		if (selectedItemsUnicast != null) {
			selectedItemsUnicast = new String[0];
		}

		if (unicastIPs != null) {
			unicastIPs = new ArrayList<SelectItem>();
		}

		if (includeIPList != null) {
			includeIPList = new ArrayList<String>();
		}

		if (excludeIPList != null) {
			excludeIPList = new ArrayList<String>();
		}
	}

	/**
	 * Validates the values that have been entered in the unicast table and if
	 * they are not valid it will select all of the invalid nodes so users know
	 * which ones them can make changes.
	 * @return a string value describing errors for sending back to the VP.
	 */
	public String validate(boolean valuesRequired) {
		// Returns "CONTAINS_NO_DATA" when the table is empty and values are required,
		// "CONTAINS_INVALID_IP" when any entry fails, and null otherwise. An empty table with
		// valuesRequired false returns null.
		final String METHOD_NAME = "validate";
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.entering(CLASSNAME,METHOD_NAME);
	    }
		List<String> invalidIps = new ArrayList<String>();
		if (getUnicastIPs().size() > 0) {			
			String ipData = null;
			String[] ipRange = new String[2];
			boolean haveRange = false;
			for (SelectItem selectItem : getUnicastIPs()) {
				ipData = (String) selectItem.getValue();
				String ipDataAddress = ipData.split("\\" + EXCLUDE_DELM)[1];
				if (ipDataAddress.contains("-") && ipDataAddress.split("-").length == 2) {
					haveRange = true;
					ipRange = ipDataAddress.split("-");
				} else {
					haveRange = false;
				} 
				
				boolean isValid = false;
				// Any exception thrown by a validator leaves isValid false, so that entry counts
				// as invalid.
				try {
					if (!haveRange) {
						isValid = DataValidatorUtils.isValidIPAddress(ipDataAddress.trim()) && DataValidatorUtils.isManageableIP(ipDataAddress.trim()) && !DataValidatorUtils.isIpv6ScopedAddress(ipDataAddress.trim()) && !DataValidatorUtils.isIpv6PrefixLengthAddress(ipDataAddress.trim());
					} else {
						isValid = DataValidatorUtils.isValidIPRange(ipRange[0].trim(), ipRange[1].trim()) && DataValidatorUtils.isManageableIPRange(ipRange[0].trim(), ipRange[1].trim());
					}
				} catch (Exception e) {
					// Do nothing as ipaddress is invalid
				}
				
				if (!isValid) {
					// Keeps the full table value rather than the bare address so it matches the
					// select item values when selected.
					invalidIps.add(ipData);
					if (logger.isLoggable(Level.INFO)) {
				    	logger.log(Level.INFO,"Error: Invalid unicast value: \"" + ipData + "\"");
				    }
				}
			}
		} else if (valuesRequired) {
			if (logger.isLoggable(Level.INFO)) { 
		    	logger.log(Level.INFO, "Error: No unicast IPs were entered");
		    }
			return "CONTAINS_NO_DATA";
		}

		if (invalidIps.size() > 0) {
			if (logger.isLoggable(Level.INFO)) { 
		    	logger.log(Level.INFO, invalidIps.size() + " nodes were invalid, selecting all");
		    }
			// Selecting the failing entries replaces the user's selection, so a following delete
			// removes exactly those entries.
			setSelectedItemsUnicast(invalidIps.toArray(new String[invalidIps.size()]));
			return "CONTAINS_INVALID_IP";
		}
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.exiting(CLASSNAME,METHOD_NAME);
	    }
		return null;
	}

	/**
	 * Pulls in the IP addresses from the file that was uploaded into the local
	 * file system.
	 */
	public void importUnicastFile() {

		final String METHOD_NAME = "importUnicastFile";
		
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.entering(CLASSNAME,METHOD_NAME);
	    }
		// The name must be set before this call, because new File throws NullPointerException on
		// null.
		String filename = getUnicastFileName();
	    if (logger.isLoggable(Level.FINEST)) {
		    	logger.logp(Level.FINEST,CLASSNAME,METHOD_NAME,"file name is: "+ filename);
		}
		File file = new File(filename);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			if (logger.isLoggable(Level.SEVERE)) { 
		    	logger.logp(Level.SEVERE,CLASSNAME,METHOD_NAME, "file not found " + e);
		    }
			// A missing file leaves the lists, the table and any page messages unchanged.
			return;
		}
		String line = null;
		StringBuffer sb = new StringBuffer();
		boolean include = false;
		try {
			while ((line = reader.readLine()) != null) {
				line = formatStringFromFile(line);
				if (line.length() == 0)
					continue;
				// Every non-blank line is included unless its key part says Exclude.
				include = true;
				if (line.contains(EXCLUDE_DELM)) {
					String[] excludeSplit = line.split(EXCLUDE_DELM);
					if (excludeSplit[0].trim().equalsIgnoreCase(EXCLUDE_KEY)) {
						include = false;
						if (excludeSplit.length > 1) {
							line = excludeSplit[1].trim();
						}
					} else if (excludeSplit[0].trim().equalsIgnoreCase(INCLUDE_KEY)) {
						if (excludeSplit.length > 1) {
							line = excludeSplit[1].trim();
						}
					}
				}

				if (include) {
					if (!includeIPList.contains(line)) {
						// Inserting at the head puts the file's last line first in the table.
						includeIPList.add(0, line);
					}
				} else {
					if (!excludeIPList.contains(line)) {
						excludeIPList.add(0, line);
					}
				}

			    // The echo of the parsed content is built only when FINEST logging is on, and it
			    // is logged at the end of the method.
			    if (logger.isLoggable(Level.FINEST)) {
			    	sb.append(line);
					if (!include) {
						sb.append(" ="+EXCLUDE_KEY);
					}
					sb.append("\r\n");
			    }
			}
		} catch (IOException e) {
			// A read error stops the loop, but lines already read stay in the lists and the table
			// is still rebuilt and validated below.
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// validate(false) lets an empty file pass without error. Invalid imported entries are
		// selected, and their message replaces any earlier ones.
		createUnicastIPs();
		String errorKey = validate(false);
	 	FacesContext fc = FacesContext.getCurrentInstance();
		ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
		if (errorKey != null){
			ErrorMessageHelper.displayMessage((PortletRequest)fc.getExternalContext().getRequest(), DiscoveryBaseBean.getStringForKey(errorKey));
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST,CLASSNAME,METHOD_NAME,"The file content = " + sb.toString());
	 	}
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.exiting(CLASSNAME,METHOD_NAME);
	    }
	}

	/**
	 * Trims a line read from the import file, including the whitespace
	 * around a range separator.
	 */
	private String formatStringFromFile(String input) {
		input = input.trim();

		if (input.contains("-")) {
			String[] split = input.split("-");

			if (split.length > 1) {
				String lower = split[0];
				String upper = split[1];

				input = lower.trim() + "-" + upper.trim();
			}
		}

		return input;
	}

	/**
	 * IncludeButton Handler
	 */
	public void includeButtonPressed() {
		addButtonPressed(true);
	}

	public void excludeButtonPressed() {
		addButtonPressed(false);

	}

	/**
	 * Adds the entered address or range to the include or exclude list.
	 */
	private void addButtonPressed(boolean include) {
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.entering(CLASSNAME,"addButtonPressed");
	    }
		// Each failing check shows one message, sets the error flag and returns before any list
		// changes, leaving the input fields as entered.
		if (getRadioValue().equals(SINGLE_RBUTTON_VALUE)) {
			// A null, blank, malformed, scoped IPv6 or prefix-length IPv6 address gives
			// IP_ADDRESS_INVALID. A well-formed address that isn't manageable gives LOOPBACK
			// instead.
			if (getIpAddressOneUni() == null
					|| getIpAddressOneUni().trim().length() < 1
					|| !DataValidatorUtils
							.isValidIPAddress(getIpAddressOneUni().trim()) || DataValidatorUtils.isIpv6ScopedAddress(getIpAddressOneUni().trim()) || DataValidatorUtils.isIpv6PrefixLengthAddress(getIpAddressOneUni().trim())) {
				FacesContext fc = FacesContext.getCurrentInstance();
				ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
	 			ErrorMessageHelper.displayMessage((PortletRequest)fc.getExternalContext().getRequest(),DiscoveryBaseBean.getStringForKey("IP_ADDRESS_INVALID")); 
	 			setUnicastInputError(true);
				return;
			}else if (!DataValidatorUtils.isManageableIP(getIpAddressOneUni().trim())) {
				FacesContext fc = FacesContext.getCurrentInstance();
				ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
	 			ErrorMessageHelper.displayMessage((PortletRequest)fc.getExternalContext().getRequest(),DiscoveryBaseBean.getStringForKey("LOOPBACK")); 
	 			setUnicastInputError(true);
				return;
			}
			// A new entry goes to the head of its list, and an address already in that list is
			// silently ignored, though the call still counts as a success below.
			if (include) {
				if (!includeIPList.contains(getIpAddressOneUni().trim())) {
					includeIPList.add(0, getIpAddressOneUni().trim());
				}
			} else {
				if (!excludeIPList.contains(getIpAddressOneUni().trim())) {
					excludeIPList.add(0, getIpAddressOneUni().trim());
				}
			}
			createUnicastIPs();
		} else {
			// Both ends must be non-blank and form a valid range before the manageability check,
			// which reports LOOPBACK_RANGE.
			if (getIpAddressOneUni() == null
					|| getIpAddressOneUni().trim().length() < 1
					|| getIpAddressTwoUni() == null
					|| getIpAddressTwoUni().trim().length() < 1
					|| !DataValidatorUtils.isValidIPRange(getIpAddressOneUni().trim(),
							getIpAddressTwoUni().trim())) {
				FacesContext fc = FacesContext.getCurrentInstance();
				ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
	 			ErrorMessageHelper.displayMessage((PortletRequest)fc.getExternalContext().getRequest(),DiscoveryBaseBean.getStringForKey("IP_ADDRESS_INVALID_RANGE"));
	 			setUnicastInputError(true);
				return;
			} else if(!DataValidatorUtils.isManageableIPRange(getIpAddressOneUni().trim(), getIpAddressTwoUni().trim())){
				FacesContext fc = FacesContext.getCurrentInstance();
				ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
	 			ErrorMessageHelper.displayMessage((PortletRequest)fc.getExternalContext().getRequest(),DiscoveryBaseBean.getStringForKey("LOOPBACK_RANGE"));
	 			setUnicastInputError(true);
				return;
			} else {
				// Stored as trimmed "low-high", the same shape validate splits back into two ends.
				String newEntry = getIpAddressOneUni().trim() + "-"
						+ getIpAddressTwoUni().trim();
				if (include) {
					if (!includeIPList.contains(newEntry)) {
						includeIPList.add(0, newEntry);
					}
				} else {
					if (!excludeIPList.contains(newEntry)) {
						excludeIPList.add(0, newEntry);
					}
				}
				createUnicastIPs();
			}
		}
		// Reached only on success; it clears old messages and the error flag but keeps the typed
		// addresses in the fields.
		FacesContext fc = FacesContext.getCurrentInstance();
		ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
		setUnicastInputError(false);
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.exiting(CLASSNAME,"addButtonPressed");
	    }
	}

	/**
	 *Delete a button was pressed. Determine which list should have an item removed.
	 */
	public void deleteButtonPressed() {
	    
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.entering(CLASSNAME,"deleteButtonPressed");
	    }
		// For each selected value, the first table item with an equal value is removed. Breaking
		// right after remove(j) avoids reading past the shifted index. Selected values with no
		// matching item are skipped.
		for (int i = 0; selectedItemsUnicast != null && i < selectedItemsUnicast.length; i++) {
			String selValue = selectedItemsUnicast[i];
			for (int j = 0; j < unicastIPs.size(); j++) {
				SelectItem unicastItem = unicastIPs.get(j);
				if (selValue.equals(unicastItem.getValue())) {					
					String ipEntry = selValue.split("\\" + EXCLUDE_DELM)[1];
					// The prefix picks the list. Any value not starting with "Include" is removed
					// from the exclude list.
					if (selValue.startsWith(INCLUDE_KEY)) {
						if(!includeIPList.remove(ipEntry)){
							if (logger.isLoggable(Level.SEVERE)) { 
						    	logger.log(Level.SEVERE, "Failed to remove entry from include IP list: " + selValue);
						    }
						}
					} else {
						if(!excludeIPList.remove(ipEntry)){
							if (logger.isLoggable(Level.SEVERE)) { 
						    	logger.log(Level.SEVERE, "Failed to remove entry from exclude IP list: " + selValue);
						    }
						}
					}
					
					unicastIPs.remove(j);
					break;
				}
			}
		}
		// Deleting always clears messages and the error flag, even when nothing was removed.
		FacesContext fc = FacesContext.getCurrentInstance();
		ErrorMessageHelper.removeAllMessages((PortletRequest)fc.getExternalContext().getRequest());
		setUnicastInputError(false);
	    if (logger.isLoggable(Level.FINER)) {
	    	logger.exiting(CLASSNAME,"deleteButtonPressed");
	    }
	}

	/**
	 * Built from the table, not from the lists, so list changes show here only after
	 * createUnicastIPs.
	 */
	public List<INavNode> getUnicastCollectionNodes() {
		return convertSelectItemsToNavNodes(getUnicastIPs());
	}

	/**
	 * Replaces both lists in node order with no duplicate check. Every node must be a
	 * UnicastIPAddressNode, or the cast throws ClassCastException.
	 */
	public void setUnicastCollectionNodes(List<INavNode> nodes) {		
		includeIPList.clear();
		excludeIPList.clear();
		
		for (INavNode node : nodes) {
			UnicastIPAddressNode unicastNode = (UnicastIPAddressNode) node;
			if(unicastNode.isInclude()){
				includeIPList.add(unicastNode.getIpAddress());
			}else{
				excludeIPList.add(unicastNode.getIpAddress());
			}
		}
		createUnicastIPs();
	}

	private List<INavNode> convertSelectItemsToNavNodes(List<SelectItem> selectItemList) {
		List<INavNode> nodeList = new ArrayList<INavNode>();

		for (SelectItem selectItem : selectItemList) {
			String value = (String) selectItem.getValue();
			// The include flag comes from the item description, which createSelectItem sets to
			// "true" or "false". new Boolean(String) gives true only for "true", ignoring case.
			UnicastIPAddressNode unicastNode = UnicastIPAddressCollection.createNode(value.split("\\" + EXCLUDE_DELM)[1],new Boolean(selectItem.getDescription()));

			nodeList.add(unicastNode);
		}
		return nodeList;
	}

	/**
	 * Rebuilds the unicast page table from the include and exclude lists. The
	 * value of each item holds the key and the address, the label is the
	 * localized field label.
	 */
	public void createUnicastIPs() {
		// Builds a fresh list instead of editing the current table, so references to the old table
		// keep their old items.
		List<SelectItem> selectItemList = new ArrayList<SelectItem>();

		for (String include : includeIPList) {
			selectItemList.add(createSelectItem(include, true));
		}

		for (String exclude : excludeIPList) {
			selectItemList.add(createSelectItem(exclude, false));
		}
		
		setUnicastIPs(selectItemList);
	}
	public SelectItem createSelectItem(String address, boolean include){
		String value = (include ? INCLUDE_KEY : EXCLUDE_KEY) + EXCLUDE_DELM
				+ address;
		return new SelectItem(value, formatIPEntryLabel(address,
				include), Boolean.toString(include));
	}
	private String formatIPEntryLabel(String ip, boolean include) {
		if (include)
			return DiscoveryBaseBean.getStringForKey("unicastIncludeBtn") + " "
					+ ip;

		return DiscoveryBaseBean.getStringForKey("unicastExcludeBtn") + " " + ip;
	}

	/**
	 * Reading returns an empty string and writing discards its argument, so this property holds no
	 * state.
	 */
	public String getInitialize() {
		return "";
	}

	public void setInitialize(String init) {
	}

	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	public UnicastIPAddressCollection getUnicastCollection() {
		return unicastCollection;
	}

	public void setUnicastCollection(
			UnicastIPAddressCollection unicastCollection) {
		this.unicastCollection = unicastCollection;
	}

	public String getRadioValue() {
		return radioValue;
	}

	public void setRadioValue(String radioValue) {
		this.radioValue = radioValue;
	}

	public String getIpAddressOneUni() {
		return ipAddressOneUni;
	}

	public void setIpAddressOneUni(String ipAddressOneUni) {
		this.ipAddressOneUni = ipAddressOneUni;
	}

	public String getIpAddressTwoUni() {
		return ipAddressTwoUni;
	}

	public void setIpAddressTwoUni(String ipAddressTwoUni) {
		this.ipAddressTwoUni = ipAddressTwoUni;
	}

	public String getUnicastFileName() {
		return unicastFileName;
	}

	public void setUnicastFileName(String unicastFileName) {
		this.unicastFileName = unicastFileName;
	}

	public boolean getEditingDefaultProfile() {
		return editingDefaultProfile;
	}

	public void setEditingDefaultProfile(boolean editingDefaultProfile) {
		this.editingDefaultProfile = editingDefaultProfile;
	}

	public void setUnicastInputError(boolean unicastInputError) {
		this.unicastInputError = unicastInputError;
	}

	/**
	 * Set true by a failed add, and false after a successful add or any delete.
	 */
	public boolean isUnicastInputError() {
		return unicastInputError;
	}

	public String[] getSelectedItemsUnicast() {
		return selectedItemsUnicast;
	}

	public void setSelectedItemsUnicast(String[] selectedItemsUnicast) {
		this.selectedItemsUnicast = selectedItemsUnicast;
	}

	/**
	 * Returns the live table list, which deleteButtonPressed edits in place.
	 */
	public List<SelectItem> getUnicastIPs() {
		return unicastIPs;
	}

	public void setUnicastIPs(List<SelectItem> unicastIPs) {
		this.unicastIPs = unicastIPs;
	}

	public List<String> getIncludeIPList() {
		return includeIPList;
	}

	/**
	 * Replacing either list does not rebuild the table; createUnicastIPs must be called
	 * afterwards.
	 */
	public void setIncludeIPList(List<String> includeIPList) {
		this.includeIPList = includeIPList;
	}

	public List<String> getExcludeIPList() {
		return excludeIPList;
	}

	public void setExcludeIPList(List<String> excludeIPList) {
		this.excludeIPList = excludeIPList;
	}
}
