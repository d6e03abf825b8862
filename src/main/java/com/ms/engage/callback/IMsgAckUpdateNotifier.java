package com.ms.engage.callback;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Told when the acknowledgement state of a message changes.
 */
public interface IMsgAckUpdateNotifier {

	void messageAckUpdated(EngageMMessage msg, int status);
}
