package tasks

import com.ms.engage.ui.MAComposeScreen

/** Kind 4: asks for the chat's older messages, off the main thread. */
class BackgroundTask(@JvmField val screen: MAComposeScreen, @JvmField val kind: Int) {
    fun execute() {
        Thread({ screen.loadOlderChats() }, "LoadOlderChats").start()
    }
}
