package com.ibm.ensemble.test.generator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Reads an environment file of "key = values" lines, holding host capacities, VM demands and
 * placement and relationship matrices. It can grow the host and VM counts and writes the result as
 * a new file.
 */
public class Environment {

	// Various keys used to describe the matrices/vectors of the input file

	/**
	 * Key used to identify the line of the input file where the number of hosts is declared
	 */
	private static final String HOST_NUMBER_KEY = "number of hosts" ;

	/**
	 * Key used to identify the line of the input file where the number of VMs is declared 
	 */
	private static final String VM_NUMBER_KEY = "number of virtual machines" ;

	/**
	 * Key used to identify the line of the input file where the current placement is stored
	 */
	private static final String PREVIOUS_PLACEMENT_KEY = "previous placement" ;

	/**
	 * Key used to identify the line of the input file where the current vector of CPUs is stored
	 */
	private static final String CPU_KEY = "cpu" ;

	/**
	 * Key used to identify the line of the input file where the current vector of memory is stored
	 */
	private static final String MEM_KEY = "mem" ;

	/**
	 * Key used to identify the line of the input file where the current vector of VM slots is stored
	 */
	private static final String SLOT_KEY = "slot" ;

	/**
	 * Key used to identify the line of the input file where the current vector of VM resources is stored
	 */
	private static final String VMS_KEY = "vms" ;

	/**
	 * Key used to identify the line of the input file where the current vector of host resources is stored
	 */
	private static final String HOST_KEY = "hosts" ;

	/**
	 * Key used to identify the line of the input file where the host current resources is stored
	 */
	private static final String CAPACITY_KEY = "capacity additive" ;

	/**
	 * Key used to identify the line of the input file where the Vms min demands are stored
	 */
	private static final String MIN_DEMAND_KEY = "min demand additive" ;

	/**
	 * Key used to identify the line of the input file where the Vms Estimated resources are stored 
	 */
	private static final String ESTIMATED_DEMAND_KEY = "estimated demand" ;
	
	 /**
	  * Key used to describe the optimization relaxation factor
	  */
	private static final String RELAXATION_KEY="optimization relaxation";

	/**
	 * Separator of equal used to read the value given for each variable in the line
	 */
	private static final String EQUAL_CHAR = "=" ;
	
	/**
	 * Separator used between value in the input File
	 */
	private static final String RECORD_SPLIT_CHAR = "," ;
	
	/**
	 * It is the string used to split different record when the input matrix is multi-record
	 */
	private static final String MATRIX_RECORD_SPLIT_STRING = ", " ;
	


	/**
	 * It is the char that indicates that VM is not placed on host  
	 */
	private static final char NOT_PLACED_CHAR = '0' ;
	
	/**
	 * It is the char that indicates that VM is placed on host
	 */
	private static final char PLACED_CHAR = '1' ;
	
	/**
	 * It is the char used to separate values in a multi-value matrix
	 */
	private static final char VALUE_SEPARATOR=',';

	/**
	 * It is the string representation of a space that can be made phantom by the use of trim;
	 */
	private static final String SPACE = " " ;
	
	  /**
	   * Key used to describe the load balancing weight
	   */
	  private static final String LB_WEIGHT_KEY="load balancing weight";
	  
	  
	 /**
	  * Key used to describe the minimal change weight
	  */
	  private static final String CHANGES_WEIGHT_KEY="minimal changes weight";
	  
	  
	 /**
	  * Key used to describe the power minimization weight
	  */
	  private static final String POWER_WEIGHT_KEY="power weight";
	  
	  
	/**
	   * Key used to describe colocation relationship between VMs
	   */
	private static final String COLOCATION_KEY ="colocation matrix";
		  
	/**
	 * Key used to describe colocation (anticollocation) relationship between VMs
	 */
	private static final String ANTICOLOCATION_KEY ="anti-colocation matrix";
		  
	/**
	 * Key used to describe location relationship between hosts
	 */
	private static final String LOCATION_KEY ="location matrix";
		
	  /**
	   * Key used to describe anti location relationship between hosts
	   */
	  private static final String ANTILOCATION_KEY ="anti-location matrix";
	  
	  private static final String CPU_HOST_CAPACITY = CPU_KEY + " " + HOST_KEY + " " + CAPACITY_KEY + " " + EQUAL_CHAR ;
	  
	  private static final String MEM_HOST_CAPACITY = MEM_KEY + " " + HOST_KEY + " " + CAPACITY_KEY + " " + EQUAL_CHAR ;
	  
	  private static final String SLOT_HOST_CAPACITY = SLOT_KEY + " " + HOST_KEY + " " + CAPACITY_KEY + " " + EQUAL_CHAR ;
	  
	  private static final String CPU_VMS_MIN_DEMAND = CPU_KEY + " " + VMS_KEY + " " + MIN_DEMAND_KEY ;
	  
	  private static final String MEM_VMS_MIN_DEMAND = MEM_KEY + " " + VMS_KEY + " " + MIN_DEMAND_KEY ;
	  
	  private static final String CPU_VMS_ESTIMATED_DEMAND = CPU_KEY + " " + VMS_KEY + " " + ESTIMATED_DEMAND_KEY ;
	  
	  private static final String MEM_VMS_ESTIMATED_DEMAND = MEM_KEY + " " + VMS_KEY + " " + ESTIMATED_DEMAND_KEY ;
	  
	/**
	 * Lines are written with CR LF endings.
	 */
	private static final String NEW_LINE = "\r\n";
	  
	/**
	 * Load precision we are ready to accept as difference between wanted and achived values.
	 */
	private static final double CPU_LOAD_TOLERATED_ERROR = 0.01;
	
	/**
	 * Same absolute tolerance as for CPU, applied to the load ratio.
	 */
	private static final double MEM_LOAD_TOLERATED_ERROR = 0.01;
	
	/**
	 * Dummy value used to tag the records that are still to be filled when we are parsing a matrix
	 * Be sure that this number is never used somewhere else in real matrices
	 */
	private static final int INT_RESOURCE_VALUE_TO_BE_CHANGED=-1234;
	
	/**
	 * String representation of the dummy value used to tag the records that are still to be filled
	 */
	private static final String RESOURCE_VALUE_TO_BE_CHANGED = Integer.toString(INT_RESOURCE_VALUE_TO_BE_CHANGED);
	
	/**
	 * A number describing the number of hosts in the cloud environment.
	 */
	private int hostNumberFromInputFile ;

	/**
	 * A number describing the number of VM in the cloud environment
	 */
	private int vmNumber ;

	/**
	 * A set of vectors describing the placement of VM on each host. 
	 */
	private String[] placementRows ;

	/**
	 * A set of vectors describing the locations of VM on each host. 
	 */
	private String[] locationRows ;
	
	/**
	 * A set of vectors describing the anti locations of VM on each host. 
	 */
	private String[] antiLocationRows ;

	
	/**
	 * A set of vectors describing the colocation of VMs 
	 */
	private String[] colocationRows ;
	
	/**
	 * A set of vectors describing the anti colocation of VMs 
	 */
	private String[] anticolocationRows ;
	
	/**
	 * A set of vectors describing the newly  added colocation of VMs to the input file
	 */
	private String[] newColocationRows ;
	
