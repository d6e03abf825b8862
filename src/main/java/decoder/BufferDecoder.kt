package decoder

import androidx.media3.decoder.DecoderException
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.decoder.SimpleDecoder

/**
 * A media3 decoder whose output comes in [DecoderBufferImpl]s; a released output buffer comes back
 * here (releaseOutputBuffer is public so the buffers' owner can hand it on).
 */
@androidx.media3.common.util.UnstableApi
abstract class BufferDecoder(
    inputBuffers: Array<DecoderInputBuffer>,
    outputBuffers: Array<DecoderBufferImpl>,
) : SimpleDecoder<DecoderInputBuffer, DecoderBufferImpl, DecoderException>(inputBuffers, outputBuffers) {

    public override fun releaseOutputBuffer(outputBuffer: DecoderBufferImpl) {
        super.releaseOutputBuffer(outputBuffer)
    }
}
