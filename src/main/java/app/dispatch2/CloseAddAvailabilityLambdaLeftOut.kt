/*
 * Runs one step chosen by selector and returns its result. Selectors 1 and 22 write into the Sink
 * passed as p1, 4 takes an IOException, 16 installs a plugin into the HttpClient passed as p1, and
 * 28 turns a KTypeProjection into text. The selector also fixes the type of target, and each
 * branch casts it, so a target of the wrong type throws ClassCastException. Selectors 1, 4, 16 and
 * 22 return Unit, 28 returns a String and any other selector returns null. The file-level
 * suppression lets these branches reach library members that Kotlin visibility would otherwise
 * hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
// Library code that was merged into CloseAddAvailabilityLambda (selectors 1, 4, 16, 22 and 28): ktor's TLS
// cipher and handshake, coil's disk cache journal, ktor's client plugin configuration and Kotlin's type
// reference printer, which those libraries run themselves. Moved here verbatim from
// CloseAddAvailabilityLambda.invoke(); this file is left out of the build (tools/left-out.txt) because it
// reads private library members (CBCCipher.sendCipher, DiskLruCache.hasJournalErrors,
// HttpClientConfig.pluginConfigurations, TLSClientHandshake.config/clientSeed, TypeReference.asString).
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

internal fun CloseAddAvailabilityLambda.invokeLibrarySelector(p1: Any?): Any? {
    return when (selector) {
            1 -> {
                    val it = p1 as Sink
                    val intValue = target as CBCCipher
                    // writeFully writes every byte of sendCipher's iv into the sink, with nothing
                    // written before them.
                    it.writeFully(intValue.sendCipher.iv)
                    Unit
                }
            4 -> {
                    val it = p1 as IOException?
                    val attribute = target as DiskLruCache
                    // The flag is set whatever exception arrives, a null one included.
                    attribute.hasJournalErrors = true
                    Unit
                }
            16 -> {
                val it = p1 as HttpClient
                // The map of installed plugins is found under PLUGIN_INSTALLED_LIST.
                // BrandingDefaultFactory(19) makes it only when it is absent, so every plugin
                // installed into one client shares one map.
                val attribute =
                    it.attributes.computeIfAbsent(PLUGIN_INSTALLED_LIST, BrandingDefaultFactory(19))
                // The configuration block registered under this plugin's key must exist. When the
                // client's config holds none, !! throws NullPointerException.
                val intValue = it.config.pluginConfigurations.get(
                    (target as HttpClientPlugin<Any, Any>).key
                )!!
                // prepare turns the configuration block into the plugin instance. The instance is
                // installed into the client before it is recorded under its key, so an install
                // that throws leaves no entry in the map.
                val moved =
                    (target as HttpClientPlugin<Any, Any>).prepare(intValue as Function1<Any?, Unit>)
                (target as HttpClientPlugin<Any, Any>).install(moved, it)
                attribute.put((target as HttpClientPlugin<Any, Any>).key, moved)
                Unit
            }
            22 -> {
                val it = p1 as Sink
                // The client hello always names TLS 1.2. It takes the cipher suites and the server
                // name from the handshake's config, and clientSeed from the handshake itself.
                val tls12 = TLSVersion.TLS12
                val attribute = target as TLSClientHandshake
                val cipherSuites = attribute.config.cipherSuites
                val moved = ByteArray(32)
                val cipherSuites2 = attribute.clientSeed
                val keyExchange = attribute.config.serverName
                it.writeTLSClientHello(
                    tls12,
                    cipherSuites,
                    cipherSuites2,
                    moved,
                    keyExchange
                )
                Unit
            }
            28 -> {
                val moved = p1 as KTypeProjection
                // A projection with null variance is a star projection and prints as "*".
                // Otherwise the variance word goes before the type text: with a type that prints
                // as Foo, IN gives "in Foo", OUT gives "out Foo" and INVARIANT gives just "Foo".
                if (moved.variance == null) {
                    "*"
                } else {
                    // A TypeReference prints through asString(true), and any other type prints
                    // through toString().
                    val typeString = (moved.type as? TypeReference)?.asString(true) ?: moved.type.toString()
                    when (moved.variance) {
                        KVariance.INVARIANT -> typeString
                        KVariance.IN -> "in $typeString"
                        KVariance.OUT -> "out $typeString"
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            else -> null
        }
}
