package ms.imfusion.exception;

/**
 * Raised by the app's model helpers (such as GridData.addGridItem) when a model cannot be added
 * or read.
 */
public class MSException extends Exception {

	public MSException(String message) {
		super(message);
	}

	public MSException(String message, Throwable cause) {
		super(message, cause);
	}
}
