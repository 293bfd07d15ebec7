package com.ibm.vespa.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Static helpers that render maps, collections, primitive arrays of rank 1 to 4, intervals, dates,
 * throwable chains and class loader chains as text. No state is kept between calls.
 */
public class VSPPrintUtils {

	/**
	 * Falls back to "\n" when the property is absent.
	 */
	public static final String NEWLINE = System.getProperty("line.separator", "\n");
	/**
	 * Printed in place of a null map, collection or date. Null arrays print INTERNAL_NULL instead.
	 */
	public static final String THERE_ISNT_ONE = "(none)";
	private static final String INTERNAL_NULL = "<null>";
	
	private static final String NO_PREFIX = "";
	private static final String STANDARD_PREFIX = "  ";
	
	/**
	 * Hours, minutes and seconds are zero-padded to two digits and milliseconds to three. A value
	 * needing more digits widens its field.
	 */
	private static final String HHMMSSMSMS_FMT = "%02d:%02d:%02d.%03d";
	/**
	 * Every conversion uses argument 1, so one Date fills all fields: year/month/day
	 * hour:minute:second.millis on a 24-hour clock in the default time zone.
	 */
	private static final String DATE_FMT = "%1$tY/%1$tm/%1$td %1$tH:%1$tM:%1$tS.%1$tL";

	public static String getNewline()
	{
		return(NEWLINE);
	}
	
    /**
     * Method which pads out a string and returns the result
     *
     * @param in  String to pad out
     * @param len length to make the string; pads on the left if len is
     *            positive, on the right if it is negative
     *
     * @return String padded with spaces
     */
    public static String padString(String in, int len)
    {
       return padString(in, len, ' ');
    }

    /**
     * Method which pads out a string and returns the result
     *
     * @param in  String to pad out
     * @param len length to make the string; pads on the left if len is
     *            positive, on the right if it is negative
     * @param c   char to insert in padding
     *
     * @return String padded with the given char
     */
    public static String padString(String in, int len, char c)
    {
       // The sign of len chooses the side; len of 0 returns in unchanged.
       int absLen = Math.abs(len);
       StringBuffer retBuff = new StringBuffer(absLen);

       // When in is already absLen long or longer, remainingLen is zero or negative, the loop does
       // nothing and in is returned untruncated. Examples: ("ab", 5, '*') gives "***ab", ("ab",
       // -5, '*') gives "ab***", ("abcdef", 3, '*') gives "abcdef". in must not be null.
       int remainingLen = absLen - in.length();
       if (len < 0)
          retBuff.append(in);
       for (int i = 0; i < remainingLen; i++) 
          retBuff.append(c);
       if (len >= 0)
          retBuff.append(in);
       
       return(retBuff.toString());
    }

    /**
     * Writes a printable form of a generic map; null entries are skipped.
     */
    public static <K, V> void print(Writer writer, Map<K,V> map)
    	throws IOException
    {
        // Output is "[", the entries separated by ",", then "]", each entry written with its own
        // toString. A null map writes "(none)" with no brackets.
        if (map != null)
        {
            writer.append("[");
            Iterator<Map.Entry<K,V>> it = map.entrySet().iterator();
            
            while(it.hasNext())
            {
                Map.Entry<K,V> item = it.next();
                if (item != null)
                {
                    writer.append(item.toString());
                    if (it.hasNext())
                    {
                    	writer.append(",");
                    }
                }
            }
            
            writer.append("]");
        }
        else
        	writer.append(THERE_ISNT_ONE);
    }

    /**
     * Appends a printable form of a generic map; null entries are skipped.
     */
    public static <K,V> StringBuffer print(StringBuffer str, Map<K,V> map)
    {
    	// A null buffer is replaced by a new one, so a caller passing null must use the returned
    	// buffer.
    	if (str == null)
    		str = new StringBuffer();
    	
        if (map != null)
        {
            str.append("[");
            Iterator<Map.Entry<K,V>> it = map.entrySet().iterator();
            
            while(it.hasNext())
            {
                Map.Entry<K,V>item = it.next();
                if (item != null)
                {
                    str.append(item);
                    if (it.hasNext())
                    {
                        str.append(",");
                    }
                }
            }
            
            str.append("]");
        }
        else
            str.append(THERE_ISNT_ONE);

        return(str);
    }    