	/**
	 * A set of vectors describing the newly added anti colocation of VMs to the input file
	 */
	private String[] newAnticolocationRows ;
	
	/**
	 * A vector describing the raw CPU each host can provide.
	 */
	private int[] hostCpuCapacities ;

	/**
	 * A vector describing the memory each host can provide.
	 */
	private int[] hostMemCapacities ;
	
	/**
	 *  A vector describing the VM slots each host can provide.
	 */
	private int[] hostSlotCapacities ;

	/**
	 * A vector describing the minimum CPU resources (raw ) that each VM need to support the requested quality of service.
	 */
	private int[] vmsCpuMinDemands ;

	/**
	 * A vector describing the CPU resources (raw ) that will be effectively needed by each VM.
	 */
	private int[] vmsCpuEstDemands ;

	
	/**
	 * A vector describing the minimum memory resources (raw ) that each VM need to support the requested quality of service.
	 */
	private int[] vmsMemMinDemands ;
	
	/**
	 * A vector describing the memory resources that will be effectively needed by each VM.
	 */
	private int[] vmsMemEstDemands ;
	

	/**
	 * The factor of the global objective expressing the weight of the load balancing part 
	 */
	private int lbWeight ;

	/**
	 * The factor of the global objective expressing the weight of the VM displacement minimization
	 */
	private int changeWeight ;

	/**
	 * The factor of the global objective expressing the weight of the power minimization part 
	 */
	private int powerWeight ;
	
	
	 /**
	   * The percentage of error between optimization result and optimal result we accept
	   */
	private int relaxationPercentage;

	/**
	 * The input file describing the environment prior to an optimization phase.
	 */
	private File inputFile ;
	
	/**
	 * Name of the file written at the end of reachRequestedGlobalLoads.
	 */
	private String gecInputFileName;
	
	
	/**
	 * Full demand lines, key included, are built by addUndeployedVMs. They stay null until then.
	 */
	private String cpuMin;
	private String memMin;
	private String cpuEstimated;
	private String memEstimated;
	
	 /**
	 * String description of the path chosen to generate input file
	 */
	private String filePath ;

	/**
	 * The seed chosen by the configurator. It is written in the header of the generated file.
	 */
	private long seed ;
	
	/**
	 * Set only by reachRequestedGlobalLoads and written as trailing lines of the output.
	 */
	private double finalCpuLoad ;
	private double finalMemLoad ;
	
	public Environment(long seed, String filePath, File inputFile, String gecInputFile, int targetHostNumber){
		// we initialize the fields
		this.filePath = filePath ;
		this.seed = seed ;
		
		this.inputFile = inputFile;
		this.gecInputFileName=gecInputFile;

		// A missing or unparsable count line reads as 0.
		this.hostNumberFromInputFile = extractInt(inputFile, HOST_NUMBER_KEY, 0);
		// A negative target keeps the host count read from the file.
		if (targetHostNumber<0)
			// no real target set, host number will remain aligned on number from input file
			targetHostNumber=hostNumberFromInputFile;
		// Only checked when assertions are enabled.
		assert(targetHostNumber>=hostNumberFromInputFile);		

		this.vmNumber = extractInt(inputFile,VM_NUMBER_KEY, 0);

		String[] inputStrings=null;
		inputStrings = extractStrings(inputFile,CPU_HOST_CAPACITY,RECORD_SPLIT_CHAR,hostNumberFromInputFile,targetHostNumber);
		// Arrays are sized to the target host count, and entries for hosts not in the file hold
		// the dummy value until addHosts fills them.
		this.hostCpuCapacities= parseInt(inputStrings, CPU_KEY+" "+HOST_KEY+" "+CAPACITY_KEY,targetHostNumber);
		
		inputStrings= extractStrings(inputFile ,MEM_HOST_CAPACITY ,RECORD_SPLIT_CHAR,hostNumberFromInputFile,targetHostNumber);
		this.hostMemCapacities= parseInt(inputStrings, MEM_KEY+" "+HOST_KEY+" "+CAPACITY_KEY, targetHostNumber);
		
		inputStrings= extractStrings(inputFile ,SLOT_HOST_CAPACITY,RECORD_SPLIT_CHAR,hostNumberFromInputFile,targetHostNumber);
		this.hostSlotCapacities= parseInt(inputStrings, SLOT_KEY+" "+HOST_KEY+" "+CAPACITY_KEY, targetHostNumber);
		
		inputStrings= extractStrings(inputFile,CPU_VMS_MIN_DEMAND ,RECORD_SPLIT_CHAR, vmNumber);
		this.vmsCpuMinDemands= parseInt(inputStrings, CPU_VMS_MIN_DEMAND + " " + EQUAL_CHAR  + " ");
		
		inputStrings= extractStrings(inputFile,MEM_VMS_MIN_DEMAND,RECORD_SPLIT_CHAR, vmNumber);
		this.vmsMemMinDemands= parseInt(inputStrings, MEM_VMS_MIN_DEMAND + " " + EQUAL_CHAR  + " ");
		
		inputStrings = extractStrings(inputFile, CPU_VMS_ESTIMATED_DEMAND,RECORD_SPLIT_CHAR, vmNumber );
		this.vmsCpuEstDemands= parseInt(inputStrings, CPU_VMS_ESTIMATED_DEMAND + " " + EQUAL_CHAR  + " ");
		
		inputStrings= extractStrings(inputFile, MEM_VMS_ESTIMATED_DEMAND, RECORD_SPLIT_CHAR, vmNumber );
		this.vmsMemEstDemands= parseInt(inputStrings, MEM_VMS_ESTIMATED_DEMAND + " " + EQUAL_CHAR  + " ");
		

		// Without VMs the matrix lines are not read. Host rows start empty, and the colocation and
		// anti-colocation rows stay null.
		if (vmNumber<=0){
			this.placementRows = new String[targetHostNumber] ;
			this.locationRows = new String[targetHostNumber] ;
			this.antiLocationRows = new String[targetHostNumber] ;
			for (int hostIndex = 0 ; hostIndex < targetHostNumber ; hostIndex++){
				this.placementRows[hostIndex]="";
				this.locationRows[hostIndex]="";
				this.antiLocationRows[hostIndex]="";				
			}	
		}else{
			// Host rows are separated by commas, and each row is a run of '0'/'1' per VM with no
			// separator. For example, "010, 001" gives "010" and "001", each of length vmNumber.
			this.placementRows = extractStrings(inputFile ,PREVIOUS_PLACEMENT_KEY,RECORD_SPLIT_CHAR,hostNumberFromInputFile,targetHostNumber) ;
			// Only the first hostNumberFromInputFile rows are validated. The extra rows still hold
			// the dummy tag, which contains '-', and would otherwise fail the character check.
			validateMatrixRow( placementRows, vmNumber,hostNumberFromInputFile) ;
			// Matrix rows are split on ", " only, so a comma without a space stays inside a row.
			// For example, "0,1, 1,0" gives the rows "0,1" and "1,0".
			this.colocationRows = extractStrings( inputFile,COLOCATION_KEY, MATRIX_RECORD_SPLIT_STRING, vmNumber);
			// do not split yet the colocation, anticolocation and location
			validateMatrixRow( colocationRows, vmNumber * MATRIX_RECORD_SPLIT_STRING.length() -1, vmNumber) ; 
			this.anticolocationRows = extractStrings( inputFile,ANTICOLOCATION_KEY, MATRIX_RECORD_SPLIT_STRING,  vmNumber );
			// do not split yet the colocation, anticolocation and location
			validateMatrixRow( anticolocationRows, vmNumber * MATRIX_RECORD_SPLIT_STRING.length() -1, vmNumber) ; 
			this.locationRows = extractStrings( inputFile,LOCATION_KEY, MATRIX_RECORD_SPLIT_STRING, hostNumberFromInputFile,targetHostNumber);
			// do not split yet the colocation, anticolocation and location
			validateMatrixRow( locationRows, vmNumber * MATRIX_RECORD_SPLIT_STRING.length()-1, hostNumberFromInputFile) ; 
			this.antiLocationRows = extractStrings( inputFile,ANTILOCATION_KEY , MATRIX_RECORD_SPLIT_STRING, hostNumberFromInputFile,targetHostNumber) ;
			// do not split yet the colocation, anticolocation and location
			validateMatrixRow(antiLocationRows, vmNumber * MATRIX_RECORD_SPLIT_STRING.length()-1,hostNumberFromInputFile) ; 
		}

		
		this.lbWeight = extractInt(inputFile, LB_WEIGHT_KEY,0);
		this.powerWeight = extractInt(inputFile,POWER_WEIGHT_KEY,0);
		this.changeWeight = extractInt(inputFile,CHANGES_WEIGHT_KEY,0);
		this.relaxationPercentage = extractInt(inputFile,RELAXATION_KEY,0);
		
		if (hostNumberFromInputFile<targetHostNumber){
			// Must run before hostNumberFromInputFile is updated below, because addHosts uses it
			// as the index of the first new host.
			addHosts(targetHostNumber-hostNumberFromInputFile) ;
		}else if ( hostNumberFromInputFile>targetHostNumber){
			throw new RuntimeException(" We do not support host number going down!"); 
		}
		// From here on the field holds the total host count, including added hosts.
		// addUndeployedVMs and writeToFile rely on this.
		hostNumberFromInputFile=targetHostNumber;

	}

