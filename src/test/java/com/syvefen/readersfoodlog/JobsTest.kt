package com.syvefen.readersfoodlog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.syvefen.readersfoodlog.data.ActivityEntry
import com.syvefen.readersfoodlog.data.Journal
import com.syvefen.readersfoodlog.data.Meal
import com.syvefen.readersfoodlog.data.PhotoEntry
import com.syvefen.readersfoodlog.ui.Labels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Each job of the app, used from MainActivity as a person would. */
@RunWith(AndroidJUnit4::class)
class JobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val today = LocalDate.now()
    private val context get() = rule.activity
    private val HM = DateTimeFormatter.ofPattern("HH:mm")

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun shows(text: String) = assertTrue(text, rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty())
    private fun gone(text: String) = rule.onNodeWithText(text).assertDoesNotExist()
    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun homeOpensSettingsAndPastDays() {
        shows("Food log")
        shows("nothing yet")
        tap("Settings")
        shows("Export journal")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        Journal.setWeight(context, today.minusDays(3), 70.0)
        rule.waitForIdle()
        shows("70.0 kg")
        tap(Labels.day(context, today.minusDays(3), today))
        shows(today.minusDays(3).toString())
        gone("◉  Photograph")
        // The past day's weight row sets that date's weight.
        tap("70.0 kg")
        type("71")
        tap("OK")
        assertEquals(71.0, Journal.weight(context, today.minusDays(3)))
        // Back pops to home; back on home leaves.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        shows("Food log")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun logsActivities() {
        tap("✎  Activity")
        listOf("Strength training", "Push", "Pull", "Legs", "Back", "Abs", "Intense cardio", "Endurance").forEach(::shows)
        tap("Push")
        shows("1 activity")
        tap("✎  Activity")
        tap("Other…")
        type("Swim")
        tap("OK")
        tap("✎  Activity")
        tap("Other…")
        type("Nap")
        tap("Cancel")
        shows("2 activities")
        assertEquals(listOf("Push", "Swim"), Journal.entries(context, today).map { (it as ActivityEntry).text })
        // A day's activity menu changes its text and deletes it.
        tap("Today")
        tap(HM.format(Journal.entries(context, today).last().time) + " · Swim")
        tap("Change text")
        type("Run")
        tap("OK")
        val run = HM.format(Journal.entries(context, today).last().time) + " · Run"
        tap(run)
        tap("Delete")
        gone(run)
        assertEquals(listOf("Push"), Journal.entries(context, today).map { (it as ActivityEntry).text })
    }

    @Test
    fun weighs() {
        Journal.setWeight(context, today.minusDays(10), 73.0)
        tap("⚖  Weight")
        shows("Weight in kg · last 73.0 kg")
        type("junk")
        tap("OK")
        shows("Weight in kg · last 73.0 kg")
        type("72.5")
        tap("OK")
        rule.onNode(hasText("72.5 kg") and hasText("Today")).assertExists()
        val tenDays = Labels.day(context, today.minusDays(10), today)
        shows("−0.5 kg · $tenDays → Today")
        listOf("90 days", "A year", "All", "30 days").forEach(::tap)
        shows("90 days")
        tap(tenDays)
        tap("Change")
        type("74")
        tap("OK")
        assertEquals(74.0, Journal.weight(context, today.minusDays(10)))
        tap(tenDays)
        tap("Delete")
        gone(tenDays)
        shows("The curve shows once two weights are logged in this span.")
    }

    @Test
    fun photographsSharesRelabelsAndDeletes() {
        tap("◉  Photograph")
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, started.component!!.className)
        // A cancelled capture files nothing.
        capture(started, Activity.RESULT_CANCELED)
        assertEquals(emptyList<File>(), Journal.root(context).walk().filter { it.isFile }.toList())
        capture(started, Activity.RESULT_OK)
        shows("1 photo")
        val photo = Journal.entries(context, today).single() as PhotoEntry
        val meal = Labels.meal(context, photo.meal)
        tap("Today")
        shows(HM.format(photo.time).let { "   $it" })
        tap(meal)
        val other = Meal.entries.first { it != photo.meal }
        tap("○ " + Labels.meal(context, other))
        gone(meal)
        tap(Labels.meal(context, other))
        tap("Share")
        val chooser = shadowOf(rule.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("content://com.syvefen.readersfoodlog.files/journal/$today/${photo.file.name}",
            send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString())
        tap(Labels.meal(context, other))
        tap("Delete")
        tap("Delete for good")
        gone(Labels.meal(context, other))
        assertTrue(!photo.file.exists())
    }

    /** Runs CaptureActivity; the camera app writes a small JPEG when it answers OK. */
    private fun capture(start: Intent, result: Int) {
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, start).setup().get()
        val camera = shadowOf(capture).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        if (result == Activity.RESULT_OK) {
            val out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            capture.contentResolver.openOutputStream(out)!!.use {
                Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it)
            }
        }
        shadowOf(capture).receiveResult(camera.intent, result, null)
        assertTrue(capture.isFinishing)
        rule.waitForIdle()
    }

    @Test
    fun exportsAndImports() {
        Journal.addActivity(context, "Push")
        Journal.setWeight(context, today, 72.0)
        val zip = Uri.fromFile(File(context.cacheDir, "backup.zip"))
        tap("Settings")
        answer("Export journal", zip, "Journal exported.")
        Journal.root(context).deleteRecursively()
        answer("Import journal", zip, "Imported 2 items.")
        assertEquals(72.0, Journal.weight(context, today))
        answer("Import journal", zip, "Nothing new to import.")
    }

    @Test
    fun settingsChangeTheScreensAndSurviveARestart() {
        Journal.setWeight(context, today, 72.5)
        tap("Settings")
        listOf("Light" to "Dark", "M" to "L", "sans-serif" to "serif", "kg" to "lb", "On" to "Off").forEach { (from, to) ->
            rule.onNodeWithText(from).performScrollTo().performClick()
            shows(to)
        }
        rule.activityRule.scenario.recreate()
        shows("159.8 lb")
        val title = rule.onNodeWithText("Food log").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult]
            .action!!.let { get -> mutableListOf<TextLayoutResult>().also { get(it) }.single().layoutInput.style }
        assertEquals(26.4f, title.fontSize.value, 0.01f)
        assertEquals(FontFamily.Serif, title.fontFamily)
        tap("Settings")
        listOf("Dark", "L", "serif", "lb", "Off").forEach(::shows)
    }

    /** Taps a row that asks for a document, answers with uri and waits for the notice. */
    private fun answer(row: String, uri: Uri, notice: String) {
        tap(row)
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitUntil(5000) { rule.onAllNodesWithText(notice).fetchSemanticsNodes().isNotEmpty() }
    }
}
