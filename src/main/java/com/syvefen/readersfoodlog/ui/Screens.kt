/*
 * Draws the journal's three screens: a home list of logged days, a single day's entries and a
 * settings page. Each screen reads the Journal through the context and re-reads it when
 * Journal.version emits a new value. app.resumes is also used as a key, so the idea of "today" is
 * refreshed when it changes. The action bar and the activity logger share the app-level
 * activityPrompt flag: the bar only sets it, and the logger shows its menu while it is true. Any
 * screen that shows ActionBar must therefore also compose ActivityLogger. Settings changes go
 * through app.prefs, and every screen redraws from the settings flow.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.syvefen.readersfoodlog.App
import com.syvefen.readersfoodlog.CaptureActivity
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.ActivityEntry
import com.syvefen.readersfoodlog.data.Day
import com.syvefen.readersfoodlog.data.FontChoice
import com.syvefen.readersfoodlog.data.Journal
import com.syvefen.readersfoodlog.data.Meal
import com.syvefen.readersfoodlog.data.PhotoEntry
import com.syvefen.readersfoodlog.data.Pictures
import com.syvefen.readersfoodlog.data.Settings
import com.syvefen.readersfoodlog.data.TextSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * 24-hour time used for photo headers, activity rows and menu titles, e.g. 8:05 pm becomes 20:05.
 */
internal val HM = DateTimeFormatter.ofPattern("HH:mm")

/**
 * Starts CaptureActivity without waiting for a result, so a new photo shows up only when a screen
 * next reads the journal.
 */
fun photograph(context: Context) {
    context.startActivity(Intent(context, CaptureActivity::class.java))
}

/**
 * Lists today and then every past day that Journal.days returns, in that order, with a one-line
 * summary each (HomeScreenContent); the action bar stays pinned below the list.
 */
@Composable
fun HomeScreen(nav: Nav, app: App) {
    val context = LocalContext.current
    val version by Journal.version.collectAsState()
    val resumes by app.resumes
    // Keying on version and resumes lets the date move past midnight once the app resumes or the
    // journal changes; otherwise the action bar would keep showing the first day's weight.
    val today = remember(version, resumes) { LocalDate.now() }
    val days = remember(version, today) { Journal.days(context) }
    // This is null until something is logged today, so ActionBar gets a null weight and shows the
    // weight label instead.
    val day = days.find { it.date == today }
    val s = app.prefs.settings.collectAsState()

    Page {
        HomeScreenContent(nav, day, context, s, today, days, app)
    }

    // Composed after Page so its menu draws over the page; it only appears once the action bar
    // sets app.activityPrompt.
    ActivityLogger(app)
}

// One-line summary of a day: photos, activities and weight; null when it holds none.
internal fun Context.homeScreenSummary(s: State<Settings>, d: Day): String? =
    Labels.summary(
        this,
        d.photos,
        d.activities,
        d.weight?.let { Units.show(this, it, s.value.pounds) }
    )

/**
 * Two half-width rows, for activity and weight, sit above a full-width photograph tile, followed
 * by a spacer for the navigation bar. Each of the three tap handlers runs the tick from
 * rememberTick before its own action.
 */
@Composable
fun ActionBar(nav: Nav, app: App, weightToday: Double?) {
    val context = LocalContext.current
    val c = LocalColors.current
    val tick = rememberTick()
    Rule()
    val s by app.prefs.settings.collectAsState()
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        // Activity
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Side(false, false) {
                TextRow(
                    "✎  ${stringResource(R.string.activity)}",
                    value = LocalTypo.current.title
                ) {
                    tick()
                    // Only raises the shared flag; the ActivityLogger composed on the same screen
                    // reacts to it, so without that logger the tap shows nothing.
                    app.activityPrompt.value = true
                }
            }
        }

        // Weight
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            Side(false, false) {
                // Once a weight is logged today, it is shown in the chosen unit, kg or lb per
                // s.pounds; before that the row shows the weight label.
                TextRow(
                    weightToday?.let { Units.show(context, it, s.pounds) }
                        ?: "⚖  ${stringResource(R.string.weight)}",
                    value = LocalTypo.current.title
                ) {
                    tick()
                    nav.push(Screen.Weight)
                }
            }
        }
    }

    // Photograph
    Box(modifier = Modifier
        .fillMaxWidth()
        .tileCard(c.accent)
        .noRippleClickable {
            tick()
            photograph(context)
        }
        .padding(horizontal = if (c.tiles) rowPadH - tileGap else rowPadH, vertical = 30.dp), contentAlignment = Alignment.TopStart) {
        T("◉  ${stringResource(R.string.photograph)}", color = c.onAccent, maxLines = 1)
    }

    // An empty box padded by the navigation-bar insets, which keeps the tile above the system bar.
    Box(modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars))
}

