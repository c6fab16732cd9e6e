/*
 * Checks that Units parses and shows weights in kg and lb and rejects bad input, and that Labels
 * names a day relative to a given today.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import java.time.LocalDate

@RunWith(AndroidJUnit4::class)
class LabelsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun unitsRoundTripInKgAndLbAndRejectJunk() {
        // Spaces around the value and a comma as the decimal mark are accepted.
        assertEquals("72.5 kg", Units.show(context, Units.parse(" 72,5 ", false), false))
        assertEquals("159.8 lb", Units.show(context, Units.parse("159.8", true), true))
        // A value parsed as pounds comes back in kilograms: 159.8 lb is about 72.48 kg.
        assertEquals(72.48, Units.parse("159.8", true)!!, 0.01)
        assertEquals("−1.5 kg", Units.show(context, -1.5, false, signed = true))
        // The value 0.2 kg is about 0.44 lb, which is shown to one decimal with an explicit plus
        // sign.
        assertEquals("+0.4 lb", Units.show(context, 0.2, true, signed = true))
        // Empty text, text that is not a number, zero, negative values and NaN all give null.
        listOf("", "abc", "0", "-70", "NaN").forEach { assertNull(it, Units.parse(it, false)) }
    }

    @Test
    fun dayIsTodayYesterdayOrTheDate() {
        // A fixed date keeps the labels independent of the clock.
        val today = LocalDate.of(2026, 3, 10)
        assertEquals("Today", Labels.day(context, today, today))
        assertEquals("Yesterday", Labels.day(context, today.minusDays(1), today))
        assertEquals("Mar 8, 2026", Labels.day(context, today.minusDays(2), today))
    }
}