    /**
     * Writes a printable form of a generic collection; null items are skipped.
     */
    public static <Q> void print(Writer writer, Collection<Q> collection)
    	throws IOException
    {
        // Same layout as the map form: "[", items joined by ",", then "]", or "(none)" for a null
        // collection.
        if (collection != null)
        {
            writer.append("[");
            Iterator<Q> it = collection.iterator();
            
            while(it.hasNext())
            {
            	Q item = it.next();
                if (item != null)
                {
                    writer.append(item.toString());
                    if (it.hasNext())
                    {
                    	writer.append(",");
                    }
                }
            }
            
            writer.append("]");
        }
        else
        	writer.append(THERE_ISNT_ONE);
    }

    /**
     * Appends a printable form of a generic collection; null items are skipped.
     */
    public static <Q> StringBuffer print(StringBuffer str, Collection<Q> collection)
    {
    	// A null buffer is replaced by a new one, so a caller passing null must use the returned
    	// buffer.
    	if (str == null)
    		str = new StringBuffer();
    	
        if (collection != null)
        {
            str.append("[");
            Iterator<Q> it = collection.iterator();
            
            while(it.hasNext())
            {
            	Q item = it.next();
                if (item != null)
                {
                    str.append(item);
                    if (it.hasNext())
                    {
                        str.append(",");
                    }
                }
            }
            
            str.append("]");
        }
        else
            str.append(THERE_ISNT_ONE);

        return(str);
    }    
    
    
    /**
     * Returns a printable form of a generic collection.
     * 
     * @param prefix Prefix to add before the name and each entry
     * @param suffix Suffix to add after the closing bracket
     * @param depth Number of spaces to indent each entry by
     */
    public static <Q> StringBuffer print(StringBuffer str, Collection<Q> collection, String name, String prefix, String suffix, int depth)
    {
    	if (str == null)
    		str = new StringBuffer();
    	
    	// With prefix ">", name "x", depth 2, suffix ";" and items a, b the output is ">x=["
    	// NEWLINE ">  a," NEWLINE ">  b];" NEWLINE. An empty collection gives ">x=[];" and a null
    	// one ">x=[(none)];", both with no trailing newline.
    	str.append(prefix).append(name).append("=[");
    	boolean doneAny = false;
        if (collection != null)
        {
            Iterator<Q> it = collection.iterator();
            
            while(it.hasNext())
            {
            	if (!doneAny)
            	{
            		str.append(NEWLINE);
            		doneAny = true;
            	}
            	// padString of an empty string yields exactly depth spaces; a negative depth gives
            	// the same count.
            	str.append(prefix).append(padString(NO_PREFIX, depth));
            	// Items must be non-null here, unlike the two-argument forms, which skip nulls.
            	str.append(it.next().toString());
                if (it.hasNext())
                    str.append(",").append(NEWLINE);
            }
            
        }
        else
        {
            str.append(THERE_ISNT_ONE);
        }
    	str.append("]");
    	str.append(suffix);
    	// The final newline is written only when at least one item went on its own line.
    	if (doneAny)
    		str.append(NEWLINE);

        return(str);
    }    