/**
 * Shows a menu of eight preset activities plus an "other" entry. A preset is saved straight away
 * through Journal.addActivity; "other" opens a free-text prompt. The prompt is driven by local
 * state, separate from the app-level flag.
 */
@Composable
fun ActivityLogger(app: App) {
    val context = LocalContext.current
    var other by remember { mutableStateOf(false) }
    if (app.activityPrompt.value) {
        // The labels are resolved through stringResource, so the text saved is the label in the
        // current language; entries saved earlier keep their wording if the language changes
        // later.
        val options = listOf(
            R.string.act_strength, R.string.act_push, R.string.act_pull, R.string.act_legs,
            R.string.act_back, R.string.act_abs, R.string.act_intense, R.string.act_endurance
        ).map { stringResource(it) }
        // The third argument is the only place that clears app.activityPrompt.
        TextMenu(
            stringResource(R.string.activity_title),
            options.map { MenuItem(it) { Journal.addActivity(context, it) } },
            { app.activityPrompt.value = false },
            listOf(MenuItem(stringResource(R.string.act_other)) { other = true })
        )
    }
    // This is independent of activityPrompt, so the free-text prompt can stay open after the menu
    // flag is cleared. Done saves the text and closes the prompt; cancel closes it without saving.
    if (other) {
        TextPrompt(stringResource(R.string.activity_free), onDone = {
            Journal.addActivity(context, it)
            other = false
        }, onCancel = { other = false })
    }
}

/**
 * Shows one date's weight row and its entries. Each of five state values drives one overlay: the
 * photo menu, the delete confirmation, the activity menu, the text edit or the weight prompt. Each
 * overlay sets its own state back to false or null when it closes.
 */
@Composable
fun DayScreen(nav: Nav, app: App, date: LocalDate) {
    val context = LocalContext.current
    val version by Journal.version.collectAsState()
    val resumes by app.resumes
    // Keyed only on resumes, so after midnight and a resume, the previous day's screen no longer
    // counts as today and loses its action bar.
    val today = remember(resumes) { LocalDate.now() }
    // Re-read whenever version changes, so relabels, deletions and edits appear without leaving
    // the screen.
    val entries = remember(version, date) { Journal.entries(context, date) }
    var detail by remember { mutableStateOf<PhotoEntry?>(null) }
    var delete by remember { mutableStateOf<PhotoEntry?>(null) }
    var editing by remember { mutableStateOf<ActivityEntry?>(null) }
    var retext by remember { mutableStateOf<ActivityEntry?>(null) }
    var editWeight by remember { mutableStateOf(false) }
    val s by app.prefs.settings.collectAsState()
    val weight = remember(version, date) { Journal.weight(context, date) }

    // Back pops the nav stack instead of leaving the activity.
    BackHandler { nav.pop() }

    Page {
        Column(modifier = Modifier.fillMaxSize()) {
            ScreenTitle(date.toString(), onBack = { nav.pop() })
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                // The weight row is shown for every date, so a past day's weight can still be set
                // or changed through WeightPrompt.
                TextRow(
                    weight?.let { Units.show(context, it, s.pounds) }
                        ?: "⚖  ${stringResource(R.string.weight)}"
                ) { editWeight = true }
                entries.forEach { entry ->
                    when (entry) {
                        is PhotoEntry -> PhotoBlock(entry) { detail = entry }
                        is ActivityEntry -> TextRow(HM.format(entry.time) + " · " + entry.text) { editing = entry }
                    }
                }
            }
            // Journal.addActivity and photograph take no date, so the bar for logging new items is
            // only offered on today's page.
            if (date == today) ActionBar(nav, app, weight)
        }
    }

    if (date == today) ActivityLogger(app)

    if (editWeight) WeightPrompt(app, date) { editWeight = false }

    // The entry's current meal is marked with a filled dot and the others with hollow ones;
    // choosing one calls Journal.relabel with that meal.
    detail?.let { entry ->
        TextMenu(
            HM.format(entry.time),
            Meal.entries.map { kind ->
                MenuItem(
                    (if (kind == entry.meal) "● " else "○ ") + Labels.meal(context, kind)
                ) { Journal.relabel(context, entry, kind) }
            },
            { detail = null },
            listOf(
                MenuItem(stringResource(R.string.share)) {
                    sharePhoto(context, entry.file)
                },
                MenuItem(stringResource(R.string.delete)) { delete = entry }
            )
        )
    }
    // The cancel item does nothing itself; delete goes back to null only through the menu's
    // dismiss callback.
    delete?.let { entry ->
        TextMenu(
            stringResource(R.string.delete_photo_q),
            listOf(
                MenuItem(stringResource(R.string.delete_for_good)) {
                    Journal.delete(context, entry)
                },
                MenuItem(stringResource(R.string.action_cancel)) {}
            ),
            { delete = null }
        )
    }
    editing?.let { entry ->
        TextMenu(
            HM.format(entry.time) + " · " + entry.text,
            listOf(
                MenuItem(stringResource(R.string.change_text)) { retext = entry },
                MenuItem(stringResource(R.string.delete)) {
                    // Passing null as the new text deletes the activity; the prompt below passes a
                    // string to replace its text.
                    Journal.editActivity(context, date, entry, null)
                }
            ),
            { editing = null }
        )
    }
    // The prompt starts with the activity's current text.
    retext?.let { entry ->
        TextPrompt(
            stringResource(R.string.activity_free), initial = entry.text,
            onDone = {
                Journal.editActivity(context, date, entry, it)
                retext = null
            },
            onCancel = { retext = null }
        )
    }
}

