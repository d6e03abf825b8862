package callbacks

import android.os.Handler
import android.os.Looper
import com.ms.engage.widget.LinkifyWithMangoApps
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Kind 20: the answer of a project m-link request. The network interceptor of that request opens
 * the project; here the response is only closed. When the request fails, the link is shown in
 * the web view instead, on the main thread.
 */
class ProjectLinkCallback(
    @JvmField val kind: Int,
    @JvmField val linkify: LinkifyWithMangoApps,
    @JvmField val url: String,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Handler(Looper.getMainLooper()).post { linkify.showBaseWebView(url) }
    }

    override fun onResponse(call: Call, response: Response) {
        response.close()
    }
}
