package vv.activitypublisher;

import com.ibm.vespa.vmpublisher.inprocess.InProcessActivityPublisher;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Publishes application activity information through an in-process activity publisher. The singleton instance is created with
 * its {@link #init(String) init} method and obtained with {@link #getInstance() getInstance}. Publishing is started with
 * {@link #issueStart() issueStart} and stopped with {@link #issueStop() issueStop}.
 * 
 */
@Deprecated
public class ActivityPublisherImpl {

	private static final Logger fsLog = Logger.getLogger(ActivityPublisherImpl.class
		.getName(), null);

	private static ActivityPublisherImpl fsInstance = null;

	private String fPropFileName = null;
	private InProcessActivityPublisher fPub = null;

	public ActivityPublisherImpl(String propFileName) {
		super();
		this.fPropFileName = propFileName;
	}

	/**
	 * Initializes the singleton publisher instance.
	 * 
	 * @see InProcessActivityPublisher
	 * 
	 * @param propertiesFile
	 *            a name for the properties file which will be loaded when publishing is started
	 * @param keyStore
	 *            pathname of the key store file, or null to leave it unset
	 * @throws InitializationException
	 *             if the ActivityPublisherImpl has already been initialized
	 */
	static public void init(String propertiesFile, String keyStore) throws InitializationException {
		// The key store is set before the re-initialization check, so it takes effect even when
		// this call then throws.
		if (keyStore != null) {
			com.ibm.vespa.vmpublisher.impl.ActivityPublisherImpl.setKeyStore(keyStore);
		}

		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, "Initializing with properties file " + propertiesFile);
		}
		// Only the first init creates the instance; later calls throw rather than replace it.
		if (fsInstance != null) {
			throw new InitializationException("Trying to re-initialize ActivityPublisherImpl");
		}
		fsInstance = new ActivityPublisherImpl(propertiesFile);
	}

	static public void init(String propertiesFile) throws InitializationException {
		init(propertiesFile, null);
	}

	/**
	 * Gets the singleton instance of the publisher
	 * 
	 * @throws InitializationException
	 *             if {@link #init(String) init} has not been invoked for this object.
	 */
	static public ActivityPublisherImpl getInstance() throws InitializationException {
		if (fsInstance == null) {
			throw new InitializationException(
				"ActivityPublisherImpl must first be initialized");
		}

		return fsInstance;
	}

	/**
	 * Creates and configures the in-process publisher if it is not already running.
	 * 
	 */
	public void issueStart() {
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, "Starting");
		}

		// Starting again while running does nothing; the properties file is read only when a new
		// publisher is created.
		if (this.fPub == null) {
			fPub = new InProcessActivityPublisher();
			try {
				fPub.configureWithProperties(fPropFileName);
			} catch (Exception e) {
				fsLog.log(Level.WARNING, "Error loading properties file " + fPropFileName, e);
				issueStop();
			}
		}
	}

	/**
	 * Stops and discards the in-process publisher.
	 */
	public void issueStop() {
		if (fsLog.isLoggable(Level.FINE)) {
			fsLog.log(Level.FINE, "Stopping");
		}

		if (fPub != null) {
			// The field is cleared before stop(), so if stop throws, the next issueStart still
			// creates a fresh publisher.
			InProcessActivityPublisher pub = fPub;
			fPub = null;
			pub.stop();
		}
	}

}
