package vv.activitypublisher;

/**
 * The publisher facade was initialized twice, or used before it was initialized.
 */
public class InitializationException extends Exception {

	private static final long serialVersionUID = -4427406150867381742L;

	public InitializationException(String message) {
		super(message);
	}
}