    /**
     * Writes a printable form of a generic collection.
     * 
     * @param prefix Prefix to add before the name and each entry
     * @param suffix Suffix to add after the closing bracket
     * @param depth Number of spaces to indent each entry by
     */
    public static <Q> void print(Writer writer, Collection<Q> collection, String name, String prefix, String suffix, int depth)
    	throws IOException
    {
    	// Same layout as the StringBuffer form. There is no replacement for a null writer here, so
    	// writer must not be null.
    	writer.append(prefix).append(name).append("=[");
    	boolean doneAny = false;
        if (collection != null)
        {
            Iterator<Q> it = collection.iterator();
            
            while(it.hasNext())
            {
            	if (!doneAny)
            	{
            		writer.append(NEWLINE);
            		doneAny = true;
            	}
            	writer.append(prefix).append(padString(NO_PREFIX, depth));
            	writer.append(it.next().toString());
                if (it.hasNext())
                    writer.append(",").append(NEWLINE);
            }
            
        }
        else
        {
            writer.append(THERE_ISNT_ONE);
        }
        writer.append("]");
        writer.append(suffix);
    	if (doneAny)
    		writer.append(NEWLINE);
    }    

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param name String name of array
     * @param array Int array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(String name, int[] array)
    {
       StringBuffer str = new StringBuffer(1024);
       // The header ends with " = " so the result reads like a Java array initializer followed by
       // ";".
       str.append("int[] " + name + " = ");
       return(print(array, str, true).toString());
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param array Int array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(int[] array)
    {
       return(print(array, new StringBuffer(), true).toString());
    }
    
    /**
     * {1, 2, 3} prints "{ 1, 2, 3 }", an empty array "{  }" and null "<null>". doSemi adds ";" and
     * NEWLINE; nested callers pass false so only the outermost level ends the text.
     */
    private static StringBuffer print(int[] array, StringBuffer str, boolean doSemi)
    {
       if (array != null)
       {
          str.append("{ ");
          for (int j = 0; j < array.length; j++)
          {
              str.append(array[j]);
              if (j != array.length - 1)
                  str.append(", ");
          }
          str.append(" }");
       } 
       else
          str.append(INTERNAL_NULL);

       if (doSemi)
          str.append(";").append(NEWLINE);

       return(str);
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param name String name of array
     * @param array Int array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(String name, int[][] array)
    {
       StringBuffer str = new StringBuffer(1024);
       str.append("int[][] " + name + " = ");
       return(print(array, str, true, null).toString());
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param array Int array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(int[][] array)
    {
       return(print(array, new StringBuffer(), true, null).toString());
    }
    
    /**
     * With prefix null, {{1, 2}, {3}} prints "{" NEWLINE "  { 1, 2 }," NEWLINE "  { 3 }" NEWLINE
     * "}". A non-null prefix goes before the opening brace, before each row's two-space indent and
     * before the closing brace, which is how the higher-rank forms nest this block.
     */
    private static StringBuffer print(int[][] array, StringBuffer str, boolean doSemi, String prefix)
    {
       String pref = (prefix == null? "" : prefix);
       str.append(pref);
       if (array != null)
       {
          str.append("{").append(NEWLINE);
          for (int i = 0; i < array.length; i++)
          {
             if (prefix != null)
                str.append(prefix);
             str.append(STANDARD_PREFIX);
             print(array[i], str, false);
             if (i != array.length - 1)
                str.append(",");
             str.append(NEWLINE);
          }
          str.append(pref).append("}");
       } 
       else
          str.append(INTERNAL_NULL);

       if (doSemi)
          str.append(";").append(NEWLINE);
       return(str);
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param name String name of array
     * @param array Int array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(String name, int[][][] array)
    {
       StringBuffer str = new StringBuffer(1024);
       str.append("int[][][] " + name + " = ");
       return(print(array, str, true, null).toString());
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param array Int array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(int[][][] array)
    {
       return(print(array, new StringBuffer(), true, null).toString());
    }
    
    private static StringBuffer print(int[][][] array, StringBuffer str, boolean doSemi, String prefix)
    {
       String pref = (prefix == null? "" : prefix);
       str.append(pref);
       if (array != null)
       {
          str.append("{").append(NEWLINE);
          for (int i = 0; i < array.length; i++)
          {
             // Each level passes its prefix plus two spaces down, so a block nested d levels deep
             // is indented by 2*d spaces. The inner call writes that indent before its own "{".
             print(array[i], str, false, pref + STANDARD_PREFIX);
             if (i != array.length - 1)
                str.append(",");
             str.append(NEWLINE);
          }
          str.append(pref).append("}");
       } 
       else
          str.append(INTERNAL_NULL);
       
       if (doSemi)
          str.append(";").append(NEWLINE);
       
       return(str);
    }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Int array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, int[][][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("int[][][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Int array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(int[][][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(int[][][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
    
      return(str);
   }










    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param name String name of array
     * @param array Byte array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(String name, byte[] array)
    {
       StringBuffer str = new StringBuffer(1024);
       str.append("byte[] " + name + " = ");
       return(print(array, str, true).toString());
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param array Byte array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(byte[] array)
    {
       return(print(array, new StringBuffer(), true).toString());
    }
    
    /**
     * Bytes widen to int when appended, so they print as signed decimals from -128 to 127.
     */
    private static StringBuffer print(byte[] array, StringBuffer str, boolean doSemi)
    {
       if (array != null)
       {
          str.append("{ ");
          for (int j = 0; j < array.length; j++)
          {
              str.append(array[j]);
              if (j != array.length - 1)
                  str.append(", ");
          }
          str.append(" }");
       } 
       else
          str.append(INTERNAL_NULL);

       if (doSemi)
          str.append(";").append(NEWLINE);

       return(str);
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param name String name of array
     * @param array Byte array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(String name, byte[][] array)
    {
       StringBuffer str = new StringBuffer(1024);
       str.append("byte[][] " + name + " = ");
       return(print(array, str, true, null).toString());
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param array Byte array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(byte[][] array)
    {
       return(print(array, new StringBuffer(), true, null).toString());
    }
    
    private static StringBuffer print(byte[][] array, StringBuffer str, boolean doSemi, String prefix)
    {
       String pref = (prefix == null? "" : prefix);
       str.append(pref);
       if (array != null)
       {
          str.append("{").append(NEWLINE);
          for (int i = 0; i < array.length; i++)
          {
             if (prefix != null)
                str.append(prefix);
             str.append(STANDARD_PREFIX);
             print(array[i], str, false);
             if (i != array.length - 1)
                str.append(",");
             str.append(NEWLINE);
          }
          str.append(pref).append("}");
       } 
       else
          str.append(INTERNAL_NULL);

       if (doSemi)
          str.append(";").append(NEWLINE);
       return(str);
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param name String name of array
     * @param array Byte array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(String name, byte[][][] array)
    {
       StringBuffer str = new StringBuffer(1024);
       str.append("byte[][][] " + name + " = ");
       return(print(array, str, true, null).toString());
    }

    /**
     * Reutrns a formated string representing the array passed in
     *
     * @param array Byte array to print
     *
     * @return String containing formatted dump of array
     */
    public static String print(byte[][][] array)
    {
       return(print(array, new StringBuffer(), true, null).toString());
    }
    
    private static StringBuffer print(byte[][][] array, StringBuffer str, boolean doSemi, String prefix)
    {
       String pref = (prefix == null? "" : prefix);
       str.append(pref);
       if (array != null)
       {
          str.append("{").append(NEWLINE);
          for (int i = 0; i < array.length; i++)
          {
             print(array[i], str, false, pref + STANDARD_PREFIX);
             if (i != array.length - 1)
                str.append(",");
             str.append(NEWLINE);
          }
          str.append(pref).append("}");
       } 
       else
          str.append(INTERNAL_NULL);
       
       if (doSemi)
          str.append(";").append(NEWLINE);
       
       return(str);
    }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Byte array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, byte[][][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("byte[][][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Byte array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(byte[][][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(byte[][][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      
      return(str);
   }












	
   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, long[] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("long[] " + name + " = ");
      return(print(array, str, true).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(long[] array)
   {
      return(print(array, new StringBuffer(), true).toString());
   }
    
   private static StringBuffer print(long[] array, StringBuffer str, boolean doSemi)
   {
      if (array != null)
      {
         str.append("{ ");
         for (int j = 0; j < array.length; j++)
         {
             str.append(array[j]);
             if (j != array.length - 1)
                 str.append(", ");
         }
         str.append(" }");
      } 
      else
         str.append(INTERNAL_NULL);

      if (doSemi)
         str.append(";").append(NEWLINE);

      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, long[][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("long[][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(long[][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(long[][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            if (prefix != null)
               str.append(prefix);
            str.append(STANDARD_PREFIX);
            print(array[i], str, false);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, long[][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("long[][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(long[][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(long[][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      
      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, long[][][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("long[][][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Long array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(long[][][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(long[][][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      
      return(str);
   }

	
   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, float[] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("float[] " + name + " = ");
      return(print(array, str, true).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(float[] array)
   {
      return(print(array, new StringBuffer(), true).toString());
   }
    
   /**
    * Elements print as Float.toString gives them, for example 1.0, NaN or Infinity.
    */
   private static StringBuffer print(float[] array, StringBuffer str, boolean doSemi)
   {
      if (array != null)
      {
         str.append("{ ");
         for (int j = 0; j < array.length; j++)
         {
             str.append(array[j]);
             if (j != array.length - 1)
                 str.append(", ");
         }
         str.append(" }");
      } 
      else
         str.append(INTERNAL_NULL);

      if (doSemi)
         str.append(";").append(NEWLINE);

      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, float[][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("float[][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(float[][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(float[][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            if (prefix != null)
               str.append(prefix);
            str.append(STANDARD_PREFIX);
            print(array[i], str, false);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, float[][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("float[][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(float[][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(float[][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      
      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, float[][][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("float[][][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Float array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(float[][][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(float[][][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      
      return(str);
   }

	
   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, boolean[] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("boolean[] " + name + " = ");
      return(print(array, str, true).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(boolean[] array)
   {
      return(print(array, new StringBuffer(), true).toString());
   }
    
   /**
    * Elements print as true or false.
    */
   private static StringBuffer print(boolean[] array, StringBuffer str, boolean doSemi)
   {
      if (array != null)
      {
         str.append("{ ");
         for (int j = 0; j < array.length; j++)
         {
             str.append(array[j]);
             if (j != array.length - 1)
                 str.append(", ");
         }
         str.append(" }");
      } 
      else
         str.append(INTERNAL_NULL);

      if (doSemi)
         str.append(";").append(NEWLINE);

      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, boolean[][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("boolean[][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(boolean[][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(boolean[][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            if (prefix != null)
               str.append(prefix);
            str.append(STANDARD_PREFIX);
            print(array[i], str, false);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, boolean[][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("boolean[][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(boolean[][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(boolean[][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      
      return(str);
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param name String name of array
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(String name, boolean[][][][] array)
   {
      StringBuffer str = new StringBuffer(1024);
      str.append("boolean[][][][] " + name + " = ");
      return(print(array, str, true, null).toString());
   }

   /**
    * Reutrns a formated string representing the array passed in
    *
    * @param array Boolean array to print
    *
    * @return String containing formatted dump of array
    */
   public static String print(boolean[][][][] array)
   {
      return(print(array, new StringBuffer(), true, null).toString());
   }
    
   private static StringBuffer print(boolean[][][][] array, StringBuffer str, boolean doSemi, String prefix)
   {
      String pref = (prefix == null? "" : prefix);
      str.append(pref);
      if (array != null)
      {
         str.append("{").append(NEWLINE);
         for (int i = 0; i < array.length; i++)
         {
            print(array[i], str, false, pref + STANDARD_PREFIX);
            if (i != array.length - 1)
               str.append(",");
            str.append(NEWLINE);
         }
         str.append(pref).append("}");
      } 
      else
         str.append(INTERNAL_NULL);
    
      if (doSemi)
         str.append(";").append(NEWLINE);
      
      return(str);
   }








	
   /**
    * Reutrns a formated string representing the collection passed in
    *
    * @param name String name of collection
    * @param c    Collection to print
    *
    * @return String containing formatted dump of collection
    */
   public static String print(String name, Collection<?> c)
   {
      // Prints "name: " and then each item's toString followed by a space, so the result ends in a
      // space and has no brackets. c and every item must be non-null.
      StringBuilder sb = new StringBuilder(name);
      
      sb.append(": ");
      Iterator<?> it = c.iterator();
      while(it.hasNext())
      {
         sb.append(it.next().toString()).append(" ");
      }
      
      return(sb.toString());
   }

   
   
   /**
    * Printable form of array with all elements
    */
   public static String print(String[] strs)
   {
	   // {"a", null} prints "[a, null]" and an empty array "[]". strs itself must not be null.
	   StringBuffer sb = new StringBuffer();
	   
	   sb.append("[");
	   for (int i = 0; i < strs.length; i++)
	   {
		   if (i > 0)
			   sb.append(", ");
		   sb.append(strs[i]);
	   }
	   sb.append("]");
	   
	   return(sb.toString());
   }
   
   /**
    * Printable form of array with all elements via toString method on the objects
    */
   public static String print(Object[] objs)
   {
	   StringBuffer sb = new StringBuffer();
	   
	   // Output starts with "[" and "\n", not NEWLINE, and an empty array gives "[\n]". Null
	   // elements print as "null".
	   sb.append("[\n");
	   for (int i = 0; i < objs.length; i++)
	   {
		   // If the previous element's text ended in '\n', the comma goes in before that newline
		   // so each element keeps its own line. Otherwise ", " joins them on one line.
		   if (i > 0)
		   {
			   // Put comma at end of previous line
			   if (sb.charAt(sb.length()-1) == '\n')
				   sb.insert(sb.length()-1, ",");
			   else
				   sb.append(", ");
		   }
		   sb.append(objs[i]);
	   }
	   sb.append("]");
	   
	   return(sb.toString());
   }
   
   
   /**
    * Prints the time in the form HH:MM:SS.mmm
    */
	public static String getPrintableInterval(long timeInMS)
	{
		long t = timeInMS;
		
		long h = 0;
		long m = 0;
		long s = 0;
		long ms = 0;
		
		// Example: 3723004 ms gives ms=4, s=3, m=2, h=1, printed as "01:02:03.004". Hours are not
		// wrapped at 24, so 90000000 ms prints "25:00:00.000".
		ms = (t % 1000); t /= 1000;
		// The nested checks only skip work, since once t is 0 the remaining fields are already 0.
		// A negative input fails the first check, so h, m and s stay 0 and ms keeps the negative
		// remainder.
		if (t > 0)
		{
			s = (t % 60); t /= 60;
			if (t > 0)
			{
				m = (t % 60); t /= 60;
				h = t;
			}
		}
		
		return (String.format(HHMMSSMSMS_FMT, h, m, s, ms));
	}
		
	/**
	 * Get a date-and-time formated printable string time NOW+something
	 */
	public static String getPrintableTime(long fromNowMS, Date nowDate)
	{
		// nowDate must not be null here, unlike the Date overload. A negative fromNowMS gives a
		// time in the past.
		return(getPrintableTime(nowDate.getTime() + fromNowMS));
	}

	/**
	 * Get a date-and-time formated printable string version of milliseconds since the epoch
	 */
	public static String getPrintableTime(long msSinceEpoch)
	{
		return(getPrintableTime(new Date(msSinceEpoch)));
	}
	
	/**
	 * Returns a formated string containing the date and the time for the parameter date
	 */
	public static String getPrintableTime(Date nowDate)
	{
		return(nowDate == null ? THERE_ISNT_ONE : String.format(DATE_FMT, nowDate));
	}

	/**
	 * Returns a String containing the same information as a call to printStackTrace()
	 */
	public static String getStackTraceStr(Throwable thr)
	{
		StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        printStackTrace(thr, pw);
        // Flushing makes sure everything written through pw has reached sw before it is read.
        pw.flush();
		
		return(sw.toString());
	}
	
	/**
	 * Print throwable and linked exceptions
	 */
	public static void printStackTrace(Throwable thr, PrintWriter wr)
	{
		Throwable pex = thr;
		
		while (pex != null)
		{
			// ur keeps the throwable just printed, because the branches below may set pex to null
			// and getCause must still be asked of the printed one.
			Throwable ur = pex;
			
			// printStackTrace already lists this throwable's own cause chain. The steps below then
			// move to the wrapped or linked throwable and print it again on its own.
			pex.printStackTrace(wr);
			
			// These wrapper types keep their inner throwable in a type-specific field, so it is
			// fetched directly. For every other type pex becomes null here and the getCause step
			// below takes over.
			if (pex instanceof java.lang.reflect.InvocationTargetException)
				pex = ((java.lang.reflect.InvocationTargetException)pex).getTargetException();
			else if (pex instanceof java.lang.ClassNotFoundException)
			{
				// The current thread's context loader chain is written right after this
				// exception's trace.
				pex = ((java.lang.ClassNotFoundException)pex).getException();
				printClassLoader(wr);
			}
			else if (pex instanceof java.lang.reflect.UndeclaredThrowableException)
				pex = ((java.lang.reflect.UndeclaredThrowableException)pex).getUndeclaredThrowable();
			else
			{
				if (pex instanceof java.lang.NoClassDefFoundError || pex instanceof java.lang.ClassNotFoundException)
					printClassLoader(wr);
				pex = null;
			}
			
			wr.println("");
			
			// When a wrapper's own target is null, or for any other type, the chain continues
			// through getCause. The loop ends only when that is null too.
			if (pex == null)
			{
				pex = ur.getCause();
			}
			if ( pex != null)
			{
				wr.println("Linked exception:");
			}
			else
			{
				wr.println("No linked exception.");
			}
		}
		wr.println("");
	}
	
	/**
	 * 
	 * @return String version of the class loaders
	 */
	public static String getClassLoaderStr()
	{
		StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        printClassLoader(pw);
        pw.flush();
		
		return(sw.toString());
	}
	
	/**
	 * 
	 * @return String version of the class loaders
	 */
	public static String getClassLoaderStr(ClassLoader cl)
	{
		StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        printClassLoader(cl, pw);
        pw.flush();
		
		return(sw.toString());
	}
	
	/**
	 * Print the class loaders
	 */
	public static void printClassLoader(PrintWriter wr)
	{
		Thread thd = Thread.currentThread();
		
		// The context loader may be null, giving "ContextClassLoader: null".
		ClassLoader cl = thd.getContextClassLoader();
		
		wr.print("ContextClassLoader: ");
		printClassLoader(cl, wr);
	}
	
	/**
	 * Print the class loaders
	 */
	public static void printClassLoader(ClassLoader incl, PrintWriter wr)
	{
		ClassLoader cl = incl;
		
		// A null loader prints just "null". The parent walk below also ends on a null parent,
		// which is how the bootstrap loader shows up.
		if (cl != null)
		{	
			while (cl != null)
			{
				wr.println(cl.toString());
				if (cl instanceof URLClassLoader)
				{ 
					URLClassLoader ucl = (URLClassLoader)cl;
					
					URL[] urls = ucl.getURLs();
		
					// A null URL array gets its own message; an empty one goes through the count
					// line with no entries listed.
					if (urls != null)
					{
						wr.println("Has " + urls.length + "URLS:");
						for (int i = 0; i < urls.length; i++)
						{
							wr.println("\t" + urls[i]);
						}
					}
					else
					{
						wr.println("Has empty array of URLs.");
					}
				}
				ClassLoader parent = cl.getParent();
				
				wr.println("");
				// The walk stops on a null parent or on a loader that reports itself as its
				// parent, so a self-parented loader cannot loop.
				if (parent == null || parent == cl)
				{
					wr.println("Has no parent.");
					cl = null;
				}
				else
				{	
					cl = parent;
					wr.println("Parent follows.");
				}
			}
		}
		else
		{
			wr.println("null");
		}	
	}
	
	

	/**
	 * Print the arrays to see the difference
	 */
	public static String print(float[][][][] a, float[][][][] b)
	{
		StringBuffer str = new StringBuffer(1024);
		return(print(a, b, str).toString());
	}
	
	private static StringBuffer print(float[][][][] a, float[][][][] b, StringBuffer str)
	{
		// Higher ranks concatenate the leaf comparisons with no separators, at each level stopping
		// at the shorter array. Neither argument may be null.
		for (int i = 0; (i < a.length) && (i < b.length); i++)
		{
			str.append(print(a[i], b[i]));
		}
		return(str);
	}

	/**
	 * Print the arrays to see the difference
	 */
	public static String print(float[][][] a, float[][][] b)
	{
		StringBuffer str = new StringBuffer(1024);
		return(print(a, b, str).toString());
	}
	
	private static StringBuffer print(float[][][] a, float[][][] b, StringBuffer str)
	{
		for (int i = 0; (i < a.length) && (i < b.length); i++)
		{
			str.append(print(a[i], b[i]));
		}
		return(str);
	}
	/**
	 * Print the arrays to see the difference
	 */
	public static String print(float[][] a, float[][] b)
	{
		StringBuffer str = new StringBuffer(1024);
		return(print(a, b, str).toString());
	}
	
	private static StringBuffer print(float[][] a, float[][] b, StringBuffer str)
	{
		for (int i = 0; (i < a.length) && (i < b.length); i++)
		{
			str.append(print(a[i], b[i]));
		}
		return(str);
	}
	
	/**
	 * Print the arrays to see the difference
	 */
	public static String print(float[] a, float[] b)
	{
		StringBuffer str = new StringBuffer(1024);
		return(print(a, b, str).toString());
	}
	
	/**
	 * Example: a = {1, 2}, b = {1, 3} gives "1.0\t1.0\n2.0\t3.0\t**\n". Only indices present in
	 * both arrays are shown, and lines end with "\n" rather than NEWLINE.
	 */
	private static StringBuffer print(float[] a, float[] b, StringBuffer str)
	{
		for (int i = 0; (i < a.length) && (i < b.length); i++)
		{
			str.append(a[i] + "\t" + b[i]);
			// != on floats marks a NaN pair as different and treats 0.0 and -0.0 as equal.
			if (a[i] != b[i])
				str.append("\t**");
			str.append("\n");
		}
		return(str);
	}
	
	/**
	 * Print the arrays to see the difference
	 */
	public static String print(int[][] a, int[][] b)
	{
		StringBuffer str = new StringBuffer(1024);
		return(print(a, b, str).toString());
	}
	
	private static StringBuffer print(int[][] a, int[][] b, StringBuffer str)
	{
		for (int i = 0; (i < a.length) && (i < b.length); i++)
		{
			str.append(print(a[i], b[i]));
		}
		return(str);
	}
	
	/**
	 * Print the arrays to see the difference
	 */
	public static String print(int[] a, int[] b)
	{
		StringBuffer str = new StringBuffer(1024);
		return(print(a, b, str).toString());
	}
	
	/**
	 * Same as the float comparison, but each line ends with NEWLINE.
	 */
	private static StringBuffer print(int[] a, int[] b, StringBuffer str)
	{
		for (int i = 0; (i < a.length) && (i < b.length); i++)
		{
			str.append(a[i] + "\t" + b[i]);
			if (a[i] != b[i])
				str.append("\t**");
			str.append(NEWLINE);
		}
		return(str);
	}
}
