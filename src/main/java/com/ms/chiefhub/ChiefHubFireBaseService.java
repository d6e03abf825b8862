/*
 * Firebase messaging service that passes each received message and each new token unchanged to
 * MAFirebaseService, adding no handling of its own.
 */
package com.ms.chiefhub;

import com.google.firebase.messaging.RemoteMessage;
import com.ms.engage.communication.MAFirebaseService;

public class ChiefHubFireBaseService extends MAFirebaseService {

    public static String TAG = "ChiefHubFireBaseService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
