/*
 * Wraps one of two fixed operations in a no-argument function object, with the integer selector a
 * choosing the body and c and d as its inputs. invoke reads c and d into locals, casts them to
 * what the chosen branch needs and returns that branch's result. The secondary constructor
 * reorders its arguments, so (s, serializer, i) gives a = i, c = serializer and d = s.
 */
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

    public constructor(s: String, serializer: KSerializer<*>, i: Int) : this(i, serializer, s)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val d = this.d
        val c = this.c
        when (a) {
            // A c or d of the wrong type fails here with ClassCastException when invoked, not at
            // construction.
            1 -> return (c as WebSocketExtensionFactory<Any, WebSocketExtension<Any>>).install(d as Any.() -> Unit)
            3 -> {
                val descriptor = c as SerialDescriptor
                // The array has one JSON name per element, in element order; a descriptor with
                // three elements gives three names, and one with none gives an empty array.
                return Array(descriptor.elementsCount) { i ->
                    (d as JsonNamingStrategy).serialNameForJson(descriptor, i, descriptor.getElementName(i))
                }
            }
            // Selectors 0, 2, 4, 5 and any other are library code, left out of the build (a_2LeftOut.kt).
            else -> throw IllegalArgumentException("selector $a")
        }
    }
}
