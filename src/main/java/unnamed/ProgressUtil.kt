/*
 * Wraps okio streams so each write or read reports the cumulative byte count to a callback, on the
 * thread doing the I/O.
 */
package unnamed

import okio.Buffer
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Sink
import okio.Source

object ProgressUtil {
    /** A sink that reports the running count of bytes written. */
    @JvmStatic
    fun wrapSink(sink: Sink, onBytes: (Long) -> Unit): Sink = object : ForwardingSink(sink) {
        // The count belongs to this wrapper alone.
        private var total = 0L
        override fun write(source: Buffer, byteCount: Long) {
            // Counted only after the write returns, so a failed write adds nothing; writes of 8192
            // and then 100 bytes report 8192, then 8292.
            super.write(source, byteCount)
            total += byteCount
            onBytes(total)
        }
    }

    /** A source that reports the running count of bytes read. */
    @JvmStatic
    fun wrapSource(source: Source, onBytes: (Long) -> Unit): Source = object : ForwardingSource(source) {
        private var total = 0L
        override fun read(sink: Buffer, byteCount: Long): Long {
            val read = super.read(sink, byteCount)
            // -1 marks the end of the source; it adds nothing and triggers no callback.
            if (read != -1L) {
                total += read
                onBytes(total)
            }
            return read
        }
    }
}
