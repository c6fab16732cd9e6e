/*
 * Holds one photo log entry: its time, meal slot and image file.
 */
package com.syvefen.readersfoodlog.data

import java.io.File
import java.time.LocalTime

/**
 * The meal is passed in separately, so it need not match Meal.at(time).
 */
data class PhotoEntry(
    override val time: LocalTime,
    val meal: Meal,
    val file: File,
) : Entry()
