package com.ibm.ensemble.local.data.vsi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads lines from InputStream, and enqueues them into a Queue which can be read by anyone who wants to do so. 
 */
public class CopyStreamToLineQueueThread extends Thread {

	private final static String COPYRIGHT =
    "\n\n" +
    "Licensed Materials - Property of Example Vendor\n" +
    "Program License Number: L-LHIH-7RRKU8\n" +
    "(C) Copyright Example Vendor 2009, 2010" +
        ". All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; // $NON-NLS-1$

	private boolean m_keepRunning = true;
    private boolean hadError = false;
    private String errString = "";
	
	private int m_bufferSize;

	private InputStream m_inputStream;	
	private OutputStream m_outputStream;
	private BoundedLinkedQueue m_outputQueue;
	
	
	private static final Class<CopyStreamToLineQueueThread> CLASS = CopyStreamToLineQueueThread.class;
	private static Logger logger = 	Logger.getLogger(CLASS.getPackage().getName());
	
	
	/**
	 * InputStream constructor. Lines read from the stream are enqueued.
	 */
	public CopyStreamToLineQueueThread (String name, InputStream in,  int bufferSize, int maxQueueDepth, String locName) {
		super(name);
		m_inputStream = in; 			//input stream
		m_outputQueue = new BoundedLinkedQueue(maxQueueDepth);
		// Daemon, so a reader blocked on the stream does not keep the JVM alive.
		setDaemon(true);
		
		m_bufferSize = bufferSize; // buf size
	}
	 

	/**
	 * OutputStream constructor.
	 */
	public CopyStreamToLineQueueThread (String name, OutputStream out,  int bufferSize) {
		super(name);
		m_outputStream = out;			//output stream
		setDaemon(true);
		
		m_bufferSize = bufferSize; // buf size
	}
	 
				
	
	/** 
	 * stops the read loop and interrupts this thread
	 */
	public void shutdownAndClose() {
		
		// The flag is checked only between lines. The interrupt breaks a blocked enqueue, and that
		// line is dropped.
		m_keepRunning = false;
		interrupt();
		return;
	}
	
	public boolean hadError() {
		return hadError;
	}
	
	public String getErrString() {
		return errString;
	}
	
	
	/*
	 * await for next line in queue. Terminate when timer expires.
	 */
	public String readLine(int maxWaitMillis) throws InterruptedException {
		// Null means the timeout expired, or the stream ended and all lines were consumed.
		return (String) m_outputQueue.dequeue(maxWaitMillis);
	}
	
	
	public String writeLine(int maxWaitMillis) throws InterruptedException {
		return (String) m_outputQueue.dequeue(maxWaitMillis);
	}
	 
	
	/**
	 * Reads lines from the input stream and enqueues them until end of stream or shutdown.
	 */
	@Override
	public void run() {
		int numLinesRead = 0;
		InputStreamReader inSR = null;
		inSR = new InputStreamReader(m_inputStream);
		
		
		// bufferSize must be positive, or BufferedReader throws IllegalArgumentException.
		BufferedReader bufferedInReader = new BufferedReader(inSR, m_bufferSize);
		try {			
			for (;m_keepRunning;) {				
									    									
				String newLine = bufferedInReader.readLine();
				
				if (newLine == null) {
					break;
				}
				numLinesRead++;
				
				try {
				   // Blocks while the queue is full, so reading stalls until a consumer drains
				   // lines.
				   m_outputQueue.enqueue(newLine);
				}
				catch (InterruptedException e1) {
					// interrupted enqueue; the line is dropped
				}
			}
			// Reached only on end of stream or shutdown; after an IOException the stream is closed
			// in the catch block.
			try {m_inputStream.close();} catch (IOException e) {}
		}
		catch (IOException e) {
				logger.log(Level.SEVERE, "CopyStreamToLineQueueThread.run: IOException: "+e);
	            // hadError and errString are read by other threads through the getters.
	            hadError = true;
	            errString = e.getLocalizedMessage();
				e.printStackTrace();
				try {m_inputStream.close();} catch (IOException e2) {}
		}

		// no more input: let dequeuers finish instead of blocking
		m_outputQueue.closeEnqueue();		
	}
	
}
