package com.ms.engage.callback;

/**
 * Told when the delivery-status poll for sent messages begins and ends.
 */
public interface IMsgDeliveryStatusPollNotifier {

	void pollBegin();
	void pollEnd();
}
