package com.ibm.apc.logging;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.LogManager;

/**
 * This class attempts to allow an application  to read in a custom .properties
 * file for the JUL subsystem BUT ONLY in cases where JUL isn't already managed
 * elsewhere (i.e. WAS already or a command line specified config or properties file)
 */
public class LogPropertyInhaler
{
    /*
     * Private constants
     */
    
    private static final String PROPFILE = "logging.properties";
    private static final String NEWLINE = System.getProperty("line.separator");
    
    // text here we install as a cheap mechanism to turn all logging off
    private static final String PROPS =
            "handlers=" + NEWLINE +
            ".level=OFF" + NEWLINE;
    
    /*
     * Public interface
     */
    
    /**
     * Remove all logging, this is ONLY used carefully
     * @return true if the logging configuration was replaced
     */
    public static boolean deactivateAllLogging()
    {
        boolean retVal = false;
        // getBytes uses the platform charset; the text is plain ASCII, so the bytes are the same
        // in the usual charsets.
        InputStream is = new ByteArrayInputStream(PROPS.getBytes());
        if (is != null)
        {
            try
            {
                // Reset drops every handler and level; the empty handlers list plus .level=OFF
                // then leaves all loggers silent.
                LogManager.getLogManager().reset();
                LogManager.getLogManager().readConfiguration(is);
                retVal = true;
            }
            catch (Exception e)
            {
                // ignore failure, but retVal = false;
            }
        }
        return retVal;
            
    }
    /**
     * This method does the entire algorithm in one step.
     * @return true if it goes ok, false if not (e.g, problem or not used)
     */
    public static boolean readInCustomLogProperties()
    {
        // default failure
        boolean retVal = false;
        
        // see what properties (if any) have already been set
        Properties p = System.getProperties();
        // Either JUL system property means the JVM was started with its own configuration, which
        // is left untouched.
        String julConfigFile = p.getProperty("java.util.logging.config.file");
        String julConfigClass = p.getProperty("java.util.logging.config.class");
        
        // only act if JUL isn't already configured elsewhere
        if (julConfigFile == null && julConfigClass == null)
        {

            // not set up til now, attempt to read in a custom logging config file
            InputStream is = null;
            // The finally below closes whichever stream was opened, also after a failed read.
            try
            {
                // try easy local non-WAS file method first
                try
                {
                    is = new FileInputStream(PROPFILE);
                }
                catch (Exception e)
                {
                    // failure; don't need to log - just continue trying
                }
                
                // The working-directory file wins; the classpath copy is tried only when no file
                // could be opened, and the relative name resolves against this class's package.
                if (is == null)
                {
                    // then attempt in classpath
                    is = LogPropertyInhaler.class.getResourceAsStream(PROPFILE);
                }
                
                if (is != null)
                {
                    try
                    {
                        // success, a custom props file was found
                        LogManager.getLogManager().reset();
                        // If this read fails, the reset above has already removed the old
                        // handlers, and false is returned.
                        LogManager.getLogManager().readConfiguration(is);
                        retVal = true;
                    }
                    catch (Exception e)
                    {
                        // ignore failure, but retVal = false;
                    }
                }
            }
            finally
            {
                // close the input stream if one has been opened
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        // do nothing
                    }
                }
            }
        }
        // False both when JUL was configured externally and when no file was found or read.
        return retVal;
    }
}
