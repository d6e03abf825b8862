package com.ms.engage.callback;

import java.util.HashMap;

import ms.imfusion.comm.MResponse;

/**
 * Receives the outcome of a CommunicationManager request as a map: "gotResponse" (success,
 * exception or host_exception), "requestType", "extraInfo", "errorMessage" on failure, and the
 * decoded reply or downloaded file details on success.
 */
public interface IHttpListener {

	MResponse gotResponse(HashMap<String, Object> response);
}
