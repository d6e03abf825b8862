package com.ms.engage.callback;

import java.util.HashMap;

/**
 * Told when a push changes the chat settings of a conversation.
 */
public interface IMSettingsPushNotifier {

	void settingChange(HashMap map);
}
