package com.ms.engage.callback;

import com.ms.engage.Cache.EngageMMessage;

/**
 * Told of each chat message that arrives through the push channel, once it is rendered.
 */
public interface IGotIMPushCallback {

	void gotIM(EngageMMessage msg);
}
