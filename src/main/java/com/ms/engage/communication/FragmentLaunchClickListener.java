package com.ms.engage.communication;

import android.content.Context;
import android.content.Intent;

import com.ms.engage.Engage;

/**
 * Starts the push channel off the caller's thread, by kind: 1 opens the push socket of the running
 * service (after subPush), 2 starts the push service from a cloud push. Kind 0 does nothing.
 */
public class FragmentLaunchClickListener extends Thread {

	private final Context context;
	private final int kind;

	public FragmentLaunchClickListener(Context context, int kind) {
		this.context = context;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 1:
				if (context instanceof PushService && Engage.pushUrl != null) {
					((PushService) context).startPushListener(Engage.pushUrl);
				}
				break;
			case 2:
				try {
					context.startService(new Intent(context, PushService.class));
				} catch (Exception e) {
					// starting a service from the background may be refused
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
}
