package descriptors

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonArray

/** Kind 0: the descriptor of a JSON array, read when the JSON element descriptor needs it. */
class ArrayDescriptorLambda(@JvmField val kind: Int) : () -> SerialDescriptor {
    override fun invoke(): SerialDescriptor = JsonArray.serializer().descriptor
}
