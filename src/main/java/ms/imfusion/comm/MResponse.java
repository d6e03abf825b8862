package ms.imfusion.comm;

import java.util.HashMap;

/**
 * The decoded reply of one transaction. response holds the decoded body (for JSON replies the
 * top-level keys such as "data", "success", "message", "error"); isError, errorString and code
 * describe a failure, and a listener sets isHandled once it has dealt with the reply.
 */
public class MResponse {

	public HashMap<String, Object> response = new HashMap<>();
	public boolean isError;
	public boolean isHandled;
	public String errorString;
	public String code;
}
