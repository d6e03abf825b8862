package com.ms.engage.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ms.engage.callback.IUIHandlerListener;

/**
 * Carries messages from worker threads (cache listeners, queues) to a screen's handleUI on the
 * main thread.
 */
public class MangoUIHandler extends Handler {

	public final Context context;
	public IUIHandlerListener listener;

	public MangoUIHandler(Context context, IUIHandlerListener listener) {
		super(Looper.getMainLooper());
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		IUIHandlerListener target = listener;
		if (target != null) {
			target.handleUI(msg);
		}
	}
}
