package com.ibm.apc.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * A JSR 47 LOGGING compliant Formatter that produces output which looks
 * like a number of messages in a WebSphere Application Server trace log
 * 
 * This Formatter can be parameterized (see the *_DEF constants below)
 * 
 * Additionally, if the LogManager properties for com.ibm.apc.logging.LooksLikeWASFormatter
 * are overridden like so
 * 
 * com.ibm.apc.logging.LooksLikeWASFormatter.dateFormat  SDF override of default date
 * com.ibm.apc.logging.LooksLikeWASFormatter.timezone    override timezone
 * com.ibm.apc.logging.LooksLikeWASFormatter.classLen    int char space for last part of class name
 * com.ibm.apc.logging.LooksLikeWASFormatter.threadLen   int char space for thread id
 * com.ibm.apc.logging.LooksLikeWASFormatter.fakeDate    boolean use a fixed date (testing)
 * com.ibm.apc.logging.LooksLikeWASFormatter.fmtMsg      boolean
 * com.ibm.apc.logging.LooksLikeWASFormatter.useResource boolean does a supplied resource bundle get used?
 * com.ibm.apc.logging.LooksLikeWASFormatter.showKey     boolean show resource bundle key
 * com.ibm.apc.logging.LooksLikeWASFormatter.compact     boolean show output that almost matches the WAS trace format
 * 
 * then any suitably constructed Formatter (this one or any in similar style)
 * will look for the presence of such a property.
 * 
 * Note that an alternate but totally compatible scheme for property mapping exists
 * for a sub-class Formatter whose name is then used instead, e.g.
 * 
 * com.ibm.apc.logging.myCustomFormatter.dateFormat instead etc.
 * 
 * The Formatter checks for both (first sub-class specific) and finally the default
 * configurations in that order.
 */

public class LooksLikeWASFormatter extends Formatter
{
    
    /**
     * Constants for use within
     */
    
    // our name
    private static final String CLASS_NAME = LooksLikeWASFormatter.class.getName();
    
    // the platform line separator
    private static final String NEWLINE = System.getProperty("line.separator");
    
    // String used to change date format (which uses DateFormat
    // and SimpleDateFormat) default date format
    private static final String DATEFMT_CHANGE_PROP = "dateFormat";
    /**
     * SimpleDateFormat pattern giving a four-digit year, time down to milliseconds joined by
     * colons, and a zone abbreviation.
     */
    private static final String DATEFMT_DEF = "yyyy-MM-dd HH:mm:ss:SSS zzz";
    
    // timezone override; default is the local timezone
    private static final String ZONE_CHANGE_PROP = "timezone";

    // used to tailor number of chars in class field
    private static final String CLASS_LEN_CHANGE_PROP = "classLen";
    /**
     * Width 13 gives %-13.13s: shorter names are padded with spaces on the right, longer ones cut
     * to 13 characters.
     */
    private static final int CLASS_LEN_DEF = 13;
    /**
     * An empty format makes String.format return empty text, which drops the column and its
     * trailing space.
     */
    private static final String CLASS_NAME_FMT_NULL = "";
    
    // used to tailor number of chars in thread
    private static final String THREAD_LEN_CHANGE_PROP = "threadLen";
    /**
     * Width 8 gives %08d, so thread id 42 prints as 00000042; longer ids are printed in full, not
     * truncated.
     */
    private static final int THREAD_LEN_DEF = 8;
    private static final String THREAD_NAME_FMT_NULL = "";

    // boolean used to turn on fake date (testing only)
    private static final String FAKE_DATE_CHANGE_PROP = "fakeDate";
    private static final boolean FAKE_DATE_DEF = false;
    
    // creates the consistent date value, returned for every invocation
    private static final Date FAKE_DATE = new Date(0);
    
    // a boolean to set to format messages or not
    private static final String FMT_MSG_CHANGE_PROP = "fmtMsg";
    /**
     * When true, MessageFormat is used only if the text holds a brace directly followed by a
     * digit.
     */
    private static final boolean FMT_MSG_DEF = true;
    
    // a boolean to set to use resource bundle or not
    private static final String USE_RESOURCE_PROP = "useResource";
    private static final boolean USE_RESOURCE_DEF = true;
    
