package com.ibm.vespa.util.callstack;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Small class used to store the lineNumber, callerLineNumber and file info.
 * 
 */
public class VSPLocationInfo
	{
	static boolean columnThreadName = false;
	/**
	 * hostName stays null if the lookup fails, and toString then prints "null" in its place.
	 */
	static String hostName;

	static
		{
		try { hostName = InetAddress.getLocalHost().getHostName(); } catch (UnknownHostException e) { e.printStackTrace(); }
		}

	//---------------------------------------------------------------------------------------
	// Class members. max[...]Width tracks the widest occurrence of that token so it can be padded.
	//---------------------------------------------------------------------------------------
	static boolean firstTime = true;
	/**
	 * Widths start at 1 and are raised by VSPCallerID.getLocationInfo as wider values appear.
	 */
	static int maxFileNameWidth   = 1;
	static int maxLineNumberWidth = 1;
	static int maxMethodNameWidth = 1;
	static int maxClassNameWidth  = 1;
	static int sequenceCounter    = 0;
	static boolean doPrintTitles = true;
	static int titleCounter = 0;

	//---------------------------------------------------------------------------------------
	// Instance data
	//---------------------------------------------------------------------------------------
	public int    sequence         = sequenceCounter++;
	public String lineNumber       = "";
	public String fileName         = "";
	public String methodName       = "";
	public String className        = "";
	public String lineCounter      = "";
	public String time             = "";

	public String callerFileName   = "notSet";
	public String callerLineNumber = "notSet";
	/**
	 * This captures the id of the thread that builds the info, not the thread that later prints
	 * it.
	 */
	public String threadId = "" + Thread.currentThread().getId();

	/**
	 * Given a stack index and a stack element array, populate the other instance variables.
	 */
	public VSPLocationInfo(int index, StackTraceElement[] e)
		{
		// On a stack too short for index, only a message is printed. The fields keep "" and
		// "notSet".
		if(index >= e.length)
			{System.out.println("\nSystem.LocationInfo - index > stack element size\n"); return;}
	
		// This keeps the simple name. For nested classes it keeps the "$" part, so
		// "a.b.VSPCallerID$S" becomes "$S".
		className  = e[index].getClassName().substring(e[index].getClassName().lastIndexOf(".") + 1);
		
		if(className.lastIndexOf("$") != -1)
			className = className.substring(className.lastIndexOf("$"));
		
		fileName   = e[index].getFileName();
		// getFileName returns null when the class carries no source information.
		if(fileName == null)
			fileName   = "UnknownSourceFile";
		
		// A negative number means the line is unknown or the method is native.
		lineNumber = e[index].getLineNumber() + "";
		methodName = e[index].getMethodName();
		
		if(methodName == null)
			methodName = "UnknownMethod";
		
		// Track the caller if we can (meaning, if the stacktrace has an element next)
		if(index + 1 < e.length)
			{
			callerFileName   = e[index + 1].getFileName();
			callerLineNumber = e[index + 1].getLineNumber() + "";
			}

		// This replaces only a null from a caller element that exists. Without a caller element
		// the values stay "notSet".
		if(callerFileName == null)
			{
			callerFileName = "UnknownSourceFile";
			callerLineNumber    = "0000";
			}
		}

	public String toString()
		{
		String ret = "[" + sequence + "] " + 
					 time + " [" + hostName + "-" + threadId + "] " +
					 "(" + fileName + ":" + lineNumber + ")<-" + "(" + callerFileName + ":" + callerLineNumber + ") ";
		return(ret);
		}

	/**
	 * Returns the toString output followed by the code and the trimmed caller location.
	 * 
	 * @param stream - Not used.
	 * @param code - User an alphanumeric code so you can search out your messages
	 * @return Returns the formatted string.
	 */
	public String getFormatted(PrintStream stream, String code)
		{
		return(this.toString() + " " + code + " (" + callerFileName.trim() + ":" + callerLineNumber.trim() + ") ");
		}
	}