	/**
	 * Method encapsulating the addition of hosts to the environment.
	 * Newly added hosts will not contain any VM.
	 * @param hostDelta number of newly added hosts.
	 */
	private void addHosts(int hostDelta ) {
		assert(hostDelta>0);
		// The empty-environment case is detected before the host count is changed. The first new
		// host is then built with a different constructor argument.
		boolean fromScratch=hostNumberFromInputFile==0;
		Host[] addedHost = new Host[ hostDelta];
		int startHostIndex=0;
		int leftFromDelta=hostDelta;
		// Placement rows carry no separators. For 3 VMs this is "000".
		String nonPlacedRecord= multiplyString(NOT_PLACED_CHAR , vmNumber);
		// For 3 VMs this builds "0,0,0,", and the trailing comma is dropped next. With no VMs it
		// stays empty.
		String locationRecord = multiplyString("0"+VALUE_SEPARATOR, vmNumber);
		locationRecord=locationRecord.substring(0, (locationRecord.length()>0? (locationRecord.length()-1) :0));
		if (fromScratch){
			// we start from an empty environment, the first host is created separately
			assert(hostDelta>1);
			assert(vmNumber==0||!fromScratch);
			addedHost[0] = new Host(true );
			leftFromDelta--;
			startHostIndex=1;
		}
		for (int hostIndex=0;hostIndex<leftFromDelta;hostIndex++){
			addedHost[hostIndex+startHostIndex] = new Host(false );
		}
		// Overwrites the dummy-tagged slots left by the constructor, from the first new host index
		// up to the target count.
		for (int hostIndex=hostNumberFromInputFile; hostIndex <hostNumberFromInputFile+ hostDelta;hostIndex++){
			this.placementRows[hostIndex]=nonPlacedRecord;
			this.locationRows[hostIndex]=locationRecord;
			this.antiLocationRows[hostIndex]=locationRecord;
			this.hostCpuCapacities[hostIndex]=addedHost[hostIndex-hostNumberFromInputFile].getMinSpecificResource("CPU");
			this.hostMemCapacities[hostIndex]=addedHost[hostIndex-hostNumberFromInputFile].getMinSpecificResource("MEM");
			this.hostSlotCapacities[hostIndex]=addedHost[hostIndex-hostNumberFromInputFile].getMinSpecificResource("SLOT");
		}
	}

	/**
	 * This method returns the unique value in the line operated on the input line
	 * @param inputFile the current file from which we want to extract a integer
	 * @param lineKey the key identifying the line where the integer is expected to be found
	 * @return the parsed int.
	 */
	private int extractInt(File inputFile, String lineKey) {
		// The default of -1 makes the value mandatory.
		return extractInt(inputFile, lineKey,-1);
	}

	/**
	 * This method returns the unique value in the line operated on the input line
	 * @param inputFile the current file from which we want to extract a integer
	 * @param lineKey the key identifying the line where the integer is expected to be found
	 * @param defaultValue the default value if the record is missing
	 * @return the parsed int, or defaultValue if it ended up missing
	 */
	private int extractInt(File inputFile, String lineKey, int defaultValue) {
		try {
			String fileLine = getEnvironmentLine(inputFile,lineKey);
			// Keeps what follows the first '='. A line without '=' is kept whole, since indexOf
			// gives -1.
			fileLine=fileLine.substring(fileLine.indexOf(EQUAL_CHAR)+1).trim();
			return Integer.parseInt(fileLine) ;
		}catch (NumberFormatException ex){
			// A negative default makes the value mandatory. A missing line reaches
			// Integer.parseInt as "" and the resulting exception is rethrown.
			if (defaultValue>=0){
				return defaultValue;
			}else{
				throw ex;
			}

		}

	}

	/**
	 * This method splits the line identified by the key in the input file
	 * @param file the file we read the line from
	 * @param lineKey the key identifying the line
	 * @param recordSplit the record separator seperating values
	 * @param expectedStringNumber the number of values expected in the line
	 * @return an array containing each individual value of the line
	 */
	private String[] extractStrings(File file, String lineKey, String recordSplit,int expectedStringNumber) {
		return extractStrings( file, lineKey, recordSplit, expectedStringNumber,expectedStringNumber);
	}

	/**
	 * This method splits the line identified by the key in the input file
	 * @param file the file we read the line from
	 * @param lineKey the key identifying the line
	 * @param recordSplit the record separator seperating values
	 * @param expectedStringNumber the number of values expected in the line
	 * @param arraySize the size of the returned array
	 * @return an array containing each individual value of the line, the remaining entries being tagged with a dummy value
	 */

