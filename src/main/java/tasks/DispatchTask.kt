package tasks

import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.concurrent.futures.CallbackToFutureAdapter

/**
 * Completes a future of the camera. Kind 15: CameraX finished shutting down (nothing to hand
 * back). Kind 23: an observable's current value is fetched and handed on, or its error.
 */
class DispatchTask(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val completer: CallbackToFutureAdapter.Completer<Any?>,
) : Runnable {
    override fun run() {
        if (kind == 15) {
            completer.set(null)
            return
        }
        val future = (target as LiveDataObservable<*>).fetchData()
        future.addListener({
            try {
                completer.set(future.get())
            } catch (e: java.util.concurrent.ExecutionException) {
                completer.setException(e.cause ?: e)
            } catch (e: Exception) {
                completer.setException(e)
            }
        }, CameraXExecutors.directExecutor())
    }
}