    // show keyword in addition to resources message
    private static final String SHOW_KEY_PROP = "showKey";
    private static final boolean SHOW_KEY_DEF = false;

    // not compact?
    private static final String COMPACT_PROP = "compact";
    /**
     * False selects the wide layout: short logger name column, then the full source class and
     * method.
     */
    private static final boolean COMPACT_DEF = false;
    
    // some cached questionably satisfied internal state
    private static volatile boolean haveLookedForStds = false;
    /**
     * Optional STDOUT/STDERR levels, shared by all instances and looked up once; each stays null
     * if Level.parse does not know it.
     */
    private static Level fsStdout = null;
    private static Level fsStderr = null;
    
    // fields
    private DateFormat dateFmt;
    private String threadFmt;
    private String classFmt;
    private boolean useFakeDate;
    private boolean fmtMsgOrNot;
    private boolean useResource;
    private boolean showKey;
    private boolean compact;
    
    
    /**
     * Default (only) Constructor used by java.util.logging
     */
    public LooksLikeWASFormatter()
    {
        // get the current log manager
        LogManager manager = LogManager.getLogManager();
        
        // date formatting
        String dateFormatStr = getProp(manager, DATEFMT_CHANGE_PROP);
        // Null means the property is unset under both the subclass name and this class's name.
        if (dateFormatStr == null)
        {
            dateFormatStr = DATEFMT_DEF;
        }
        // An invalid pattern throws IllegalArgumentException here. SimpleDateFormat is not
        // thread-safe, and it is only used from within the synchronized format.
        dateFmt = new SimpleDateFormat(dateFormatStr);
        
        String timeZoneStr = getProp(manager,ZONE_CHANGE_PROP);
        if (timeZoneStr != null)
        {
            // TimeZone.getTimeZone falls back to GMT for an unrecognised ID rather than failing.
            dateFmt.setTimeZone(TimeZone.getTimeZone(timeZoneStr));
        }
        
        // class formatting
        int charsInClassFmt = CLASS_LEN_DEF;
        String charsInClassStr = getProp(manager,CLASS_LEN_CHANGE_PROP);
        if (charsInClassStr != null)
        {
            try
            {
                // A non-numeric value keeps the default of 13.
                charsInClassFmt = Integer.parseInt(charsInClassStr);
            }
            catch (NumberFormatException e)
            {
                // just silently ignore
            }
        }
        // A zero or negative width removes the class column entirely.
        if (charsInClassFmt > 0)
        {
            // side effect: don't assume that user is giving a REASONABLE value
            //              e.g., if user sets the user values to less than the
            //              non-override default value, things all look haywire,
            //              but that's the backyard you signed up for
            classFmt = "%-" + charsInClassFmt + "." + charsInClassFmt + "s";
        }
        else
        {
            classFmt = CLASS_NAME_FMT_NULL;
        }
        
        // thread formatting
        int charsInThreadFmt = THREAD_LEN_DEF;
        String charsInThreadStr = getProp(manager,THREAD_LEN_CHANGE_PROP);
        if (charsInThreadStr != null)
        {
            try
            {
                charsInThreadFmt = Integer.parseInt(charsInThreadStr);
            }
            catch (NumberFormatException e)
            {
                // just silently ignore
            }
        }
        // A zero or negative width removes the thread column entirely.
        if (charsInThreadFmt > 0)
        {
            // side effect: don't assume that user is giving a REASONABLE value
            //              e.g., if user sets the user values to less than the
            //              non-override default value, things all look haywire,
            //              but that's the backyard you signed up for
            threadFmt = "%0" + charsInThreadFmt + "d";
        }
        else
        {
            threadFmt = THREAD_NAME_FMT_NULL;
        }
        
        // fake date
        String useFakeDateStr = getProp(manager,FAKE_DATE_CHANGE_PROP);
        if (useFakeDateStr != null)
        {
            useFakeDate = Boolean.parseBoolean(useFakeDateStr);
        }
        else
        {
            // default
            useFakeDate = FAKE_DATE_DEF;
        }
        
        // fmt msg or not
        String fmtMsgOrNotStr = getProp(manager,FMT_MSG_CHANGE_PROP);
        if (fmtMsgOrNotStr != null)
        {
            // parseBoolean is true only for "true" in any case; any other value that is set gives
            // false, even though the default is true.
            fmtMsgOrNot = Boolean.parseBoolean(fmtMsgOrNotStr);
        }
        else
        {
            // default
            fmtMsgOrNot = FMT_MSG_DEF;
        }
        
        // use resource
        String useResourceStr = getProp(manager,USE_RESOURCE_PROP);
        if (useResourceStr != null)
        {
            useResource = Boolean.parseBoolean(useResourceStr);
        }
        else
        {
            // default
            useResource = USE_RESOURCE_DEF;
        }
        
        // show key
        String showKeyStr = getProp(manager,SHOW_KEY_PROP);
        if (showKeyStr != null)
        {
            showKey = Boolean.parseBoolean(showKeyStr);
        }
        else
        {
            // default
            showKey = SHOW_KEY_DEF;
        }
        
        // compact
        String compactStr = getProp(manager,COMPACT_PROP);
        if (compactStr != null)
        {
            compact = Boolean.parseBoolean(compactStr);
        }
        else
        {
            // default
            compact = COMPACT_DEF;
        }
    }
    