/**
 * A header with the meal and time sits above the photo, drawn at full width. produceState starts
 * from Pictures.cached; only if that is null does it call Pictures.load on the IO dispatcher.
 * Until a bitmap arrives, a bordered 3:4 box takes its place.
 */
@Composable
internal fun PhotoBlock(entry: PhotoEntry, onClick: () -> Unit) {
    val context = LocalContext.current
    val c = LocalColors.current
    // The screen width in pixels, e.g. 411 dp at density 2.625 rounds to 1079 px; it is passed to
    // Pictures.load as the width.
    val widthPx = with(LocalDensity.current) {
        LocalConfiguration.current.screenWidthDp.dp.roundToPx()
    }
    // Keyed on entry.file, so a different file restarts the load, while the same file keeps the
    // bitmap it already has.
    val image by produceState(Pictures.cached(entry.file), entry.file) {
        if (value == null) value = withContext(Dispatchers.IO) { Pictures.load(entry.file, widthPx) }
    }
    Column(modifier = Modifier
        .fillMaxWidth()
        .tileCard()
        .noRippleClickable { onClick() }) {
        Row(
            modifier = Modifier
                .padding(horizontal = if (c.tiles) rowPadH - tileGap else rowPadH)
                .padding(top = 22.dp, bottom = 10.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            T(Labels.meal(context, entry.meal), size = LocalTypo.current.title, maxLines = 1)
            Small("   " + HM.format(entry.time), maxLines = 1)
        }
        image?.let {
            Image(
                bitmap = it.asImageBitmap(), contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(it.width.toFloat() / it.height),
                contentScale = ContentScale.FillWidth
            )
        } ?: Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .border(1.dp, c.rule)
        )
    }
}

/**
 * Shares a file through a FileProvider URI, whose authority, packageName + ".files", must match a
 * provider declared by the app.
 */
fun sharePhoto(context: Context, file: File) {
    val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
    // The MIME type is always image/jpeg, and the read-URI grant lets the receiving app open the
    // file.
    val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // Any exception from starting the chooser is discarded, so a failed share does nothing
    // visible.
    runCatching { context.startActivity(Intent.createChooser(intent, null)) }
}

/**
 * Holds export, import and display settings. Export and import use system document pickers and run
 * exportBackup or importBackup in a scope tied to this screen. The working and notice state
 * objects are handed to those, and this screen only reads them.
 */
