/*
 * Holds a bounded, oldest-first log of HTTP records.
 */
package app.core.log.record

/**
 * Keeps the latest HTTP log records.
 */
object HttpLogHelper {
    private const val MAX_RECORDS = 500
    val records = ArrayDeque<String>()

    @JvmStatic
    @Synchronized
    fun onLogRecord(record: String) {
        // At 500 entries the oldest record is dropped first, so onLogRecord never grows the deque
        // past 500.
        if (records.size == MAX_RECORDS) records.removeFirst()
        records.addLast(record)
    }
}
