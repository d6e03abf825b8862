package io.ktor.client.request.forms

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Outlined descriptor suppliers of the JSON element's descriptor, read lazily (defer). Kind 26:
 * JSON primitive; 27: JSON null; 28: JSON literal (a string-kind primitive); 29: JSON object.
 */
class SerialDescriptorLambda(@JvmField val kind: Int) : () -> SerialDescriptor {
    override fun invoke(): SerialDescriptor = when (kind) {
        26 -> JsonPrimitive.serializer().descriptor
        27 -> JsonNull.serializer().descriptor
        28 -> PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)
        else -> JsonObject.serializer().descriptor
    }
}
