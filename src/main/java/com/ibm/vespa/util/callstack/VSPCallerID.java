package com.ibm.vespa.util.callstack;

import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Formattable;
import java.util.Formatter;
import java.util.Locale;

// Test main at the bottom
public class VSPCallerID
	{
	//---------------------------------------------------------------------------------------
	// First define an inner class which is guaranteed to get formatted to the requested width
	//---------------------------------------------------------------------------------------
	private static class S implements Formattable 
		{
	    String s;
	    /**
	     * A null string is rejected here so formatTo can call s.length() without a check.
	     */
	    S(String s) { this.s = s;  if(s == null) throw new RuntimeException();}
	    
	    /**
	     * When s is longer than precision, the leading characters are dropped and width is
	     * ignored. For example, "(VSPCallerID.java" with precision 10 prints "lerID.java".
	     */
	    public void formatTo(Formatter formatter, int flags, int width, int precision) 
	    	{
	    	// Effect left aligned if negative width, trucate to width max
	    	
	    	if(s.length() > precision)
	    		{
	    		String tail = s.substring(s.length() - precision);	// If too long, only print the LAST part
	        	formatter.format("%s", tail);
	        	}
	        else
	        	formatter.format("%" + width + "." + precision + "s", s);
	    	}
	    
		/**
		 * Used to measure values against the running maximum column widths.
		 */
		public int length() { return(s.length());}
		}
	
	//---------------------------------------------------------------------------------------
	// Dynamic execution stack tracing. Following methods [all static] return a string describing
	// the calling methods in the execution stack, which are useful for logging and debug.
	//---------------------------------------------------------------------------------------
	public static synchronized String identifyBasic()
		{
		// Depth 2 skips getLocationInfo (element 0) and identifyBasic (element 1), so the reported
		// location is whoever called identifyBasic. The element above that becomes the caller
		// fields.
		VSPLocationInfo li = getLocationInfo(System.out, 2);
		return(li.fileName.trim() + ":" + li.lineNumber.trim() + "<-(" + li.callerFileName + ":" + li.callerLineNumber + ") ");
		}

	/**
	 * Interrogate the stack, returning info about the calling method and the method
	 * which called that method. An important part of this function is the fact that
	 * populates static variables (like the max column width) and outputs nicely
	 * formatted values.
	 */
	public static synchronized VSPLocationInfo getLocationInfo(PrintStream stream, int stackDepth)
		{
		// Always setup the base LocationInfo class
		StackTraceElement[] e = (new Throwable()).getStackTrace();
		
		// Two instances are built from the same stack. rawInfo keeps unpadded values for
		// measuring, and locationInfo receives the padded ones. Each constructor also advances
		// sequenceCounter, as does the line that builds lCount, so the counter moves by three per
		// call. The class lock serializes changes to these shared static widths and counters.
		VSPLocationInfo	rawInfo = new VSPLocationInfo(stackDepth, e);	
		VSPLocationInfo	locationInfo = new VSPLocationInfo(stackDepth, e);
		
    	String t;
		
		// Get the length
		S x = new S("(" + rawInfo.fileName);
		// Column widths only grow. Any growth forces the title block to be printed again so the
		// headers line up with the wider column.
		if(x.length() > VSPLocationInfo.maxFileNameWidth)
			{
			VSPLocationInfo.maxFileNameWidth = x.length();
			VSPLocationInfo.doPrintTitles = true;
			}
		// Width and precision both equal the maximum, which was just raised to at least
		// x.length(). So here S always pads right-aligned and never truncates.
		String name = String.format("%" + VSPLocationInfo.maxFileNameWidth + "." + VSPLocationInfo.maxFileNameWidth + "s", x);
		locationInfo.fileName = name;
		
		// Do the smae for the method name
		t = rawInfo.methodName + "()"; // No need to add 1 for the paren
		if(t.length() > VSPLocationInfo.maxMethodNameWidth)
			{
			VSPLocationInfo.maxMethodNameWidth = t.length();
			VSPLocationInfo.doPrintTitles = true;
			}
		// The "-" flag left-aligns method names. The width is never below t.length(), so nothing
		// is cut.
		String method = String.format("%-" + VSPLocationInfo.maxMethodNameWidth + "." + VSPLocationInfo.maxMethodNameWidth + "s", t);
		locationInfo.methodName = method;

		// Do the same for the line number
		t = rawInfo.lineNumber + ")";
		if(t.length() > VSPLocationInfo.maxLineNumberWidth)
			{
			VSPLocationInfo.maxLineNumberWidth = t.length();
			VSPLocationInfo.doPrintTitles = true;
			}
		String line = String.format("%-" + VSPLocationInfo.maxLineNumberWidth + "." + VSPLocationInfo.maxLineNumberWidth + "s", t);
		locationInfo.lineNumber = line;
		
		// And, yes, do the same for the class name.
		x = new S(rawInfo.className);	// The S overrides the formatting...
		if(x.length() > VSPLocationInfo.maxClassNameWidth)
			{
			VSPLocationInfo.maxClassNameWidth = x.length();
			VSPLocationInfo.doPrintTitles = true;
			}
		String clazz = String.format("%" + VSPLocationInfo.maxClassNameWidth + "." + VSPLocationInfo.maxClassNameWidth + "s", x);
		locationInfo.className = clazz;
			
		// Locale.ENGLISH keeps month names the same whatever the default locale is.
		String time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH).format(new Date());
		// The precision keeps only the first four characters, so counter 12345 prints as "[1234]".
		String lCount = String.format("[%4.4s]", rawInfo.sequenceCounter++ + "");
		locationInfo.lineCounter = lCount;
		locationInfo.time = time;
		
		// Titles are only printed once firstTime has been cleared
		if(VSPLocationInfo.firstTime == false)
			{
			// If any of the columns were updated (or enough lines have been printed) print new titles.
			// Also reset the titleCounter since we're forcing titles here.
			if(VSPLocationInfo.doPrintTitles || ++VSPLocationInfo.titleCounter > 50)
				{
				// And reset the doPrintTitles bit.
				VSPLocationInfo.doPrintTitles = false;
				VSPLocationInfo.titleCounter = 0;
				 
				String xd = "----------------------------------------------------------------------------------------------------\n";
				// Header widths must match the column formats above, or the titles drift out of
				// line with the data.
				xd += String.format("%5.5s", "Ctr");
				xd += String.format("%25.25s", "Time");
				xd += (VSPLocationInfo.columnThreadName ? String.format("%18.18s", "ThreadName"):"");
				xd += String.format("%7.7s", "jTID");
				
				xd += String.format("%" + VSPLocationInfo.maxFileNameWidth + "." + VSPLocationInfo.maxFileNameWidth + "s   ", "FileName"); // Allow room for the parens
				xd += String.format("%" + VSPLocationInfo.maxLineNumberWidth + "." + VSPLocationInfo.maxLineNumberWidth + "s ", "Line");
				xd += String.format("%" + VSPLocationInfo.maxClassNameWidth + "." + VSPLocationInfo.maxClassNameWidth + "s.", "ClassName");
				xd += String.format("%-" + VSPLocationInfo.maxMethodNameWidth + "." + VSPLocationInfo.maxMethodNameWidth + "s", "MethodName");
				xd += "\n----------------------------------------------------------------------------------------------------\n";
				stream.print(xd);
				}
			}
		return(locationInfo);
		}

	//---------------------------------------------------------------------------------------
	// MAIN
	//---------------------------------------------------------------------------------------
    public static final void main(String args[])
    	{
    	System.out.println(VSPCallerID.identifyBasic());
    	// The second line comes from one level deeper, so its caller points back into main.
    	VSPCallerID.levelOne();
    	}
    
    private static void levelOne()
    	{
    	System.out.println(VSPCallerID.identifyBasic());
    	}
	}
