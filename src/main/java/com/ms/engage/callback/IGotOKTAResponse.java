package com.ms.engage.callback;

/**
 * Told of the outcome of an Okta session or multi-factor check.
 */
public interface IGotOKTAResponse {

	void gotOKTAResponse(String status, String details);
	void mfaParsing(boolean isSuccess, String msg, boolean isSAML);
}
