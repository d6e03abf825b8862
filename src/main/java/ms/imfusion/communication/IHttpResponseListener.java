package ms.imfusion.communication;

import java.util.Hashtable;

/**
 * Receives the reply of a legacy request: the decoded values and the full reply text.
 */
public interface IHttpResponseListener {

	void gotResponse(Hashtable<String, String> response, String strFullResponse);
}
