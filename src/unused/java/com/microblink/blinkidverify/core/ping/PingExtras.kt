package com.microblink.blinkidverify.core.ping

import java.util.Locale
import kotlin.math.max

internal class PingExtras () {
    companion object {
        private const val LIST_VALUES_LIMIT = 20
        private const val TIME_KEY_SUFFIX = "Time"
    }

    private val extraListsWithTimes: MutableMap<String, MutableList<String>> = HashMap()
    private val extraValues: MutableMap<String, String> = HashMap()
    private var firstTimestamp = 0L

    fun addExtraValueToList(listKey: String, value: String) {
        var listValues = extraListsWithTimes[listKey]
        var timeValues = extraListsWithTimes["$listKey$TIME_KEY_SUFFIX"]
        if (listValues == null || timeValues == null) {
            // Double-checked creation so two threads never make separate lists for one key; the
            // lock is on the class object, shared with every other holder of that lock.
            synchronized(PingRepository::class.java) {
                listValues = extraListsWithTimes[listKey]
                timeValues = extraListsWithTimes["$listKey$TIME_KEY_SUFFIX"]
                if (listValues == null || timeValues == null) {
                    if (extraListsWithTimes.isEmpty()) {
                        // Times are measured from the first list entry; the start is reset only
                        // when no lists exist, so after clear() the next entry starts again at
                        // zero.
                        firstTimestamp = System.currentTimeMillis()
                    }
                    listValues = mutableListOf<String>().also { extraListsWithTimes[listKey] = it }
                    timeValues = mutableListOf<String>().also { extraListsWithTimes["$listKey$TIME_KEY_SUFFIX"] = it }
                }
            }
        }
        listValues?.add(value)
        // add timestamp when this event occurred relative to the first event in the sequence. timestamp is in seconds, rounded to two decimal places
        timeValues?.add(String.format(Locale.US, "%.2f", (System.currentTimeMillis() - firstTimestamp) / 1000f))
    }

    fun setExtraValue(key: String, value: String) {
        extraValues[key] = value
    }

    fun isEmpty() = extraListsWithTimes.isEmpty() && extraValues.isEmpty()

    fun toPingExtraMap(): Map<String, String> {
        val extras = HashMap<String, String>()
        // first add all raw values. potential collisions with joined list values with the same key are solved by overriding raw values with joined list values
        extras.putAll(extraValues)
        extraListsWithTimes.forEach { (key, values) ->
            // only take the last LIST_VALUES_LIMIT values if the list exceeds that size
            val limitedValues = values.subList(max(0, values.size - LIST_VALUES_LIMIT), values.size)
            extras[key] = limitedValues.joinToString(",")
        }
        return extras
    }

    fun clear() {
        extraListsWithTimes.clear()
        extraValues.clear()
    }
}