@Composable
fun SettingsScreen(nav: Nav, app: App) {
    val context = LocalContext.current
    val s by app.prefs.settings.collectAsState()
    val typo = LocalTypo.current
    val scope = rememberCoroutineScope()
    // While working.value is true, both the export and import taps are ignored; this screen never
    // sets the value itself.
    val working = remember { mutableStateOf(false) }
    val notice = remember { mutableStateOf<String?>(null) }

    val export = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/zip")
    ) { target -> target?.let { scope.launch { exportBackup(context, working, it, notice) } } }
    val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { picked ->
        picked?.let { scope.launch { importBackup(context, working, it, notice) } }
    }

    BackHandler { nav.pop() }

    Page {
        Column(modifier = Modifier.fillMaxSize()) {
            ScreenTitle(stringResource(R.string.settings), onBack = { nav.pop() })
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Small(
                    stringResource(R.string.local_hint),
                    modifier = Modifier
                        .padding(horizontal = rowPadH)
                        .padding(top = 16.dp, bottom = 4.dp),
                    maxLines = 4
                )
                TextRow(
                    stringResource(if (working.value) R.string.working else R.string.export_journal),
                    hint = stringResource(R.string.export_hint),
                    value = typo.title
                ) { if (!working.value) export.launch("food-log-" + LocalDate.now() + ".zip") }
                TextRow(
                    stringResource(R.string.import_journal),
                    hint = stringResource(R.string.import_hint),
                    value = typo.title
                ) { if (!working.value) import.launch(arrayOf("application/zip", "application/octet-stream")) }
                // Shown only after exportBackup or importBackup puts a message in notice.
                notice.value?.let {
                    T(it, modifier = Modifier.padding(horizontal = rowPadH, vertical = 12.dp), size = typo.title)
                }
                Rule(modifier = Modifier.padding(vertical = 8.dp))
                TextRow(Labels.themeName(context, s.theme), hint = stringResource(R.string.colours)) {
                    app.prefs.nextTheme()
                }
                // Each tap moves the text size on by one, S → M → L → S.
                TextRow(when (s.textSize) {
                    TextSize.SMALL -> "S"; TextSize.MEDIUM -> "M"; TextSize.LARGE -> "L"
                }, hint = stringResource(R.string.text_size)) {
                    app.prefs.setTextSize(when (s.textSize) {
                        TextSize.SMALL -> TextSize.MEDIUM
                        TextSize.MEDIUM -> TextSize.LARGE
                        TextSize.LARGE -> TextSize.SMALL
                    })
                }
                // Each tap moves the font on by one, sans-serif → serif → mono → sans-serif.
                TextRow(when (s.font) {
                    FontChoice.SANS -> "sans-serif"; FontChoice.SERIF -> "serif"; FontChoice.MONO -> "mono"
                }, hint = stringResource(R.string.font)) {
                    app.prefs.setFont(when (s.font) {
                        FontChoice.SANS -> FontChoice.SERIF
                        FontChoice.SERIF -> FontChoice.MONO
                        FontChoice.MONO -> FontChoice.SANS
                    })
                }
                TextRow(
                    stringResource(if (s.pounds) R.string.unit_lb else R.string.unit_kg),
                    hint = stringResource(R.string.weight_unit)
                ) { app.prefs.setPounds(!s.pounds) }
                TextRow(
                    stringResource(if (s.haptics) R.string.on else R.string.off),
                    hint = stringResource(R.string.haptics)
                ) { app.prefs.setHaptics(!s.haptics) }
                Rule(modifier = Modifier.padding(vertical = 8.dp))
                Small(
                    stringResource(R.string.meal_hours),
                    modifier = Modifier.padding(horizontal = rowPadH, vertical = 12.dp),
                    maxLines = 6
                )
                Rule(modifier = Modifier.padding(vertical = 8.dp))
                // Shows the app name with a fixed version string; the tap does nothing.
                TextRow(stringResource(R.string.app_name), hint = "1.6.1", value = typo.title) { }
            }
            // A spacer padded by the navigation-bar insets, so the last row stays above the system
            // bar.
            Box(modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars))

        }
    }
}
