/*
 * Collects extra data for a ping: plain key-value pairs, plus keyed lists where each added value
 * is paired with an entry in a matching times list. Each time entry is the number of seconds since
 * the first list was created. toPingExtraMap flattens everything into strings, and clear empties
 * both maps so the next list restarts the clock.
 */
package com.microblink.core.ping

import java.util.Locale
import kotlin.math.max

internal class PingExtras {
    companion object {
        private const val LIST_VALUES_LIMIT = 20
        private const val TIME_KEY_SUFFIX = "Time"
    }

    /**
     * For key k, the values are stored under k and their times under k + "Time", so both lists
     * grow by one entry on each add.
     */
    private val extraListsWithTimes = HashMap<String, MutableList<String>>()
    private val extraValues = HashMap<String, String>()

    /**
     * Set when the first list is created into an empty map, so after clear the next list resets
     * it.
     */
    private var firstTimestamp = 0L

    fun addExtraValueToList(listKey: String, value: String) {
        var extraList = extraListsWithTimes[listKey]
        // For example, list key "state" gets its times stored under "stateTime".
        val extraTimeKey = "$listKey$TIME_KEY_SUFFIX"
        var extraListOfTimes = extraListsWithTimes[extraTimeKey]

        // if the list isn't already created, do it atomically
        if (extraList == null || extraListOfTimes == null) {
            // Locks the PingRepository class object and re-reads both lists under the lock, so
            // two callers racing on a new key create it once.
            synchronized(PingRepository::class.java) {
                extraList = extraListsWithTimes[listKey]
                extraListOfTimes = extraListsWithTimes[extraTimeKey]
                if (extraList == null || extraListOfTimes == null) {
                    // set first timestamp if no values exist yet
                    if (extraListsWithTimes.isEmpty()) {
                        firstTimestamp = System.currentTimeMillis()
                    }
                    // initialize lists
                    extraList = ArrayList()
                    extraListsWithTimes[listKey] = extraList
                    extraListOfTimes = ArrayList()
                    extraListsWithTimes[extraTimeKey] = extraListOfTimes
                }
            }
        }

        // add value and current time
        extraList?.add(value)

        // get passed seconds from initialization
        extraListOfTimes?.let { list ->
            val secondsPassed = (System.currentTimeMillis() - firstTimestamp) / 1000f
            val formatted = String.format(Locale.US, "%.2f", secondsPassed)
            list.add(formatted)
        }
    }

    fun setExtraValue(key: String, value: String) {
        extraValues[key] = value
    }

    fun isEmpty(): Boolean {
        return extraListsWithTimes.isEmpty() && extraValues.isEmpty()
    }

    fun clear() {
        extraListsWithTimes.clear()
        extraValues.clear()
    }

    /**
     * Returns extra objects as map<String, String> so it can be attached to ping
     */
    fun toPingExtraMap(): Map<String, String> {
        // List entries are written after plain values, so a list key overwrites a plain value with
        // the same name.
        val extraMap = HashMap(extraValues)
        for ((key, values) in extraListsWithTimes) {
            // Keeps only the last LIST_VALUES_LIMIT entries: with 25 values, subList(5, 25) keeps
            // 20. Values and times are trimmed the same way, so they stay paired.
            extraMap[key] = values.subList(max(0, values.size - LIST_VALUES_LIMIT), values.size)
                .joinToString(",")
        }
        return extraMap
    }
}
