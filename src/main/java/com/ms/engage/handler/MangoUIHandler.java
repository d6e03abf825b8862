package com.ms.engage.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ms.engage.callback.IUIHandlerListener;
import com.ms.engage.widget.MAToast;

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
		if (msg.what == -1 && msg.obj instanceof String) {
			// A text for the user (what -1, which the screens post and no handleUI shows): a toast.
			MAToast.makeText(context, (String) msg.obj, MAToast.LENGTH_SHORT);
		}
		IUIHandlerListener target = listener;
		if (target != null) {
			target.handleUI(msg);
		}
	}
}
