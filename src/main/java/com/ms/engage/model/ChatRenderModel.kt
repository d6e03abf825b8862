package com.ms.engage.model

import android.os.Handler
import android.os.Looper
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.callback.IGotIMPushCallback
import com.ms.engage.communication.PushListener
import com.ms.engage.communication.PushService
import com.ms.engage.handler.PushHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * A chat message that came raw over the push socket (its JSON text), put into its conversation
 * in turn on the render queue; the IM listener of the moment it came is told of it on the main
 * thread. The id names the render ("-1" for a raw message).
 */
class ChatRenderModel(
    @JvmField val id: String?,
    @JvmField val message: String?,
    @JvmField val gotImListener: IGotIMPushCallback?
) : Runnable {

    override fun run() {
        val context = PushService.getPushService()?.applicationContext ?: return
        if (message.isNullOrEmpty()) return
        val data = try {
            PushListener.toMap(JSONObject(message))
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        val rendered = synchronized(PushHandler.imPushLock) {
            MAConversationCache.getInstance().addPushedMessageToConversation(data, context)
        } ?: return
        val listener = gotImListener ?: return
        Handler(Looper.getMainLooper()).post { listener.gotIM(rendered) }
    }
}
