package decoder

import androidx.media3.decoder.DecoderOutputBuffer
import java.nio.ByteBuffer

/** An output buffer of a [BufferDecoder]; release() hands it back to its owner for reuse. */
@androidx.media3.common.util.UnstableApi
class DecoderBufferImpl(private val owner: Owner<DecoderBufferImpl>) : DecoderOutputBuffer() {

    /** The decoded bytes, when any. */
    @JvmField
    var data: ByteBuffer? = null

    override fun clear() {
        super.clear()
        data?.clear()
    }

    override fun release() {
        owner.releaseOutputBuffer(this)
    }
}
