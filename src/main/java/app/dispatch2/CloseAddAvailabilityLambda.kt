/*
 * Implements a single one-argument function object whose behaviour is chosen by the integer
 * selector passed at construction, with target holding whatever object that behaviour acts on.
 * Each invocation casts both the argument and target to the types its selector branch expects, so
 * a mismatched pairing fails with a ClassCastException. Branches cover percent-encoding, list
 * selection, WebView setup, navigation flags, HTTP and TLS cleanup, signature feeding and
 * cycle-safe toString helpers. Any selector without its own branch falls to a class-instance
 * check. Instances hold no state beyond these two fields, apart from the counter that selector 5
 * mutates through target.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.dispatch2

import android.content.Context
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import coil3.Image
import coil3.disk.DiskLruCache
import coil3.request.ImageRequest
import coil3.transform.Transformation
import com.microsoft.intune.mam.client.widget.MAMWebView
import com.ms.assistantcore.nw.model.Session
import com.ms.engage.Engage
import com.ms.engage.ui.MediaCategoryModel
import com.ms.engage.ui.feed.holder.TrackerTextWebViewClient
import com.ms.engage.ui.ideas.fragments.IdeaCategoryFilterFragment
import com.ms.engage.ui.oktaAuth.SmsOtpUI
import com.ms.engage.ui.oktaAuth.THForgotPasswordViaAPI
import com.ms.engage.ui.schedule.AddMyAvailabilityActivity
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.ui.task.siterollupsummary.BrandingDefaultFactory
import com.ms.engage.ui.uac.viewmodel.UACApprovalModuleState
import com.ms.engage.utils.CommonWebViewSettings
import com.ms.engage.utils.Utility
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.schedule.ShimmerCardItem
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.PLUGIN_INSTALLED_LIST
import io.ktor.http.cio.MultipartEvent
import io.ktor.http.percentEncode
import io.ktor.network.tls.CertificateAndKey
import io.ktor.network.tls.TLSClientHandshake
import io.ktor.network.tls.TLSVersion
import io.ktor.network.tls.cipher.CBCCipher
import io.ktor.network.tls.writeTLSCertificates
import io.ktor.network.tls.writeTLSClientHello
import io.ktor.utils.io.core.writeFully
import io.ktor.utils.io.core.writePacket
import java.io.IOException
import java.security.Signature
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.cancel
import kotlinx.io.Buffer
import kotlinx.io.Sink
import kotlinx.io.Source
import kotlinx.io.readByteArray
import okhttp3.ResponseBody

// One Function1 shared by many unrelated call sites; `selector` picks the behaviour.
class CloseAddAvailabilityLambda(
    @JvmField val target: Any?,
    @JvmField val selector: Int
) : Function1<Any?, Any?> {
    /**
     * Returns Unit for side-effect branches and a computed value for the mapping branches, so
     * callers must know which selector they built.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                    // Each incoming byte is percent-encoded and appended, so repeated calls build
                    // one encoded string in the shared StringBuilder.
                    val value = p1 as Byte
                    val it = target as StringBuilder
                    it.append(value.percentEncode())
                    Unit
                }
            2 -> {
                    val position = p1 as Int
                    val it = target as IdeaCategoryFilterFragment
                    // Nothing changes unless the category list has an adapter, so a selection
                    // before the list is bound is ignored entirely.
                    val adapter = it.binding.categoryList.adapter
                    if (adapter != null) {
                        it.selectedCategoryId = (it.categories[position] as MediaCategoryModel).categoryId
                        val selectedCategoryId = it.ideaCategoryAdapter.selectedCategoryId
                        // Work happens only on a real change: the fragment's new id is compared
                        // with the id the adapter still holds, then onCategoryChanged runs before
                        // the adapter is updated.
                        if (selectedCategoryId != it.selectedCategoryId) {
                            it.onCategoryChanged()
                            it.ideaCategoryAdapter.selectedCategoryId = it.selectedCategoryId
                            // Every row is refreshed, not just the old and new ones, so each row
                            // redraws its selected state.
                            adapter.notifyItemRangeChanged(0, adapter.itemCount)
                        }
                    }
                    Unit
                }
            3 -> {
                    // The request is ignored and the same image held in target is returned for
                    // every request.
                    val it = p1 as ImageRequest?
                    val attribute = target as Image
                    attribute
                }
            5 -> {
                    // The counter in target is post-incremented, so successive transformations
                    // give keys such as "0:k", then "1:k"; the index keeps keys for identical
                    // transformations distinct.
                    val it = p1 as Transformation
                    val attribute = target as Ref.IntRef
                    "${attribute.element++}:${it.cacheKey}"
                }
            6 -> {
                    // Maps a list position to the id of the session at that index in the entry's
                    // value list, so an out-of-range position throws.
                    val position = p1 as Int
                    val it = target as MutableMap.MutableEntry<*, *>
                    val value = it.value as List<Session>
                    value.get(position).id
                }
            7 -> {
                    // The context is ignored and the existing TextView is returned as the view to
                    // show.
                    val it = p1 as Context
                    val textView = target as TextView
                    textView
                }
            8 -> {
                    val it = p1 as Context
                    val activity = target as FragmentActivity?
                    val webView = MAMWebView(it)
                    // A LayoutParams of -1 and -2 means match parent in width and wrap content in
                    // height.
                    webView.setLayoutParams(ViewGroup.LayoutParams(-1, -2))
                    webView.setWebViewClient(TrackerTextWebViewClient(activity))
                    val webSettings = webView.getSettings()
                    if (webSettings != null) {
                        // Shared WebView settings are applied only when an activity exists; image
                        // loading and zoom controls are set either way.
                        if (activity != null) {
                            CommonWebViewSettings.setWebViewSettings(webSettings, activity)
                        }
                        webSettings.setLoadsImagesAutomatically(true)
                        webSettings.setBuiltInZoomControls(false)
                    }
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    val cookie = Utility.getCookie()
                    // The cookie is set only when one exists, once for the bare url with a Domain
                    // attribute and once for the scheme-and-domain form, then flushed so the
                    // WebView sees it.
                    if (cookie != null) {
                        val url = Engage.url
                        cookieManager.setCookie(url, "$cookie; Domain=$url")
                        cookieManager.setCookie("https://${Engage.domain}.${Engage.url}/", cookie)
                        CookieManager.getInstance().flush()
                    }
                    cookieManager.setAcceptThirdPartyCookies(webView, true)
                    webView
                }
            9 -> {
                val value = p1 as Boolean
                val intValue = target as THForgotPasswordViaAPI
                // The Boolean argument is not read; going back is always allowed here.
                intValue.canGoBack = true
                Unit
            }
            10 -> {
                val it = p1 as String
                val navHostController = target as NavHostController
                // The String argument is not read; every call navigates to the SMS OTP
                // destination.
                navHostController.navigate(SmsOtpUI)
                Unit
            }
            11 -> {
                val value = p1 as Boolean
                val it = target as AddMyAvailabilityActivity
                // Unlike selector 9, this copies the Boolean argument into canGoBack, so it can
                // also block going back.
                it.canGoBack = value
                Unit
            }
            12 -> {
                val it = p1 as ActivityResult
                val moved = target as MyAttendanceViewModel
                // -1 is the platform result code for a successful activity result; the list is
                // reloaded only then.
                if (it.resultCode == -1) {
                    moved.getList(true)
                }
                Unit
            }
            13 -> {
                val position = p1 as Int
                val it = target as UACApprovalModuleState.ShowData
                // Maps a list position to the question id at that index in the shown data, so an
                // out-of-range position throws.
                it.dataList.get(position).queId
            }
            14 -> {
                val it = p1 as LazyListScope
                val moved = target as ColorModel
                // Emits seven placeholder shimmer cards, all coloured by the same ColorModel.
                it.items(
                    7,
                    itemContent = composableLambdaInstance(
                        -2138996663,
                        true,
                        ShimmerCardItem(moved)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }
            15 -> {
                val it = p1 as Throwable?
                val intValue = target as HttpClient
                // The engine is cancelled only when the completion carries a throwable; normal
                // completion leaves it running.
                if (it != null) {
                    intValue.engine.cancel()
                }
                Unit
            }
            17 -> {
                val it = p1 as Throwable?
                val attribute = target as HttpClientEngine
                // The engine is closed whether or not a cause is given.
                attribute.close()
                Unit
            }
            18 -> {
                val value = p1 as Throwable?
                val attribute = target as ResponseBody?
                if (attribute != null) {
                    attribute.close()
                }
                Unit
            }
            19 -> {
                val it = p1 as Throwable?
                val attribute = target as MultipartEvent.MultipartPart
                if (it != null) {
                    // Headers are released only on failure; getCompleted requires the headers
                    // deferred to have already completed.
                    attribute.headers.getCompleted().release()
                }
                Unit
            }
            20 -> {
                val it = p1 as Sink
                val key = target as CertificateAndKey?
                val array = key?.certificateChain ?: emptyArray<X509Certificate>()
                it.writeTLSCertificates(array)
                Unit
            }
            21 -> {
                val it = p1 as Sink
                val attribute = target as Buffer
                it.writePacket(attribute)
                Unit
            }
            23 -> {
                val it = p1 as Sink
                val attribute = target as Source
                it.writePacket(attribute)
                Unit
            }
            24 -> {
                val it = p1 as Source
                // All remaining bytes of the source are read and fed into the signature in one
                // update.
                val moved = it.readByteArray()
                (target as Signature).update(moved)
                Unit
            }
            25 -> {
                val it = p1 as Throwable?
                val attribute = target as CompletableJob
                // The job is cancelled regardless of the cause passed in.
                attribute.cancel()
                Unit
            }
            26 -> {
                // A collection that contains itself prints a placeholder for that element instead
                // of recursing forever in toString.
                if (p1 === target as AbstractCollection<*>) "(this Collection)" else p1.toString()
            }
            27 -> {
                val it = p1 as MutableMap.MutableEntry<*, *>
                val attribute = target as AbstractMap<*, *>
                // Key and value are each checked against the map itself, so a self-referencing
                // entry renders as "(this Map)=..." instead of recursing.
                val moved =
                    StringBuilder().append(if (it.key === attribute) "(this Map)" else it.key.toString())
                        .append('=')
                        .append(if (it.value === attribute) "(this Map)" else it.value.toString())
                        .toString()
                moved
            }
            else -> {
                // Any selector without a branch above, including the gaps in numbering, treats
                // target as a Class and reports whether the argument is an instance of it.
                val it = target as Class<*>
                it.isInstance(p1)
            }
        }
    }
}
