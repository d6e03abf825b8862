package androidx.camera.camera2.internal;

import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.ui.BaseActivity;

/**
 * Start-up steps of the app's screens, run by kind: 5 (on its own thread, before the configuration
 * request) brings back the stored chats and users when the chat lists are still empty; 6 (2 s after
 * start, when restricted consent is off) runs the screen's location and alert-post check.
 */
public final class g_2 implements Runnable {
    private final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        BaseActivity activity = BaseActivity.getBaseInstance() != null ? BaseActivity.getBaseInstance().get() : null;
        if (activity == null) {
            return;
        }
        switch (kind) {
            case 5:
                if (MAConversationCache.pinnedConvList.isEmpty() && MAConversationCache.activeConvList.isEmpty()) {
                    MARecentDatabase.Companion.reStoreUserModel(activity);
                    MARecentDatabase.Companion.reStoreConversationModel(activity);
                }
                break;
            case 6:
                if (!activity.isFinishing()) {
                    activity.handleLocationCheck();
                }
                break;
            default:
                break;
        }
    }
}
