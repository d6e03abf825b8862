package ms.imfusion.comm;

/**
 * Turns the outcome of a sent transaction into its MResponse and hands it on to the transaction's
 * cache listener. Called on the thread that sent the request.
 */
public interface IHttpTransactionListener {

	/** The server answered with the given HTTP status and body (the body may be empty). */
	void gotResponse(MTransaction transaction, int statusCode, String body);

	/** The request could not be sent or its reply could not be read. */
	void gotError(MTransaction transaction, Exception exception);
}