    /**
     * Looks up <runtime class name>.<suffix> first, then LooksLikeWASFormatter.<suffix>; for this
     * class itself both keys are the same.
     */
    private String getProp(LogManager manager, String suffix)
    {
        // first attempt is formatter specific
        String retVal = manager.getProperty(getClass().getName() + "." + suffix);
        if (retVal == null)
        {
            // then fall back to MY class
            retVal = manager.getProperty(CLASS_NAME + "." + suffix);
        }
        return retVal;
    }

    // get the date
    private Date getDate(LogRecord record)
    {
        // get either a fake or real date depending on testing configuration
        return (useFakeDate ? FAKE_DATE : new Date(record.getMillis()));
    }
    
    /**
     * Builds the "[date] thread " prefix; each part and its trailing space are left out when that
     * part formats to empty.
     */
    private String getLinePrefix(LogRecord record)
    {
        // date part
        String dateStr = dateFmt.format(getDate(record));
        // A date pattern that yields empty text drops the brackets as well.
        String retVal = (dateStr.length() > 0 ? "[" + dateStr + "] " : "");
        
        // thread part
        String threadStr = String.format(threadFmt,Thread.currentThread().getId());
        // With the thread column off, formatting the empty string ignores the id argument and
        // yields empty text.
        if (threadStr.length() > 0)
        {
            retVal += threadStr;
            retVal += " ";
        }

        // now return it
        return retVal;
    }
    
    /**
     * Overrides the fmtMsg property for this instance after construction.
     */
    public void setFmtOrNot(boolean fmtOrNot)
    {
        fmtMsgOrNot = fmtOrNot;
    }
    
    /**
     * Format the record
     * 
     * This formatter dumps out something that looks like the
     * WAS message output.
     * 
     * The thread id shown is that of the thread doing the formatting.
     * @return a formatted string
     */
    @Override
    synchronized
    public String format(LogRecord record)
    {
        // create a buffer
        StringBuilder outSB = new StringBuilder();
        
        if (compact)
        {
            formatPrefixCompact(outSB,record);
        }
        else
        {
            formatPrefixNotCompact(outSB,record);
        }
        
        // message itself, formatted
        outSB.append(formatMessage(record));
        
        // end of standard first output line
        outSB.append(NEWLINE);
        
        // append the stack trace if there is a throwable
        Throwable tr = record.getThrown();
        // The stack trace follows the message line and carries its own line breaks.
        if (tr != null) 
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            pw.flush();
            outSB.append(sw.toString());
        }
        
