/*
 * Exercises Journal, Backup and Pictures against the application context under Robolectric. The
 * tests check day summaries and entry order, weight and activity edits, and photo relabelling and
 * deletion. They also check the version counter, the item counts from a backup export and import,
 * and the scaling and caching of pictures. Most tests build their data with the two helpers below,
 * so dates are relative to the real current day.
 */
package com.syvefen.readersfoodlog.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(AndroidJUnit4::class)
class JournalTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val today = LocalDate.now()

    /**
     * Writes three bytes into the new file before addPhoto registers it, so each photo exists on
     * disk with content.
     */
    private fun photo(at: LocalDateTime) = Journal.newPhoto(context, at).also { it.writeBytes(byteArrayOf(1, 2, 3)); Journal.addPhoto(context, it) }

    /**
     * Gives two days of data: a weight two days ago, and today one activity (addActivity takes no
     * date) and two photos at 8:00 and 23:30.
     */
    private fun fill() {
        Journal.setWeight(context, today.minusDays(2), 70.0)
        Journal.addActivity(context, "Push")
        photo(today.atTime(8, 0))
        photo(today.atTime(23, 30))
    }

    @Test
    fun daysAreNewestFirstAndEntriesInTimeOrder() {
        fill()
        assertEquals(listOf(today, today.minusDays(2)), Journal.days(context).map { it.date })
        // Today should count two photos, one activity and no weight.
        assertEquals(Day(today, 2, 1, null), Journal.days(context).first())
        val entries = Journal.entries(context, today)
        assertEquals(entries.map { it.time }.sorted(), entries.map { it.time })
        // The meal is expected to follow the photo's time: 8:00 gives BREAKFAST and 23:30 gives
        // SNACK.
        assertEquals(listOf(Meal.BREAKFAST, Meal.SNACK), entries.filterIsInstance<PhotoEntry>().map { it.meal })
    }

    @Test
    fun weightIsReplacedAndDeleted() {
        Journal.setWeight(context, today, 72.0)
        Journal.setWeight(context, today, 71.5)
        Journal.setWeight(context, today.minusDays(1), 73.0)
        // The second value for today replaces the first, and weights come back oldest first.
        assertEquals(listOf(today.minusDays(1) to 73.0, today to 71.5), Journal.weights(context))
        Journal.setWeight(context, today, null)
        assertNull(Journal.weight(context, today))
        // Clearing a day's only item drops that day from days().
        assertEquals(listOf(today.minusDays(1)), Journal.days(context).map { it.date })
    }

    @Test
    fun activityIsEditedAndDeleted() {
        Journal.addActivity(context, "Push")
        Journal.addActivity(context, "Pull")
        // The destructuring relies on time order, so Push, added first, comes before Pull.
        val (push, pull) = Journal.entries(context, today).filterIsInstance<ActivityEntry>()
        Journal.editActivity(context, today, pull, "Legs")
        Journal.editActivity(context, today, push, null)
        assertEquals(listOf("Legs"), Journal.entries(context, today).map { (it as ActivityEntry).text })
        // An entry read before the file changed no longer matches its line, and is left alone.
        Journal.editActivity(context, today, pull, null)
        assertEquals(1, Journal.days(context).single().activities)
    }

    @Test
    fun photoIsRelabelledAndDeleted() {
        // The counter should rise once each for the add, the relabel and the delete, which is
        // three in all.
        val version = Journal.version.value
        val file = photo(today.atTime(8, 0))
        val entry = Journal.entries(context, today).single() as PhotoEntry
        Journal.relabel(context, entry, Meal.DINNER)
        // Relabelling keeps the time and the file and changes only the meal.
        assertEquals(PhotoEntry(entry.time, Meal.DINNER, file), Journal.entries(context, today).single())
        Journal.delete(context, entry)
        assertFalse(file.exists())
        assertEquals(emptyList<Day>(), Journal.days(context))
        assertEquals(version + 3, Journal.version.value)
    }

    @Test
    fun exportThenImportBringsEveryItemBackOnce() {
        fill()
        val zip = Uri.fromFile(File(context.cacheDir, "journal.zip"))
        val before = Journal.days(context) to Journal.entries(context, today).map { it.time }
        // Export is expected to report 5 for this data, and the import below 4; the test pins both
        // counts.
        assertEquals(5, Backup.export(context, zip))
        // Import then restores into empty storage, so the comparison shows what the archive alone
        // brings back.
        Journal.root(context).deleteRecursively()
        assertEquals(4, Backup.import(context, zip))
        assertEquals(before, Journal.days(context) to Journal.entries(context, today).map { it.time })
        // A second import of the same archive adds nothing, because every item is already present.
        assertEquals(0, Backup.import(context, zip))
    }

    @Test
    fun picturesAreScaledToTheWidthAndCached() {
        val file = File(context.cacheDir, "big.jpg")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        assertNull(Pictures.cached(file))
        val bitmap = Pictures.load(file, 100)!!
        // The width is cut from 400 to 100 and the aspect ratio is kept: 300 × 100 / 400 = 75.
        assertEquals(100 to 75, bitmap.width to bitmap.height)
        assertSame(bitmap, Pictures.cached(file))
    }

    @Test
    fun importTellsNoJournalFromFailure() {
        val other = File(context.cacheDir, "other.zip")
        ZipOutputStream(other.outputStream()).use { it.putNextEntry(ZipEntry("notes/a.txt")); it.write(1) }
        // An archive without the journal layout and an unreadable file give different result
        // codes.
        assertEquals(Backup.NOT_A_JOURNAL, Backup.import(context, Uri.fromFile(other)))
        assertEquals(Backup.FAILED, Backup.import(context, Uri.fromFile(File(context.cacheDir, "missing.zip"))))
    }
}
