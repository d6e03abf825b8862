package ms.imfusion.exception;

/**
 * Raised by the app's model and storage helpers when stored data cannot be read or written.
 */
public class MSException extends Exception {

	public MSException(String message) {
		super(message);
	}

	public MSException(String message, Throwable cause) {
		super(message, cause);
	}
}
