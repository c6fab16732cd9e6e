package com.syvefen.readersfoodlog.data

import java.time.LocalDate
import java.time.LocalTime

/** Something logged at a time of one day: a photo or an activity. */
abstract class Entry {
    abstract val time: LocalTime
}

/** An activity; line is its place in the day's activity file, where Journal finds it again. */
data class ActivityEntry(
    override val time: LocalTime,
    val text: String,
    val line: Int,
) : Entry()

/** What one date holds: how many photos and activities, and the weight in kg if any. */
data class Day(
    val date: LocalDate,
    val photos: Int,
    val activities: Int,
    val weight: Double?,
)
