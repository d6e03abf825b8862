/*
 * Runs one of several fixed actions on a single argument, chosen by the constructor index: naming
 * the elements of a JSON element descriptor, formatting a JSON object entry as text, registering
 * definitions into a Koin module, or only checking the type of a request, URL, semantics or event
 * object. Most branches cast the argument first, so a value of the wrong type throws
 * ClassCastException before any work. Index 2 returns a string, any index outside 0 to 28 returns
 * a new LockFreeLinkedListHead, and the rest return Unit. The file-level suppression lets calls to
 * library members that are not normally visible, such as printQuoted, compile.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.setup

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextLayoutResult
import com.ms.assistantcore.nw.AppDatabase
import com.ms.assistantcore.nw.NetworkInterceptor
import com.ms.assistantcore.nw.repository.UserRepo
import com.ms.assistantcore.store.SettingPreference
import com.ms.assistantcore.ui.compose.MaGPTViewModel
import descriptors.ArrayDescriptorLambda
import factories.SettingPreferenceFactory
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.SerialDescriptorLambda
import io.ktor.events.EventDefinition
import io.ktor.http.URLBuilder
import io.ktor.http.content.KoinDefinitionLambda
import io.ktor.util.internal.LockFreeLinkedListHead
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.defer
import kotlinx.serialization.json.internal.printQuoted
import org.koin.core.definition.Definition
import org.koin.core.module.Module

// Several one-argument lambdas in one class; index picks which one runs.
class ConfigLambda(val index: Int) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(other: Any?): Any? = when(index) {
        0 -> {
            other as ClassSerialDescriptorBuilder
            Unit
        }
        1 -> {
            other as ClassSerialDescriptorBuilder
            // defer wraps each lambda so its descriptor is built only when first needed, which
            // lets descriptors refer to one another without building them all up front.
            other.element("JsonPrimitive", defer(SerialDescriptorLambda(26) as () -> SerialDescriptor))
            other.element("JsonNull", defer(SerialDescriptorLambda(27) as () -> SerialDescriptor))
            other.element("JsonLiteral", defer(SerialDescriptorLambda(28) as () -> SerialDescriptor))
            other.element("JsonObject", defer(SerialDescriptorLambda(29) as () -> SerialDescriptor))
            // Element order fixes the indexes: JsonPrimitive is element 0 and JsonArray is element
            // 4.
            other.element("JsonArray", defer(ArrayDescriptorLambda(0) as () -> SerialDescriptor))
            Unit
        }
        2 -> {
            other as Map.Entry<String, JsonElement>
            buildString {
                // printQuoted writes the key in double quotes with JSON escaping, then the value's
                // toString follows the colon, so key a and value 1 give "a":1.
                printQuoted(other.key)
                append(':')
                append(other.value)
            }
        }
        3 -> {
            other as SemanticsPropertyReceiver
            Unit
        }
        4 -> {
            // Indexes 4 and 5 do no cast, so any argument, null included, is accepted.
            Unit
        }
        5 -> {
            Unit
        }
        6 -> {
            other as Module
            // factory yields a new instance on each resolution, while single in indexes 7 to 10
            // keeps one shared instance per Koin container.
            other.factory(definition = KoinDefinitionLambda(28) as Definition<MaGPTViewModel>)
            Unit
        }
        7 -> {
            other as Module
            // Generic type arguments are erased at runtime, so this cast to Definition checks
            // nothing about AppDatabase.
            other.single(definition = KoinDefinitionLambda(27) as Definition<AppDatabase>)
            Unit
        }
        8 -> {
            other as Module
            other.single(definition = KoinDefinitionLambda(29) as Definition<UserRepo>)
            Unit
        }
        9 -> {
            other as Module
            other.single(definition = SettingPreferenceFactory(0) as Definition<SettingPreference>)
            Unit
        }
        10 -> {
            other as Module
            other.single(definition = KoinDefinitionLambda(26) as Definition<NetworkInterceptor>)
            Unit
         }

        11 -> {
            // Indexes 11 to 26 only check that the argument is an HttpRequestBuilder and leave it
            // unchanged.
            other as HttpRequestBuilder
            Unit
        }

        12 -> {
            other as HttpRequestBuilder
            Unit
        }

        13 -> {
            other as HttpRequestBuilder
            Unit
        }

        14 -> {
            other as HttpRequestBuilder
            Unit
        }

        15 -> {
            other as HttpRequestBuilder
            Unit
        }

        16 -> {
            other as HttpRequestBuilder
            Unit
        }

        17 -> {
            other as HttpRequestBuilder
            Unit
        }

        18 -> {
            other as HttpRequestBuilder
            Unit
        }
        19 -> {
            other as HttpRequestBuilder
            Unit
        }
        20 -> {
            other as HttpRequestBuilder
            Unit
        }
        21 -> {
            other as HttpRequestBuilder
            Unit
        }
        22 -> {
            other as HttpRequestBuilder
            Unit
        }
        23 -> {
            other as HttpRequestBuilder
            Unit
        }
        24 -> {
            other as HttpRequestBuilder
            Unit
        }
        25 -> {
            other as HttpRequestBuilder
            Unit
        }
        26 -> {
            other as HttpRequestBuilder
            Unit
        }
        27 -> {
            other as URLBuilder
            Unit
        }
        28 -> {
            other as URLBuilder
            Unit
        }
        else -> {
            // The Unit type argument is erased and not checked, and each call returns a fresh
            // empty list head.
            other as EventDefinition<Unit>
            LockFreeLinkedListHead()
        }
    }
}
