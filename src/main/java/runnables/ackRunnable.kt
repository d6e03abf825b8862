package runnables

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ms.engage.ui.MessageListAdapter

/**
 * Kind 5: the chat list's update task. As a Runnable it redraws the message rows; as a Handler it
 * takes the playing voice message's level (obj, a Float, every 100 ms) and redraws its wave.
 */
@Suppress("ClassName")
class ackRunnable(@JvmField val adapter: MessageListAdapter, @JvmField val kind: Int) :
    Handler(Looper.getMainLooper()), Runnable {
    override fun run() {
        adapter.notifyDataSetChanged()
    }

    override fun handleMessage(msg: Message) {
        if (msg.obj is Float) {
            adapter.waveFormView?.invalidate()
        }
    }
}
