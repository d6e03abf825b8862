package com.ms.engage.callback;

import android.os.Message;

/**
 * A screen that receives the messages posted to its MangoUIHandler, on the main thread.
 */
public interface IUIHandlerListener {

	void handleUI(Message msg);
}
