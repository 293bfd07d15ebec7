/*
 * Builds human-readable debugging text: Java-initializer-style renderings of primitive arrays of
 * one to four dimensions, bracketed listings of collections and arrays, padded strings,
 * elapsed-interval and timestamp strings, and dumps of stack-trace chains and class-loader
 * hierarchies. Each array type has a public pair, with and without a variable-name prefix, that
 * delegates to a private overload appending into a StringBuffer. The three-dimension formatters
 * reuse the public one-dimension formatter for each slice. Stack-trace printing walks a chain of
 * wrapped throwables and, for class-loading failures, calls the class-loader printers, which walk
 * each loader's parent chain. No mutable state is shared; only constant format strings and the
 * line separator read once at class load.
 */
package com.ibm.apc.helpers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class PrintUtils {
    /**
     * Read once at class initialisation, falling back to "\n" when the property is unset; the
     * Object[] formatter uses a literal "\n" instead.
     */
    private static final String NEWLINE=
            System.getProperty("line.separator", "\n");
    /**
     * Two-digit minimum widths are not maximums, so an interval of 100 hours prints all three hour
     * digits.
     */
    private static final String HHMMSSMSMS_FMT="%02d:%02d:%02d.%03d";
    /**
     * Every conversion refers to argument 1, so a single Date fills year/month/day
     * hour:minute:second.millis.
     */
    private static final String DATE_FMT="%1$tY/%1$tm/%1$td %1$tH:%1$tM:%1$tS.%1$tL";

    public static String getNewline() {
        return NEWLINE;
    }

    /**
     * Pads with spaces, using the same sign rule as the three-argument overload.
     */
    public static String padString(String str, int length) {
        return padString(str, length, ' ');
    }

    /**
     * The sign of length picks the side: positive right-justifies, negative left-justifies. For
     * example ("ab", 5) gives "   ab" and ("ab", -5) gives "ab   ". When str is already at least
     * |length| long, padLen is zero or negative, the loop adds nothing and str comes back
     * untruncated.
     */
    public static String padString(String str, int length, char fillChar) {
        int lengthAbs=Math.abs(length);
        StringBuffer sb=new StringBuffer(lengthAbs);
        int padLen=lengthAbs - str.length();
        if (length < 0) {
            sb.append(str);
        }
        for (int i=0; i<padLen; i++) {
            sb.append(fillChar);
        }
        if (length >= 0) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Appends into the caller's buffer, or a new one when sb is null, and returns it so calls can
     * be chained. The output is indentStr + collName + "=[", then each element on its own line,
     * then "]" and a newline; a null collection prints "<null>" inside the brackets.
     */
    public static <Q> StringBuffer print(StringBuffer sb, 
            Collection<Q> coll, String collName, String indentStr,
            int indentToTab) {
        if (null==sb) sb=new StringBuffer();
        sb.append(indentStr).append(collName).append("=[");
        if (null==coll) {
            sb.append("<null>");
        } else {
            // The flag emits the newline after "=[" only once and only if there is at least one
            // element, so an empty collection prints as "name=[]" on one line.
            boolean nxt=false;
            for (Iterator<Q> itr=coll.iterator(); itr.hasNext();) {
                if (!nxt) {
                    nxt=true;
                    sb.append(getNewline());
                }
                // padString("", n) yields |n| spaces, so a negative indentToTab indents just as
                // far as a positive one.
                sb.append(indentStr)
                    .append(padString("", indentToTab))
                    .append(itr.next().toString());
                if (itr.hasNext()) {
				    sb.append(",").append(getNewline());
                }
            }
        }
        // The closing bracket follows the last element directly, with no comma and no line break
        // before it.
        sb.append("]").append(getNewline());
        return sb;
    }

    // ------------------------- int[] -------------------------

    public static String print(String varName, int [] value) {
        // The prefix makes the output read as a Java declaration such as "int[] xs = { 1, 2 };".
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("int[] "+varName+" = ");
        return print(value, sbRet).toString();
    }

    public static String print(int [] value) {
        return print(value, new StringBuffer()).toString();
    }

    /**
     * Each element is followed either by ", " or, for the last index, by " };" and a newline; {1,
     * 2} renders as "{ 1, 2 };".
     */
    private static StringBuffer print(int [] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{ ");
        for (int i=0; i<value.length; i++) {
            sb.append(value[i]+(i==value.length-1? " };"+NEWLINE: ", "));
        }
        // For an empty array the loop never writes the closing brace, so this line produces "{
        // };".
        if (value.length==0) sb.append("};"+NEWLINE);
        return sb;
    }

    // ------------------------- int[][] -------------------------

    public static String print(String varName, int [][] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("int[][] "+varName+" = ");
        return print(value, sbRet).toString();
    }

    public static String print(int [][] value) {
        return print(value, new StringBuffer()).toString();
    }

    /**
     * Each row goes on its own line as "   { a, b }". Rows are separated by a comma and newline,
     * and the last row is followed by a newline and "};". An empty outer array yields only the
     * opening brace line, and an empty row yields just "   { ".
     */
    private static StringBuffer print(int [][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);
        for (int i=0; i<value.length; i++) {
            sb.append("   { ");
            for (int j=0; j<value[i].length; j++) {
                sb.append(value[i][j]+(j==value[i].length-1? " }": ", "));
            }
            sb.append((i==value.length-1? NEWLINE+"};"+NEWLINE: ","+NEWLINE));
        }
        return sb;
    }
	    
    // ------------------------- int[][][] -------------------------

    public static String print(String varName, int [][][] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("int[][][] "+varName+" = ");
        return print(value, sbRet).toString();
    }

    public static String print(int [][][] value) {
        return print(value, new StringBuffer()).toString();
    }

    /**
     * Each slice goes through the public one-dimension print, which supplies its own "{ ... };"
     * and newline. The "   { " written first therefore precedes that text on the same line.
     */
    private static StringBuffer print(int [][][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);;
        for (int i=0; i<value.length; i++) {
            sb.append("   { ");
            sb.append(print(value[i]));
            sb.append((i==value.length-1? NEWLINE+"};"+NEWLINE: ","+NEWLINE));
        }
        return sb;
    }
    
    // ------------------------- long[] -------------------------

	public static String print(String varName, long [] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("long[] "+varName+" = ");
        return print(value, sbRet).toString();
	}
	
	public static String print(long [] value) {
        return print(value, new StringBuffer()).toString();
	}
	
    /**
     * Same layout as the int[] helper; {7} renders as "{ 7 };".
     */
    private static StringBuffer print(long [] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{ ");
        for (int i=0; i<value.length; i++) {
            sb.append(value[i]+(i==value.length-1? " };"+NEWLINE: ", "));
        }
        if (value.length==0) sb.append("};"+NEWLINE);
        return sb;
    }
	
    // ------------------------- long[][] -------------------------

	public static String print(String varName, long [][] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("long[][] "+varName+" = ");
        return print(value, sbRet).toString();
	}
    
	public static String print(long [][] value) {
        return print(value, new StringBuffer()).toString();
	}
	
    /**
     * Same row layout and empty-array results as the int[][] helper.
     */
    private static StringBuffer print(long [][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);
        for (int i=0; i<value.length; i++) {
            sb.append("   { ");
            for (int j=0; j<value[i].length; j++) {
                sb.append(value[i][j]+(j==value[i].length-1? " }": ", "));
            }
            sb.append((i==value.length-1? NEWLINE+"};"+NEWLINE: ","+NEWLINE));
        }
        return sb;
    }
    
    // ------------------------- long[][][] -------------------------

	public static String print(String varName, long [][][] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("long[][][] "+varName+" = ");
        return print(value, sbRet).toString();
	}
	
    public static String print(long [][][] value) {
        return print(value, new StringBuffer()).toString();
    }
	
    /**
     * Slices reuse the public long[] print, mirroring the int[][][] helper.
     */
    private static StringBuffer print(long [][][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);;
        for (int i=0; i<value.length; i++) {
            sb.append("   { ");
            sb.append(print(value[i]));
            sb.append((i==value.length-1? NEWLINE+"};"+NEWLINE: ","+NEWLINE));
        }
        return sb;
    }
    
    // ------------------------- float[] -------------------------

	public static String print(String varName, float [] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("float[] "+varName+" = ");
        return print(value, sbRet).toString();
    }
    	
    public static String print(float [] value) {
        return print(value, new StringBuffer()).toString();
    }
    	
    /**
     * Each element is prefixed with a "(float)" cast, so {1.5f} renders as "{ (float)1.5 };" and
     * pastes back into source as a float value.
     */
    private static StringBuffer print(float [] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{ ");
        for (int i=0; i<value.length; i++) {
            sb.append("(float)"+value[i]+
                    (i==value.length-1? " };"+NEWLINE: ", "));
        }
        if (value.length==0) sb.append("};"+NEWLINE);
        return sb;
    }
    	
    // ------------------------- float[][] -------------------------

    public static String print(String varName, float [][] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("float[][] "+varName+" = ");
        return print(value, sbRet).toString();
    }
    
    public static String print(float [][] value) {
        return print(value, new StringBuffer()).toString();
    }
    
    /**
     * Same row layout as the int[][] helper, with the "(float)" prefix on every element.
     */
    private static StringBuffer print(float [][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);
        for (int i=0; i<value.length; i++) {
            sb.append("   { ");
            for (int j=0; j<value[i].length; j++) {
                sb.append("(float)"+value[i][j]+
                        (j==value[i].length-1? " }": ", "));
            }
            sb.append((i==value.length-1? NEWLINE+"};"+NEWLINE: ","+NEWLINE));
        }
        return sb;
    }
    
    // ------------------------- float[][][] -------------------------

    public static String print(String varName, float [][][] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("float[][][] "+varName+" = ");
        return print(value, sbRet).toString();
    }
    
    public static String print(float [][][] value) {
        return print(value, new StringBuffer()).toString();
    }
    
    /**
     * Slices reuse the public float[] print, so every element keeps its "(float)" prefix.
     */
    private static StringBuffer print(float [][][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);;
        for (int i=0; i<value.length; i++) {
            sb.append("   { ");
            sb.append(print(value[i]));
            sb.append((i==value.length-1? NEWLINE+"};"+NEWLINE: ","+NEWLINE));
        }
        return sb;
    }
    	
    // ------------------------- float[][][][] -------------------------

	public static String print(String varName, float [][][][] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("float[][][][] "+varName+" = ");
        return print(value, sbRet).toString();
	}
    	
    public static String print(float [][][][] value) {
        return print(value, new StringBuffer()).toString();
    }
    	
    /**
     * Unlike the lower dimensions, this writes no inner braces, commas or "(float)" casts. Each
     * innermost array becomes one line of space-separated values, and all lines sit inside a
     * single outer "{" ... "};" pair.
     */
    private static StringBuffer print(float [][][][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);;
        for (int i=0; i<value.length; i++) {
            for (int j=0; j<value[i].length; j++) {
                for (int k=0; k<value[i][j].length; k++) {
                    for (int m=0; m<value[i][j][k].length; m++) {
                        sb.append(value[i][j][k][m]+" ");
                    }
                    sb.append(NEWLINE);
                }
            }
        }
        sb.append("};"+NEWLINE);
        return sb;
    }
    
    // ------------------------- boolean[] -------------------------

	public static String print(String varName, boolean [] value) {
        StringBuffer sbRet=new StringBuffer(1024);
        sbRet.append("boolean[] "+varName+" = ");
        return print(value, sbRet).toString();
	}
    	
    public static String print(boolean [] value) {
        return print(value, new StringBuffer()).toString();
    }
    	
    /**
     * Same layout as the int[] helper; booleans print as "true" or "false".
     */
    private static StringBuffer print(boolean [] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{ ");
        for (int i=0; i<value.length; i++) {
            sb.append(value[i]+
                    (i==value.length-1? " };"+NEWLINE: ", "));
        }
        if (value.length==0) sb.append("};"+NEWLINE);
        return sb;
    }
	
	// ------------------------- boolean[][] -------------------------

    public static String print(String varName, boolean [][] value) {
        // The prefix is passed to the StringBuffer constructor rather than appended, giving the
        // same effect as the other named variants.
        StringBuffer sbRet=new StringBuffer("boolean[][] " + " "+varName+" = ");
        return print(value, sbRet).toString();
    }

    public static String print(boolean [][] value) {
        return print(value, new StringBuffer()).toString();
    }

    /**
     * Same row layout and empty-array results as the int[][] helper.
     */
    private static StringBuffer print(boolean [][] value, StringBuffer sbIn) {
        StringBuffer sb=sbIn.append("{"+NEWLINE);
        for (int i=0; i<value.length; i++) {
            sb.append("   { ");
            for (int j=0; j<value[i].length; j++) {
                sb.append(""+value[i][j]+(j==value[i].length-1? " }": ", "));
            }
            sb.append(i==value.length-1?NEWLINE+"};"+NEWLINE: ","+NEWLINE);
        }
        return sb;
    }
	
    // ------------------------- Collection<?> -------------------------

	public static String print(String label, Collection<?> list) {
        // Produces "label: a b c ", with every element followed by a space, the last one included.
        // An empty collection leaves just "label: ".
        String s=label+": ";
        Iterator<?> itr=list.iterator();
        while (itr.hasNext()) {
            s+=itr.next().toString()+" ";
        }
        return s;
	}   	

    // ------------------------- String[] -------------------------

    public static String print(String [] strings) {
        // Renders as "[a, b]" on one line; null entries appear as "null" through
        // StringBuffer.append.
        StringBuffer sbResult=new StringBuffer();
        sbResult.append("[");
        for (int i=0; i<strings.length; i++) {
            if (i>0) sbResult.append(", ");
            sbResult.append(strings[i]);
        }
        sbResult.append("]");
        return sbResult.toString();
    }
    
    // ------------------------- Object[] -------------------------

    public static String print(Object [] objects) {
        // Elements are separated by commas. When the text so far ends in a newline, the comma is
        // inserted before that newline so it stays at the end of the previous line. For example,
        // elements "a\n" and "b" give "[\na,\nb]". Otherwise ", " is appended.
        StringBuffer sbResult=new StringBuffer();
        sbResult.append("[\n");
        for (int i=0; i<objects.length; i++) {
            if (i>0) {
                if (sbResult.charAt(sbResult.length()-1)=='\n') {
                    sbResult.insert(sbResult.length()-1,",");
                } else {
                    sbResult.append(", ");
                }
            }
            // append(Object) goes through String.valueOf, so a null element prints as "null".
            sbResult.append(objects[i]);
        }
		sbResult.append("]");
        return sbResult.toString();
    }
    
    // ------------------------- Misc -------------------------

    public static String getPrintableInterval(long interval) {    
        // Splits milliseconds into h:m:s.ms. For example, 3723004 leaves msecs 4 and 3723 seconds,
        // which leaves secs 3 and 62 minutes, which leaves mins 2 and hours 1, giving
        // "01:02:03.004". Hours are not wrapped at 24.
        long msecs=0, secs=0, mins=0, hours=0, days=0;
        msecs=interval % 1000;
        interval/=1000;
        // The nested checks skip further division once the quotient reaches zero; since zero
        // modulo anything is zero, the result matches unconditional division.
        if (interval>0) {
            secs=(interval)%60;
            interval/=60;
            if (interval>0) {
                mins=(interval)%60;
                interval/=60;
                hours=interval;
            
            }
        }
        return String.format(HHMMSSMSMS_FMT, hours, mins, secs, msecs);   
    } 

    /**
     * An offset of zero formats the current time.
     */
    public static String getPrintableTime() {
        return getPrintableTime(0);
    }
    
    /**
     * The offset is added to the current time, so a negative value formats a moment in the past.
     */
    public static String getPrintableTime(long millis) {
        return getPrintableTime(millis, new Date());
    }

    /**
     * Shifts the given date by millis; date must be non-null here because getTime is called on it,
     * unlike the Date overload, which accepts null.
     */
    public static String getPrintableTime(long millis, Date date) {
        long dateMillis=date.getTime();
        long newMillis=dateMillis+millis;
        return getPrintableTime(new Date(newMillis));
    }
    
    public static String getPrintableTime(Date date) {
        // A null date prints "(none)" rather than being formatted.
        return (null==date? "(none)": String.format(DATE_FMT,date));
    }

    /**
     * The writer is flushed before the StringWriter is read, so all buffered trace text is in the
     * returned string.
     */
    public static String getStackTraceStr(Throwable t) {
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		printStackTrace(t, pw);
		pw.flush();
		return sw.toString();
    }
    
    /**
     * For each throwable, prints its full trace, then chooses the next link: the target of an
     * InvocationTargetException, the wrapped exception of a ClassNotFoundException (after dumping
     * the context class loader), or the undeclared throwable. For any other type the walk falls
     * back to getCause. Since printStackTrace already prints "Caused by" sections, a nested cause
     * can appear more than once.
     */
    public static void printStackTrace(Throwable t, PrintWriter pw) {
        Throwable chainedThrowable=t;
        while (null != chainedThrowable) {
            // Kept so getCause can still be asked of the throwable just printed after
            // chainedThrowable has been set to null.
            Throwable prevThrowable=chainedThrowable;
            chainedThrowable.printStackTrace(pw);
            if (chainedThrowable instanceof InvocationTargetException) {
           		chainedThrowable=((InvocationTargetException)chainedThrowable).getTargetException();
            } else if (chainedThrowable instanceof java.lang.ClassNotFoundException) {
            	chainedThrowable=((java.lang.ClassNotFoundException)chainedThrowable).getException();
            	printClassLoader(pw);
            } else if (chainedThrowable instanceof UndeclaredThrowableException) {
            	chainedThrowable=((UndeclaredThrowableException) chainedThrowable).getUndeclaredThrowable();
            } else {
             	// A NoClassDefFoundError ends the type-specific walk but still gets a class-loader
             	// dump, since the loader setup is what explains it.
             	if (chainedThrowable instanceof java.lang.NoClassDefFoundError || 
             			chainedThrowable instanceof java.lang.ClassNotFoundException) {
                	printClassLoader(pw);
            	}
            	chainedThrowable=null;
            }
            pw.println("");	
            // Also covers a special wrapper whose accessor returned null, so its ordinary cause is
            // still followed.
            if (chainedThrowable==null) {
           		chainedThrowable=prevThrowable.getCause();
            }
			if (chainedThrowable!=null) {
				pw.println("Linked exception:");
			} else {
				pw.println("No linked exception.");
			}
        } 
        pw.println("");
	}
    	
    /**
     * Dumps the current thread's context class loader, which can be null.
     */
    public static String getClassLoaderStr() {
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		printClassLoader(pw);
		pw.flush();
		return sw.toString();
    }

    public static String getClassLoaderStr(ClassLoader classLoader) {
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		printClassLoader(classLoader, pw);
		pw.flush();
		return sw.toString();
    }

    public static void printClassLoader(PrintWriter pw) {
		ClassLoader classLoader=Thread.currentThread().getContextClassLoader();
		pw.print("ContextClassLoader: ");
		printClassLoader(classLoader, pw);
    }

   	/**
   	 * Prints the loader, then its URLs if it is a URLClassLoader, then repeats for each parent.
   	 * The walk ends when getParent returns null, as it does below the bootstrap loader. A null
   	 * argument prints just "null".
   	 */
   	public static void printClassLoader(ClassLoader classLoader, PrintWriter pw) {
		ClassLoader cl=classLoader;
        if (null==classLoader) {
			pw.println("null");
		} else {
			while (null != cl) {
				pw.println(cl.toString());
				if (cl instanceof URLClassLoader) {
					URL[] urls=((URLClassLoader)cl).getURLs();
					if (null==urls) {
						pw.println("Has empty array of URLs.");
					} else {
						pw.println("Has "+urls.length+"URLS:");
						for (int i=0; i<urls.length; i++) {
							pw.println("\t"+urls[i]);
						}
					}
				}
				ClassLoader parentCL=cl.getParent();
				pw.println("");	
				// Also stops when a loader reports itself as its own parent; otherwise the loop
				// would never end.
				if (null!=parentCL && parentCL!=cl) {
					cl=parentCL;
					pw.println("Parent follows.");
				} else {
					pw.println("Has no parent.");
					cl=null;
				}
			}	
		}		
	}
}