	private String[] extractStrings(File file, String lineKey,String recordSplit,int expectedStringNumber,int arraySize)  {
		assert(expectedStringNumber<=arraySize);
		if (expectedStringNumber==0 && arraySize==0)
			return new String[0];
		String fullFileLine = getEnvironmentLine(file,lineKey);
		String fileLine=fullFileLine.substring(fullFileLine.indexOf(EQUAL_CHAR)+1).trim();
		String[] fullInputStrings=new String[arraySize];
		// split takes a regular expression. Both separators passed here are plain characters, and
		// trailing empty fields are dropped.
		String[] inputStrings = fileLine.split(recordSplit);
		// The count is only checked when the line has content. A missing or empty line is accepted
		// for any expected count.
		if (fileLine.length()>0 && inputStrings.length!=expectedStringNumber) {
			throw new RuntimeException(" Unexpected number of string in line \n"+fullFileLine+" we expected "+expectedStringNumber+" instead of "+inputStrings.length);
		}
		for (int strIndex=0;strIndex<inputStrings.length;strIndex++){
			fullInputStrings[strIndex]=trimAll(inputStrings[strIndex]);
		}
		// we tag the remaining tokens with dummy values so that we know that we have to replace them
		int ind=0;
		// Splitting an empty line yields one empty string. Tagging then starts at index 0, so a
		// missing or empty line leaves every slot tagged.
		if (inputStrings[0].length()==0)
			ind=inputStrings.length-1;
		else
			ind=inputStrings.length;
		// Slots past the values read from the file receive the dummy tag. Host slots added beyond
		// the file's host count are filled in later by addHosts.
		for (int strIndex=ind;strIndex<arraySize;strIndex++){
			fullInputStrings[strIndex]=RESOURCE_VALUE_TO_BE_CHANGED;
		}
		return fullInputStrings ;
	}

	/**
	 * This method removes the leading and trailing spaces of a string
	 * @param string a String from which we would like to remove spaces
	 * @return the same string without leading and trailing spaces
	 */
	private String trimAll(String string) {
		String ret=string;
		while (ret.startsWith(SPACE)){
			ret=ret.trim();
		}
		while(ret.endsWith(SPACE)){
			ret=ret.trim();
		}	
		return ret;
	}

	/**
	 * This method updates the initially generated environment with new VMs
	 * @param addedVMs the list of new VMs to be added to the existing environment
	 */
	public void addUndeployedVMs(List<VM> addedVMs) {
		assert(addedVMs!=null && addedVMs.size()>0);
		int addedVmsSize = addedVMs.size() ;
		String nonPlacedSuffix= multiplyString(NOT_PLACED_CHAR , addedVmsSize);
		String placedSuffix = nonPlacedSuffix.replace(NOT_PLACED_CHAR,PLACED_CHAR);
		String negativeMatrixSuffix = multiplyString(VALUE_SEPARATOR+"0", addedVmsSize);
		// Drops the leading comma for rows that were empty. For 2 VMs ",0,0" becomes "0,0".
		String negativeMatrixSuffixStart = negativeMatrixSuffix.length()>0 ? negativeMatrixSuffix.substring(1) : "";
		String positiveMatrixSuffix = negativeMatrixSuffix.replace(NOT_PLACED_CHAR,PLACED_CHAR);
		String positiveMatrixSuffixStart = positiveMatrixSuffix.length()>0 ? positiveMatrixSuffix.substring(1) : "";
		// we need to extend colocation and anti colocation matrixes
		String[] tmp= new String[vmNumber+addedVmsSize];
		for (int i=0;i<vmNumber;i++){
			tmp[i]=this.colocationRows[i];
		}
		this.colocationRows=tmp;
		tmp= new String[vmNumber+addedVmsSize];
		for (int i=0;i<vmNumber;i++){
			tmp[i]=this.anticolocationRows[i];
		}
		this.anticolocationRows=tmp;


		// the new VMs are all placed on the first host
		placementRows[0]=placementRows[0].concat(placedSuffix);
		locationRows[0]=locationRows[0].concat(vmNumber==0? negativeMatrixSuffixStart : negativeMatrixSuffix);
		// On host 0 the new columns of the anti-location row are '1', while the location row gets
		// '0'.
		antiLocationRows[0]=antiLocationRows[0].concat(vmNumber==0? positiveMatrixSuffixStart :positiveMatrixSuffix);

		for (int i=1;i<hostNumberFromInputFile;i++){
			// we extend each 
			placementRows[i]=placementRows[i].concat(nonPlacedSuffix);
			locationRows[i]=locationRows[i].concat(vmNumber==0? negativeMatrixSuffixStart : negativeMatrixSuffix);
			antiLocationRows[i]=antiLocationRows[i].concat(vmNumber==0? negativeMatrixSuffixStart :negativeMatrixSuffix);
		}

		// With no previous VMs there are no existing rows to extend.
		if (vmNumber>0){
			colocationRows[0]=colocationRows[0].concat(negativeMatrixSuffix);
			anticolocationRows[0]=anticolocationRows[0].concat(negativeMatrixSuffix);
			for (int i=1;i<vmNumber;i++){
				// we extend each 
				colocationRows[i]=colocationRows[i].concat(negativeMatrixSuffix);
				anticolocationRows[i]=anticolocationRows[i].concat(negativeMatrixSuffix);
			}
		}
		// A new VM row covers all VMs, old and new. For 4 VMs this is "0,0,0,0".
		negativeMatrixSuffix = multiplyString("0"+VALUE_SEPARATOR,vmNumber+addedVmsSize);
		negativeMatrixSuffix = negativeMatrixSuffix.length()>0? negativeMatrixSuffix.substring(0, negativeMatrixSuffix.length()-1):"";
		positiveMatrixSuffix = negativeMatrixSuffix.replace(NOT_PLACED_CHAR, PLACED_CHAR);
		for (int i=0;i<addedVmsSize;i++){
			this.colocationRows[vmNumber+i]=negativeMatrixSuffix;
			this.anticolocationRows[vmNumber+i]=negativeMatrixSuffix;
		}		
		
		
		// The default is the bare key and '=', so an absent line is rebuilt from scratch before
		// the new values are appended.
		cpuMin=getEnvironmentLine(inputFile, CPU_VMS_MIN_DEMAND, CPU_VMS_MIN_DEMAND+" "+EQUAL_CHAR ) ;
		memMin=getEnvironmentLine(inputFile, MEM_VMS_MIN_DEMAND, MEM_VMS_MIN_DEMAND+" "+EQUAL_CHAR ) ;
		cpuEstimated=getEnvironmentLine(inputFile, CPU_VMS_ESTIMATED_DEMAND, CPU_VMS_ESTIMATED_DEMAND+" "+EQUAL_CHAR )  ;
		memEstimated=getEnvironmentLine(inputFile, MEM_VMS_ESTIMATED_DEMAND, MEM_VMS_ESTIMATED_DEMAND+" "+EQUAL_CHAR )  ;
		// A comma is needed only when existing values precede the new ones.
		String prefix=vmNumber>0?", ":" ";
		cpuMin=cpuMin+prefix;
		memMin=memMin+prefix;
		cpuEstimated=cpuEstimated+prefix;
		memEstimated=memEstimated+prefix;
		for (VM nextAddedVm: addedVMs){
			// Every value is followed by ", ", and the last two characters are cut below. For
			// example, "... = 10, 20" with new VMs of 5 and 7 becomes "... = 10, 20, 5, 7".
			cpuMin=cpuMin+ nextAddedVm.getVmResources().getMinSpecificResource( "CPU" )+ RECORD_SPLIT_CHAR+" ";
			memMin=memMin+ nextAddedVm.getVmResources().getMinSpecificResource( "MEM" )+ RECORD_SPLIT_CHAR+" ";			
			cpuEstimated=cpuEstimated+ nextAddedVm.getVmResources().getEstimatedSpecificResource( "CPU" )+ RECORD_SPLIT_CHAR+" ";
			memEstimated=memEstimated+ nextAddedVm.getVmResources().getEstimatedSpecificResource( "MEM" )+ RECORD_SPLIT_CHAR+" ";
		}
		
		cpuMin=cpuMin.substring(0, cpuMin.length()-2);
		memMin=memMin.substring(0, memMin.length()-2);
		cpuEstimated=cpuEstimated.substring(0, cpuEstimated.length()-2);
		memEstimated=memEstimated.substring(0, memEstimated.length()-2);

		
		// Updated last because every offset above uses the count before the addition.
		this.vmNumber=vmNumber+addedVmsSize;
	}

