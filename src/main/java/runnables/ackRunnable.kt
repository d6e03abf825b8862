package runnables

import com.ms.engage.ui.MessageListAdapter

/** Kind 5: the chat list's update task; it redraws the message rows. */
@Suppress("ClassName")
class ackRunnable(@JvmField val adapter: MessageListAdapter, @JvmField val kind: Int) : Runnable {
    override fun run() {
        adapter.notifyDataSetChanged()
    }
}
