/*
 * Serves as a one-argument callback whose branch is chosen by variant, with value, first and
 * second read differently per branch. Variant 0 fills a GraphicsLayerScope: one State drives both
 * scale axes, another drives alpha, and value supplies the transform origin. Other variants copy a
 * ByteBuffer to a WritableByteChannel under a cap: value is the total byte allowance, first is a
 * running written count that each call advances, and second is the channel.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.WritableByteChannel

import kotlin.jvm.internal.Ref

class LayerBlockOrChannelCopy(
    private val variant: Int,
    private val value: Long,
    private val first: Any,
    private val second: Any
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (variant) {
            0 -> {
                val receiver = arg as GraphicsLayerScope
                val zoomV = first as State<Float>
                val alphaV = second as State<Float>
                receiver.scaleX = zoomV.value
                receiver.scaleY = zoomV.value
                receiver.alpha = alphaV.value
                // value holds the transform origin as two packed float bit patterns
                receiver.transformOrigin = TransformOrigin(
                    Float.fromBits((value shr 32).toInt()),
                    Float.fromBits((value and 0xFFFFFFFFL).toInt())
                )
            }
            else -> {
                val src = arg as ByteBuffer
                val w = first as Ref.LongRef
                val left = value - w.element
                val out = second as WritableByteChannel
                // Example: a cap of 100 with 90 written leaves 10, so with 25 bytes remaining the
                // limit is cut to position+10, 10 bytes are written and 15 stay in src for the
                // caller.
                if (left < src.remaining()) {
                    // Write only the bytes still allowed, then restore the original limit
                    val limit = src.limit()
                    (src as Buffer).limit(src.position() + left.toInt())
                    while (src.hasRemaining()) {
                        out.write(src)
                    }
                    (src as Buffer).limit(limit)
                    w.element += left
                } else {
                    var written = 0L
                    while (src.hasRemaining()) {
                        written += out.write(src).toLong()
                    }
                    w.element += written
                }
            }
        }
    }
}