	public void writeToFile(String filename, String cpuMin,String memMin, 
			String cpuEstimated,String memEstimated,
			float targetGlobalCpuLoad, float targetGlobalMemLoad, 
			int antiCollocationPercentage) {
		  BufferedOutputStream bufferedOutput = null;
	        try {
	        	bufferedOutput = new BufferedOutputStream(new FileOutputStream(filename)) ;
	            // first we print out the given parameters and seed

	        	bufferedOutput.write("############################################################## \r\n".getBytes());
	        	bufferedOutput.write(("# GEC input file built at "+Calendar.getInstance().getTime() + NEW_LINE).getBytes());
	        	bufferedOutput.write(("# The input parameters were:  "+NEW_LINE).getBytes());
	        	bufferedOutput.write(("#    seed                           was "+seed+NEW_LINE).getBytes());
	        	bufferedOutput.write(("#    generator input file path      was "+filePath+NEW_LINE).getBytes());
	        	bufferedOutput.write(("#    targetGlobalCpuLoad       goal was "+targetGlobalCpuLoad+NEW_LINE).getBytes());
	        	bufferedOutput.write(("#    targetGlobalMemLoad       goal was "+targetGlobalMemLoad+NEW_LINE).getBytes());
	        	bufferedOutput.write(("#    antiCollocationPercentage goal was "+antiCollocationPercentage+NEW_LINE).getBytes());
	        	bufferedOutput.write(("#    target number of hosts is          "+hostNumberFromInputFile+NEW_LINE).getBytes());
	        	bufferedOutput.write("############################################################## \r\n".getBytes());	
	            
	        	bufferedOutput.write((HOST_NUMBER_KEY + " " + EQUAL_CHAR + " "+hostNumberFromInputFile+NEW_LINE).getBytes());
	            
	        	bufferedOutput.write((VM_NUMBER_KEY + " " + EQUAL_CHAR + " "+vmNumber+NEW_LINE).getBytes());
	            
	        	// The line begins with the key, which already ends in '='.
	        	StringBuffer sb = new StringBuffer(CPU_HOST_CAPACITY);
	        	sb.append(SPACE);
	        	for (int nextCapacity : hostCpuCapacities){
	        		sb.append(nextCapacity) ;
	        		sb.append(RECORD_SPLIT_CHAR+" ");
	        	}

	        	// Removes only the last comma. The trailing space stays and is dropped by trim
	        	// when the line is read back.
	        	sb.delete(sb.length()-2,sb.length()-1);
	        	bufferedOutput.write((sb.toString()+NEW_LINE).getBytes());
	        	
	        	sb = new StringBuffer(MEM_HOST_CAPACITY);
	        	sb.append(SPACE);
	        	for (int nextCapacity : hostMemCapacities){
	        		sb.append(nextCapacity) ;
	        		sb.append(RECORD_SPLIT_CHAR+" ");
	        	}

	        	sb.delete(sb.length()-2,sb.length()-1);
	        	bufferedOutput.write((sb.toString()+NEW_LINE).getBytes());

	        	
	            sb = new StringBuffer(SLOT_HOST_CAPACITY);
	        	sb.append(SPACE);
	        	for (int nextCapacity : hostSlotCapacities){
	        		sb.append(nextCapacity) ;
	        		sb.append(RECORD_SPLIT_CHAR+" ");
	        	}

	        	sb.delete(sb.length()-2,sb.length()-1);
	        	bufferedOutput.write((sb.toString()+NEW_LINE).getBytes());

	        	bufferedOutput.write((cpuMin+NEW_LINE).getBytes());
	        	
	        	bufferedOutput.write((memMin+NEW_LINE).getBytes());
	        	
	        	bufferedOutput.write((cpuEstimated+NEW_LINE).getBytes());
	        	
	        	bufferedOutput.write((memEstimated+NEW_LINE).getBytes());
	        	
	        	// Host rows are joined with ", ", the same separator the matrix reader splits on.
	        	bufferedOutput.write(constructLine(PREVIOUS_PLACEMENT_KEY+" "+EQUAL_CHAR +" ",placementRows,null).getBytes());
	        	
	        	bufferedOutput.write(constructLine(LOCATION_KEY+" "+EQUAL_CHAR +" ",locationRows,null).getBytes());
	        	
	        	bufferedOutput.write(constructLine(ANTILOCATION_KEY+" "+EQUAL_CHAR +" ",antiLocationRows,null).getBytes());
	        	
	        	bufferedOutput.write(constructLine(COLOCATION_KEY+" "+EQUAL_CHAR+" ",colocationRows, newColocationRows ).getBytes());	        	
	        	
	        	bufferedOutput.write(constructLine(ANTICOLOCATION_KEY+" "+EQUAL_CHAR +" ",anticolocationRows, newAnticolocationRows ).getBytes());	        	
	        	
	        	bufferedOutput.write((LB_WEIGHT_KEY + " = "+lbWeight+NEW_LINE).getBytes());
	        	
	        	bufferedOutput.write((POWER_WEIGHT_KEY + " = "+powerWeight+NEW_LINE).getBytes());
	        	
	        	bufferedOutput.write((CHANGES_WEIGHT_KEY + " = "+changeWeight+NEW_LINE).getBytes());
	        	
	        	bufferedOutput.write((RELAXATION_KEY+" = "+relaxationPercentage+NEW_LINE).getBytes());
	        	
	        	bufferedOutput.write(("### final CPU global load    = "+finalCpuLoad+NEW_LINE).getBytes());

	        	bufferedOutput.write(("### final memory global load = "+finalMemLoad+NEW_LINE).getBytes());

	        } catch (FileNotFoundException ex) {
	            ex.printStackTrace();
	            throw new RuntimeException(ex);
	        } catch (IOException ex) {
	            ex.printStackTrace();
	            throw new RuntimeException(ex);
	        }finally{
	        	try {
	        		if (bufferedOutput!=null){
	        			// Exceptions above are rethrown so the caller sees the failure, though a
	        			// partly written file may remain.
	        			bufferedOutput.flush();
	        			bufferedOutput.close() ;
	        		}
				} catch (IOException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
	        }
	}

	private String constructLine(String prefix, String[] rows, String[] newRows)
	{
		StringBuffer sb = new StringBuffer(prefix);
	    if (rows != null)
	      for (String nextRow : rows)
	      {
	        // Each row is followed by ", ", and the final pair of characters is removed below.
	        sb.append(nextRow+","+" ");
	      }
	    if (newRows!=null)
	    	for (String nextRow : newRows)
	        {
	          sb.append(nextRow+","+" ");
	        }
	    sb.deleteCharAt(sb.length() - 1);
	    sb.deleteCharAt(sb.length() - 1);

	    sb.append(NEW_LINE);

	    return sb.toString();
	  }

	/**
	 * This method generates a string built by repeating a string a number of times
	 * @param basicString the repeated string
	 * @param vmNumber the number of times it is repeated
	 * @return the repeated string
	 */
	private String multiplyString(String basicString, int vmNumber) {	
		
		StringBuffer sb = new StringBuffer("");
		for (int i=0;i<vmNumber;i++){
			sb.append(basicString);
		}
		return sb.toString();
	}

	/**
	 * @param basicChar the repeated char
	 * @param vmNumber the number of times it is repeated
	 * @return the repeated char as a string
	 */
	private String multiplyString(char basicChar, int vmNumber) {

		StringBuffer sb = new StringBuffer("");
		for (int i=0;i<vmNumber;i++){
			sb.append(basicChar);
		}
		return sb.toString();
	}

	/**
	 * This method checks whether the input String array describes a valid matrix.
	 * @param hostVectors the input matrix (as list of strings)
	 * @param columnNumber the number of columns we expect the matrix to have
	 * @param currentHostNumber the current host number
	 */
	private void validateMatrixRow(String[] hostVectors, int columnNumber
			,int currentHostNumber) {
		String nextString ;
		for (int hostIndex = 0 ; hostIndex < currentHostNumber ; hostIndex++){
			nextString = hostVectors[hostIndex] ;
			// Length is checked first. Any row of the right length may mix '0', '1' and ','.
			if (nextString.length()!=columnNumber){
				System.out.println("nextString.length()="+nextString.length()+" columnNumber="+columnNumber);
				System.out.println("nextString="+nextString);

				throw new RuntimeException(" The current placement is invalid, it does not have the same number of VMs per host! " + nextString) ;
			}else {
				for (int charIndex = 0 ; charIndex < nextString.length() ; charIndex++){
					char nextChar = nextString.charAt(charIndex);
					if ((nextChar != PLACED_CHAR && nextChar != NOT_PLACED_CHAR)
							&& (nextChar != VALUE_SEPARATOR )
					){
						throw new RuntimeException(" matrix row " + nextString + " contains an invalid char! " + nextChar) ;
					}
				}
			}
		}
	}

	private String getEnvironmentLine(File inputFile, String startKey) {
		return getEnvironmentLine(inputFile, startKey,"");
	}

	/**
	 * This method return from a file the first line that starts with a given string.
	 * @param inputFile the file we search from the given string.
	 * @param startKey the string we want to detect to return the fileLine
	 * @param defaultValue the value returned when no line matches
	 * @return the line we search
	 */
	private String getEnvironmentLine(File inputFile, String startKey, String defaultValue) {

		String line   = defaultValue;
	      BufferedReader reader = null;

	      try {
	        reader = new BufferedReader(new FileReader(inputFile));
	        String text = null;

	        // repeat until all lines is read
	        while ((text = reader.readLine()) != null) {
	          // Lines are trimmed before matching, and the first line starting with the key wins.
	          // Keys are matched as prefixes, so "cpu hosts capacity additive =" only matches
	          // lines starting with that full text.
	          text = text.trim() ;
	          if (text.startsWith(startKey)) {
	        	line=text ;
	        	break;
	          }
	        }
	        // Each call reopens and rescans the whole file. A missing key returns the default, and
	        // a read failure throws after printing the stack trace.
	        return line;

	      } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    	throw new RuntimeException(e);
	      } catch (IOException e) {
	        e.printStackTrace();
	    	throw new RuntimeException(e);
	      } finally {
	        try {
	          if (reader != null) {
	             reader.close();
	          }
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }

	}

	/**
	 * This method extracts the input string vector into a int array.
	 * The method fails if one of the intStringRepresentation have a number format
	 * @param intStringRepresentation the list of string to be parsed
	 * @param argDescription a description of the arg we are parsing. It helps to understand where the string of interest is
	 * @return the parsed values
	 */
	private static int[] parseInt(String[] intStringRepresentation, String argDescription) {
		return parseInt( intStringRepresentation, argDescription,intStringRepresentation.length);
	}
	/**
	 * This method extracts the input string vector into a int array.
	 * The method fails if one of the intStringRepresentation have a number format
	 * @param intStringRepresentation the list of string to be parsed
	 * @param argDescription a description of the arg we are parsing. It helps to understand where the string of interest is
	 * @param neededNumberOfRecords the number of records we expect to have inside the array.
	 * @return the parsed values, the missing records being tagged with a dummy value
	 */
	private static int[] parseInt(String[] intStringRepresentation, String argDescription,int neededNumberOfRecords) {
		assert (intStringRepresentation!=null);
		assert(intStringRepresentation.length<=neededNumberOfRecords);
		int[] result = new int[neededNumberOfRecords];
		int index = 0;
		for (String nextString: intStringRepresentation){
			try{
				// Every string is parsed, including dummy tags already placed by extractStrings.
				// Entries beyond the array length get the tag here.
				result[index++]=Integer.parseInt(nextString);
			}catch (NumberFormatException ex){
				System.err.println(argDescription+" "+nextString+" in "+intStringRepresentation+" can not be parsed to a int!");
				throw ex;
			}
		}
		for (int resIndex = intStringRepresentation.length; resIndex <neededNumberOfRecords ; resIndex++){
			result[ resIndex]=INT_RESOURCE_VALUE_TO_BE_CHANGED;
		}
		return result ;
	}

	/**
	 * This method extracts the string float representation into a float value 
	 * The method will return defaultValue on a parse error but will fail if defaultValue<0
	 * @param floatStringRepresentation float in string format to be parsed
	 * @param argDescription a description of the arg we are parsing. It helps to understand where the string of interest is
	 * @param defaultValue the default value in case of error when defaultValue>=0
	 * @return the float representation
	 */
	public static float parseFloat(String floatStringRepresentation, float defaultValue , String argDescription){
		try{
			return Float.parseFloat(floatStringRepresentation);
		}catch (NumberFormatException ex){
			// A non-negative default silently replaces any unparsable value. A negative default
			// makes the parse mandatory.
			if (defaultValue>=0){
				return defaultValue;
			}else{
				System.err.println(argDescription+" "+floatStringRepresentation+" can not be parsed to a float!");
				throw ex;
			}
		}
	}

	/**
	 * This method compute the sum of resources in the input resource arrays
	 * @param hostCapacity a resource array describing the hosts capacity
	 * @return the sum of the capacities of all the hosts except the first one
	 */
	private long computeTotalCapacity(int[] hostCapacity) {
		long totalCapacity=0;
		// Summing starts at index 1, so host 0 never counts toward the capacity used for global
		// loads.
		for (int i=1;i<hostCapacity.length;i++){
			totalCapacity=totalCapacity+hostCapacity[i];
		}
		return totalCapacity;
	}

	/**
	 * This method compute the sum of resources in the input resource arrays
	 * @param vmsMinDemands a resource array describing the vms min demands
	 * @return the sum of resources whatever the VMs are
	 */
	private long computeMinLoad(int[] vmsMinDemands) {
		long currentTotalVmMinDemands=0;
		if (vmsMinDemands != null){
			for (int newMinDemand : vmsMinDemands )
				currentTotalVmMinDemands += newMinDemand;
		}
		return currentTotalVmMinDemands;
	}

	/**
	 * Method retrieving the current result of the new resource global load once taking into account the new added VMs.
	 * @param globalCapacity the cpu global load capacity
	 * @param initialMinLoad the initial min demand of VMs
	 * @param addedVMs the list of newly added VMs
	 * @param resourceLabel the label of the resource for which we would like to compute the new global load
	 * @return the expected global load with new VMs if they are not rectified
	 */
	private double getRectifiedGlobalLoad(long globalCapacity,
			long initialMinLoad, List<VM> addedVMs,String resourceLabel) {
		long addedTotal=0;
		for (VM nextVm : addedVMs){
			addedTotal = addedTotal + nextVm.getVmResources().getMinSpecificResource(resourceLabel);
		}
		// Only min demands count. For example, (400 + 200) / 1000 gives 0.6.
		return (initialMinLoad+addedTotal)*1.0/globalCapacity;
	}

	/**
	 * Compute the sum of resources over all the VMs
	 * @param resourceVector the vector of resource min demands or estimated demands (may depend on the call)
	 * @return the sum of demands
	 */
	private long getResourceSum(Vector<Integer> resourceVector ) {
		long totalAddedLoad=0;
		if (resourceVector!=null){
			for (Integer addedLoad : resourceVector){
				totalAddedLoad+=addedLoad;
			}
		}
		return totalAddedLoad;
	}

	/**
	 * This method completes the existing environment with new VMs in order to reach the requested global load.
	 * @param targetGlobalCpuLoad the requested global CPU load
	 * @param targetGlobalMemLoad the requested global memory load
	 * @param anticollocationRatio the requested percentage of anti collocated VMs
	 */
	public void reachRequestedGlobalLoads(float targetGlobalCpuLoad,
			float targetGlobalMemLoad, int anticollocationRatio) {
		long currentCpuMinLoad = computeMinLoad(vmsCpuMinDemands);
		long currentMemMinLoad = computeMinLoad(vmsMemMinDemands);
		long cpuTotalCapacity = computeTotalCapacity(this.hostCpuCapacities);
		long memTotalCapacity = computeTotalCapacity(this.hostMemCapacities);
		Vector<Integer> addedCpuMin = new Vector<Integer>();
		Vector<Integer> addedMemMin = new Vector<Integer>();
		List<VM> addedVMs = new Vector<VM>();
		VM vmNew;
		double currentCpuLoad = currentCpuMinLoad*1.0/cpuTotalCapacity; 
		double currentMemLoad = currentMemMinLoad*1.0/memTotalCapacity; 
		// The result is truncated toward zero. With capacity 1000, target 0.6 and current 400, 200
		// is missing. It is negative when the load is already above target.
		long missingCpuLoad = new Double(targetGlobalCpuLoad * cpuTotalCapacity - currentCpuMinLoad).longValue() ;
		long missingMemLoad = new Double(targetGlobalMemLoad * memTotalCapacity - currentMemMinLoad).longValue() ;
		
		System.out.println("missingCpuLoad="+missingCpuLoad+" missingMemLoad="+missingMemLoad);
		
		// The tolerance is absolute on the load ratio, so 0.01 allows one percentage point above
		// target.
		if (currentCpuLoad>targetGlobalCpuLoad+CPU_LOAD_TOLERATED_ERROR
				){
			throw new RuntimeException(" Current global CPU loads " + currentCpuLoad+ " is already bigger than target load! " +targetGlobalCpuLoad );
		} else if (currentMemLoad>targetGlobalMemLoad+MEM_LOAD_TOLERATED_ERROR){
			throw new RuntimeException(" Current global memory loads " + currentMemLoad+ " is already bigger than target load! " +targetGlobalMemLoad );
		} else {
			int addedRes=0;
			// Each new VM adds both CPU and memory, so the loop continues until both are covered.
			// The resource reached first ends up overshooting.
			while (missingCpuLoad>0 || missingMemLoad>0) {
				vmNew = new VM();
				addedVMs.add(vmNew);
				addedRes=vmNew.getVmResources().getMinSpecificResource("CPU");
				addedCpuMin.add(addedRes);
				missingCpuLoad = missingCpuLoad - addedRes;
				addedRes=vmNew.getVmResources().getMinSpecificResource("MEM");
				addedMemMin.add(addedRes);
				missingMemLoad = missingMemLoad - addedRes;
			}

			currentCpuLoad = getRectifiedGlobalLoad(cpuTotalCapacity,currentCpuMinLoad, addedVMs,"CPU");
			currentMemLoad = getRectifiedGlobalLoad (memTotalCapacity,currentMemMinLoad, addedVMs,"MEM");
			
			// the added VMs overshoot the target: scale them down proportionally
			if (-missingCpuLoad>CPU_LOAD_TOLERATED_ERROR*cpuTotalCapacity){
				double sum = getResourceSum(addedCpuMin)*1.0;
				// Scales the added VMs so the overshoot is removed. With 260 added and -60
				// missing, each VM is multiplied by about 0.77, bringing 260 down to about 200
				// before truncation.
				double cpuFactor =(-missingCpuLoad/sum);
				this.adjustByFactor(addedVMs,"CPU",1.0-cpuFactor);
			}
			if (-missingMemLoad>MEM_LOAD_TOLERATED_ERROR*memTotalCapacity){
				double sum = getResourceSum(addedMemMin)*1.0;
				double memFactor = (-missingMemLoad/sum);
				this.adjustByFactor(addedVMs,"MEM",1.0-memFactor);
			}
			this.finalCpuLoad=getRectifiedGlobalLoad(cpuTotalCapacity,currentCpuMinLoad, addedVMs,"CPU");
			this.finalMemLoad=getRectifiedGlobalLoad (memTotalCapacity,currentMemMinLoad, addedVMs,"MEM");
			System.out.println("Final CPU load="+finalCpuLoad);
			System.out.println("Final MEM load="+finalMemLoad);
		}
		
		// Must precede the matrix adjustment, which needs rows for the new VMs. It also builds the
		// demand lines passed to writeToFile.
		addUndeployedVMs(addedVMs);
		// Runs on the full anti-colocation matrix, including new VMs.
		this.enforceRelationshipPercentage( anticollocationRatio,new SimpleReference<String[]>(anticolocationRows));
		
		this.writeToFile(gecInputFileName,cpuMin,memMin,cpuEstimated,memEstimated,targetGlobalCpuLoad, targetGlobalMemLoad, anticollocationRatio);
		
		System.out.println("Generation completed. Results are in file  "+gecInputFileName);
			
		}

	/**
	 * This method modifies the anti collocation matrix in order to have exactly as many anti collocation as the ratio.
	 * @param relationPercentage the percentage of anti collocated VM
	 * @param antiCollocationRef the matrix representing the anticollcation
	 */
	private void enforceRelationshipPercentage(int relationPercentage,
			Reference<String[]> antiCollocationRef) {
		// The row count equals the VM count after new VMs were added.
		String[] theMatrix = antiCollocationRef.getTarget();
		int rowsNumber=theMatrix.length;
		long currentCount=computeMatrixOccurences(theMatrix,PLACED_CHAR);
		// Counts distinct VM pairs as n(n-1)/2 before applying the percentage. For 10 VMs and 20
		// that is 45 pairs × 0.2 = 9 anti-colocated pairs. n(n-1) is always even, so the integer
		// halving loses nothing.
		long targetCount = new Double(rowsNumber*(rowsNumber-1)/2*(relationPercentage/100.0)).longValue() ;
		// A positive difference adds anti-colocated pairs and a negative one removes them. Zero
		// leaves the matrix untouched.
		modifyMatrix(targetCount-currentCount,antiCollocationRef,PLACED_CHAR,NOT_PLACED_CHAR);
	}

	/**
	 * This method modifies the anti collocation matrix in order to have exactly as many anti collocation as the ratio.
	 * If modificationCount is positive we will put 'placedChar'  instead of 'notPlacedChar' 
	 * @param placedChar the character that will be put in matching rows of the matrix
	 * @param notPlacedChar the character that will replace 'placedChar' in matching rows of the matrix
	 */
	private void modifyMatrix(long modificationCount,
			Reference<String[]> relationMatrixRef, char placedChar,
			char notPlacedChar) {
		if (modificationCount==0) return;
		
		String[] theMatrix = relationMatrixRef.getTarget();
		int rowsNumber=theMatrix.length;
		
		// The generator is seeded with the requested change count, so the same inputs always pick
		// the same pairs.
		Random randGen = new Random(modificationCount);
		outer:while (modificationCount!=0){
			if (modificationCount>0){
				int randRow = randGen.nextInt(rowsNumber);
				int randCol = randGen.nextInt(rowsNumber);
				// Row strings hold one digit per VM separated by single commas, so column j sits
				// at character 2j. For example, "0,1,0" has column 1 at index 2.
				if (randRow==randCol || theMatrix[randRow].charAt(randCol*2)==placedChar){
					continue;  // we do not want to have a VM anticollocated with itself or already anticollocated VMs
				}else{
					char[] currentRow=theMatrix[randRow].toCharArray();
					// The pair is written into both its cell and its mirror cell so the matrix
					// stays symmetric. The row strings are replaced inside the array obtained from
					// the reference, not the array itself.
					currentRow[randCol*2]=placedChar;
					theMatrix[randRow]=new String (currentRow);
					
					currentRow=theMatrix[randCol].toCharArray();
					currentRow[randRow*2]=placedChar;
					theMatrix[randCol]=new String (currentRow);
					
					modificationCount--;
				}
			}else{
				// Clears the first '1' found scanning row by row, together with its mirror cell,
				// then restarts the outer loop. Each pass removes one pair.
				for (int nextRowIndex=0; nextRowIndex<rowsNumber; nextRowIndex++){
					for (int nextColIndex=0; nextColIndex<rowsNumber; nextColIndex++){
						if (theMatrix[nextRowIndex].charAt(nextColIndex*2)==placedChar){
							
							char[] currentRow=theMatrix[nextRowIndex].toCharArray();
							currentRow[nextColIndex*2]=notPlacedChar;
							theMatrix[nextRowIndex]=new String (currentRow);
							
							currentRow=theMatrix[nextColIndex].toCharArray();
							currentRow[nextRowIndex*2]=notPlacedChar;
							theMatrix[nextColIndex]=new String (currentRow);
							
							modificationCount++;
							continue outer;
						}
					}
				}
				
			}
		}
	}

	/**
	 * This method returns the number of 'lookedForChar' in the upper half of a matrix
	 * @param inputMatrix the matrix
	 * @param lookedForChar the character we are looking for
	 * @return the number of occurences of the 'lookedForChar' in the inputMatrix.
	 */
	private long computeMatrixOccurences(String[] inputMatrix,
			char lookedForChar) {
		long occurences=0L;
		int rowsNumber=inputMatrix.length;
		for (int rowIndex=0; rowIndex<rowsNumber; rowIndex++){
			// Only cells above the diagonal are counted, so each symmetric pair is counted once
			// and the diagonal is ignored.
			for (int colIndex=rowIndex+1;colIndex<rowsNumber; colIndex++){
				String rowValue = inputMatrix[rowIndex] ;
				// values are separated by a single char
				if (rowValue.charAt(colIndex*2)==lookedForChar)
						occurences++;
			}
		}
		return occurences;
	}
	
	/**
	 * This method adjust the resources of the VMs based on adjustFactor.
	 * Both the min and the estimated demands are multiplied by adjustFactor.
	 * @param addedVMs the modified VMs
	 * @param resourceLabel the resource on which we want to operate
	 * @param adjustFactor the adjust factor
	 */
	private void adjustByFactor(List<VM> addedVMs, String resourceLabel, double adjustFactor) {
		for (VM nextVm : addedVMs){
			VmResources res = nextVm.getVmResources();
			int resValue = res.getMinSpecificResource(resourceLabel);
			// intValue truncates toward zero, so scaled totals can fall slightly below the
			// intended value.
			resValue = new Double(resValue*adjustFactor).intValue(); 
			res.setMinSpecificResource(resourceLabel,resValue);
			resValue = res.getEstimatedSpecificResource(resourceLabel);
			resValue = new Double(resValue*adjustFactor).intValue();
			res.setEstimatedSpecificResource(resourceLabel, resValue);
		}
	}

	/**
	 * This method parses the input string into a long.
	 * The method fails if longStringRepresentation has a wrong number format
	 * @param longStringRepresentation the string to be parsed
	 * @param argDescription a description of the arg we are parsing. It helps to understand where the string of interest is
	 * @return the parsed long
	 */
	public static long parseLong(String longStringRepresentation, String argDescription) {


		try{
			return Long.parseLong(longStringRepresentation);	
		}catch (NumberFormatException ex){
			System.err.println(argDescription+" "+longStringRepresentation+" can not be parsed to a long!");
			throw ex;
		}
	}

	/**
	 * This method parses the input string into an int.
	 * The method fails if intStringRepresentation has a wrong number format
	 * @param intStringRepresentation the string to be parsed
	 * @param argDescription a description of the arg we are parsing. It helps to understand where the string of interest is
	 * @return the parsed int
	 */
	public static int parseInt(String intStringRepresentation, String argDescription) {
		try{
			return Integer.parseInt(intStringRepresentation);
		}catch (NumberFormatException ex){
			System.err.println(argDescription+" "+intStringRepresentation+" can not be parsed to an int!");
			throw ex;
		}

	}
	
	/**
	 * This method does nothing for the moment.
	 */
	public void modifyEstimatedDemands(){
		return;
	}
	
}
