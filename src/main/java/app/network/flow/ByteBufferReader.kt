/*
 * Fetches one byte from the shared buffer after requesting index plus one bytes from the source.
 */
package app.network.flow

import java.nio.ByteBuffer

class ByteBufferReader(
  private val source: ByteSource,
  private val buffer: ByteBuffer
) {
  private var startIndex = 0

  suspend fun readByteAt(index: Int): Byte {
    startIndex = index
    source.read(startIndex + 1)

    return buffer[startIndex]
  }
}
