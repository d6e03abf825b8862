// Library code that was merged into a_2 (selectors 0, 2, 4, 5 and the last branch): the Ktor CIO
// engine's endpoint removal and kotlinx.serialization's JSON name map, sealed, enum and object
// descriptor builders, which those libraries run from their own classes. Moved here verbatim from
// a_2.invoke(); this file is left out of the build (tools/left-out.txt) because it names private or
// obfuscated library members (CIOEngine.i, kotlinx.serialization.json.internal.a, EnumSerializer.a/b,
// q7.a_2, kotlin.sequences.g_2).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package io.ktor.client.engine.cio

import io.ktor.websocket.WebSocketExtension
import io.ktor.websocket.WebSocketExtensionFactory
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.internal.namingStrategy

internal fun a_2.invokeLibrarySelector(): Any? {
    val d = this.d
    val c = this.c
    when (a) {
            // selector 0, from a_2.invoke()
            0 -> {
                (c as CIOEngine).i.remove(d as String)
                return Unit
            }
            // selector 2, from a_2.invoke()
            2 -> {
                val map = LinkedHashMap<String, Int>()
                val json = d as Json
                val descriptor = c as SerialDescriptor
                // Keys are lowercased only for enum descriptors when case-insensitive enum
                // decoding is enabled.
                val lowerCase = json.configuration.decodeEnumsCaseInsensitive &&
                    descriptor.kind == SerialKind.ENUM
                val strategy = descriptor.namingStrategy(json)
                for (index in 0 until descriptor.elementsCount) {
                    // singleOrNull yields null when an element carries more than one JsonNames, so
                    // none of its alternate names are registered.
                    val names = descriptor.getElementAnnotations(index)
                        .filterIsInstance<JsonNames>()
                        .singleOrNull()
                    if (names != null) {
                        for (name in names.names) {
                            kotlinx.serialization.json.internal.a(
                                map,
                                descriptor,
                                if (lowerCase) name.lowercase() else name,
                                index
                            )
                        }
                    }
                    // Lowercasing wins over the naming strategy. The element's own name is
                    // registered only when it is lowercased or renamed.
                    val name = when {
                        lowerCase -> descriptor.getElementName(index).lowercase()
                        strategy != null -> strategy.serialNameForJson(descriptor, index, descriptor.getElementName(index))
                        else -> null
                    }
                    if (name != null) {
                        kotlinx.serialization.json.internal.a(map, descriptor, name, index)
                    }
                }
                // An empty result is returned as the shared emptyMap instead of the allocated map.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            // selector 4, from a_2.invoke()
            4 -> {
                val serializer = c as SealedClassSerializer<*>
                return buildSerialDescriptor(
                    d as String,
                    PolymorphicKind.SEALED,
                    builder = q7.a_2(serializer, 0)
                )
            }
            // selector 5, from a_2.invoke()
            5 -> {
                val serializer = c as EnumSerializer<*>
                // b is returned when non-null. Otherwise a descriptor is built with one element
                // per entry of a, in the same order.
                return serializer.b ?: EnumDescriptor(d as String, serializer.a.size).apply {
                    for (entry in serializer.a) {
                        addElement(entry.name)
                    }
                }
            }
            // last branch (any other selector), from a_2.invoke()
            else -> {
                // Any selector other than 0 to 5 lands here.
                val serializer = c as ObjectSerializer<*>
                return buildSerialDescriptor(
                    d as String,
                    StructureKind.OBJECT,
                    builder = kotlin.sequences.g_2(serializer, 12)
                )
            }
    }
    return null
}
