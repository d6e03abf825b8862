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

// Runs one of several bundled lambda bodies, selected by [a], on the captured values [c] and [d].
public class a_2(
    @JvmField public val a: Int,
    @JvmField public val c: Any?,
    @JvmField public val d: Any?,
) : () -> Any? {

    /**
     * The arguments are reordered: i becomes a, serializer becomes c and s becomes d.
     */
    public constructor(s: String, serializer: KSerializer<*>, i: Int) : this(i, serializer, s)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val d = this.d
        val c = this.c
        when (a) {
            0 -> {
                (c as CIOEngine).i.remove(d as String)
                return Unit
            }
            1 -> return (c as WebSocketExtensionFactory<Any, WebSocketExtension<Any>>).install(d as Any.() -> Unit)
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
            3 -> {
                val descriptor = c as SerialDescriptor
                // Slot i holds the strategy's JSON name for element i.
                return Array(descriptor.elementsCount) { i ->
                    (d as JsonNamingStrategy).serialNameForJson(descriptor, i, descriptor.getElementName(i))
                }
            }
            4 -> {
                val serializer = c as SealedClassSerializer<*>
                return buildSerialDescriptor(
                    d as String,
                    PolymorphicKind.SEALED,
                    builder = q7.a_2(serializer, 0)
                )
            }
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
    }
}