        // we're done
        return outSB.toString();
    }
    
    /**
     * Compact layout: prefix, short class name column, level letter, two spaces, method, one
     * space.
     */
    private void formatPrefixCompact(StringBuilder outSB, LogRecord record)
    {
        // which type of say stream
        String levelType = mapLevelToType(record);
        
        // what is the derived source class
        // logger name is net effective equivalent
        String className = record.getSourceClassName();
        // The logger name stands in when the source class is unknown.
        if (className == null)
        {
            className = (record.getLoggerName() != null ? record.getLoggerName() : "");
        }
        
        // where is the derived source method?
        String methodName = record.getSourceMethodName();
        methodName = (methodName != null ? methodName : "");
        
        // strip down class name to its last part at least
        String shortName = className.substring(className.lastIndexOf('.')+1);
        // A name ending in a dot leaves nothing after it, so ? is shown instead.
        if (shortName.length() == 0)
        {
            shortName = "?";
        }
        
        // groovy class hack
        if (shortName.equals("groovy"))
        {
            // take the part after the last slash or backslash
            int slashIndex = className.lastIndexOf('/');
            int backslashIndex = className.lastIndexOf('\\');
            // Use whichever separator comes later; lastIndexOf gives -1 when a separator is
            // absent. For example, a source class scripts/Job.groovy is shown as Job.groovy rather
            // than groovy.
            if (slashIndex < backslashIndex)
            {
                slashIndex = backslashIndex;
            }

            // now chop it down to the last bit
            if (slashIndex >= 0)
            {
                shortName = className.substring(slashIndex+1);
            }
            else
            {
                // With no separator, the whole name, extension included, is kept.
                shortName = className;
            }
        }
        
        // date prefix
        outSB.append(getLinePrefix(record));
        
        // name with truncated fill
        String classNameStr = String.format(classFmt,shortName);
        // Empty when the class column is disabled; then no extra space is written.
        if (classNameStr.length() > 0)
        {
            outSB.append(classNameStr).append(" ");
        }
        
        // level name
        outSB.append(levelType);
        
        // two spaces
        outSB.append("  ");
        
        // method name
        outSB.append(methodName);
        
        // single space
        outSB.append(" ");
    }
    
    /**
     * Wide layout: prefix, short logger name column, level letter, full class, method, each
     * followed by one space.
     */
    private void formatPrefixNotCompact(StringBuilder outSB, LogRecord record)
    {
        // which type of say stream
        String levelType = mapLevelToType(record);
        
        // what is the derived source class
        String className = record.getSourceClassName();
        // what is the derived source method?
        String methodName = record.getSourceMethodName();
        // what is the logger name
        String loggerName = record.getLoggerName();

        // Class falls back to the logger name, then to empty, so a null never reaches the output
        // here.
        className = (className != null ? className : (loggerName != null ? loggerName : ""));
        methodName = (methodName != null ? methodName : "");
        // A null or empty logger name becomes ? before it is shortened.
        loggerName = (loggerName == null || loggerName.length() == 0 ? "?" : loggerName);

        // the logger name is shortened to its last part for the name column,
        // while the full source class and method are shown after the level
        String shortLogger = loggerName.substring(loggerName.lastIndexOf('.')+1);
        if (shortLogger.length() == 0)
        {
            shortLogger = "?";
        }
        
        // date prefix
        outSB.append(getLinePrefix(record));
        
        // name with truncated fill
        String classNameStr = String.format(classFmt,shortLogger);
        if (classNameStr.length() > 0)
        {
            outSB.append(classNameStr).append(" ");
        }
        
        // level name
        outSB.append(levelType);
        
        // single space
        outSB.append(" ");
        
        // class name
        outSB.append(className);
        
        // single space
        outSB.append(" ");
        
        // method name
        outSB.append(methodName);
        
        // single space
        outSB.append(" ");
    }
    
    /**
     * Need to override because we may need to do local resource bundle formatting
     */
    @Override
    synchronized
    public String formatMessage(LogRecord record)
    {
        // plain message
        String format = record.getMessage();
        
        // The key prefix stays empty unless showKey is set and the bundle lookup succeeded.
        String key = "";
        
        // resource bundle
        ResourceBundle bundle = null;
        // With useResource off, the bundle is never consulted and the raw message text serves as
        // the pattern.
        if (useResource)
        {
            bundle = record.getResourceBundle();
        }

        
        // try to translate
        if (bundle != null) 
        {
            try
            {
                // object is a resource bundle key
                String newFmt = bundle.getString(format);
                // getString throws before key is set when the message is not a key, so a missing
                // key shows neither the key nor a translation.
                if (showKey)
                {
                    key = format + " ";
                }
                format = newFmt;
            }
            catch (MissingResourceException e)
            {
                // just continue as is
            }
        }
        
        // format 
        try
        {
            Object parameters[] = record.getParameters();
            
            // Do the formatting.
            if (parameters == null || parameters.length == 0)
            {
                // No parameters.  Just return the format.
                return key + format;
            }
            else
            {
                // look for a {<digit> placeholder in the format string
                boolean found = false;
                // When fmtMsg is false, found stays false and the parameters are always appended
                // as plain text.
                if (fmtMsgOrNot)
                {
                     int lastI = 0;
                     int len = format.length();
                     while (!found)
                     {
                         // look for an opening brace
                         lastI = format.indexOf("{",lastI);
                         // ++lastI steps past the brace, and a brace as the last character ends
                         // the search. For example, "a {x} {0}" skips the first brace and matches
                         // at {0}.
                         if (lastI < 0 || ++lastI >= len)
                         {
                             break;
                         }
                         // see if the next is a digit
                         char nextChar = format.charAt(lastI);
                         if (Character.isDigit(nextChar))
                         {
                             found = true;
                         }
                    }
                }
                
                // MessageFormat also treats single quotes as escapes, so an apostrophe in the text
                // can hide the placeholders after it.
                if (found)
                {
                    // we found a {#, do the formatting
                    return key + MessageFormat.format(format, parameters);
                }
                else
                {
                    // no placeholders: append the parameters after the text
                    StringBuilder b = new StringBuilder();
                    b = new StringBuilder();
                    b.append(format);
                    for (int i = 0; i < parameters.length; i++)
                    {
                        b.append(" ");
                        // A null parameter is appended as the text null.
                        b.append(parameters[i]);
                    }
                    return key + b.toString();
                }
            }
        }
        catch (Exception ex)
        {
            // on any failure fall back to the raw message
            return record.getMessage();
        }
     }
    
    // map a log record level to a character
    private static String mapLevelToType(LogRecord record)
    {
        Level level = record.getLevel();
        
        // some one-shot usages
        if (!haveLookedForStds)
        {
            try
            {
                fsStdout = Level.parse("STDOUT");
            }
            catch (IllegalArgumentException e)
            {
                // level not installed
            }
            try
            {
                fsStderr = Level.parse("STDERR");
            }
            catch (IllegalArgumentException e)
            {
                // level not installed
            }
            // The flag is set after the lookups, so a thread that sees it set also sees the levels.
            haveLookedForStds = true;
        }

        // Identity comparison: only the predefined Level constants match, not custom levels with
        // equal values.
        if (level == Level.SEVERE)
        {
            return "E";
        }
        if (level == Level.WARNING)
        {
            return "W";
        }
        if (level == Level.INFO)
        {
            return "I";
        }
        if (level == Level.CONFIG)
        {
            return "C";
        }
        if (level == Level.FINE)
        {
            // loggers named SystemOut / SystemErr at this level mimic
            // the standard output and error streams
            String s = record.getLoggerName();
            if (s != null)
            {
                // O and R are the same letters used for the optional STDOUT and STDERR levels
                // below.
                if (s.equals("SystemOut"))
                {
                    return "O";
                }
                if (s.equals("SystemErr"))
                {
                    return "R";
                }
            }
            return "1";
        }
        if (level == Level.FINER)
        {
            String s = record.getMessage();
            if (s != null)
            {
                // Case-sensitive; ENTRY and RETURN are the texts written by Logger.entering and
                // Logger.exiting.
                if (s.indexOf("Entry") != -1 || s.indexOf("ENTRY") != -1)
                {
                    return ">";
                }
                if (s.indexOf("Exit") != -1 || s.indexOf("RETURN") != -1)
                {
                    return "<";
                }
            }
            return "2";
        }
        if (level == Level.FINEST)
        {
            return "3";
        }
        
        // above are standard levels, below are the optional
        // STDOUT and STDERR levels if installed
        if (fsStdout == level)
        {
            // Also reached for a record with a null level when no STDOUT level was found, since
            // both are then null.
            return "O";
        }
        if (fsStderr == level)
        {
            return "R";
        }
        
        // anything else
        return "Z";
    }
}
