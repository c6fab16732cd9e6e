/*
 * Shows one day's log as an optional weight row, photo thumbnails and activity labels, and offers
 * menus to edit or delete photos and to delete activities. DayScreen loads entries through
 * Journal.summariesOf in effects keyed on the date and on the camera result, and works out whether
 * anything is recorded today. When something is recorded today and no weight is known, it raises a
 * weight prompt. dayContent builds the list from that state and writes taps back into the shared
 * menu and prompt holders, which DayScreen then turns into dialogs. ActionBar is shown only for
 * today and pushes the camera, activity picker or weight input screen.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.MonitorWeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syvefen.readersfoodlog.App
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.ActivityEntry
import com.syvefen.readersfoodlog.data.Entry
import com.syvefen.readersfoodlog.data.PhotoEntry
import com.syvefen.readersfoodlog.data.Settings
import java.time.LocalDate

// --- Day screen -----------------------------------------------------------------------------

@Composable
private fun DayScreen(
    context: Context,
    date: LocalDate,
    today: LocalDate,
    nav: Nav,
    app: App,
    backFromCamera: CameraOut?,
) {
    // Keyed on date, so moving to another date starts from an empty list until the effect below
    // reloads it.
    val summaries = rememberSaveable(date) { mutableStateOf(listOf<Entry>()) }
    // Not keyed on date, so the value carries over to a new date until the load effect rewrites
    // it.
    val any = rememberSaveable { mutableStateOf(false) }
    val settings = app.settings.collectAsStateWithLifecycle()
    val bodyWeightRecent = rememberSaveable(date) { mutableStateOf<Double?>(null) }
    // Keyed on any.value, so each flip of that flag makes a fresh state that starts as false and
    // drops any open prompt.
    val askWeight = rememberSaveable(any.value) { mutableStateOf(false) }
    // Recomputed from todays(date) whenever the date changes, and read by the effects and by the
    // weight row below.
    var day by rememberSaveable(date) { mutableStateOf(todays(date)) }
    // Context menu targets, captured at click time.
    val photoMenu = rememberSaveable { mutableStateOf<PhotoEntry?>(null) }
    val activityMenu = rememberSaveable { mutableStateOf<ActivityEntry?>(null) }

    // Runs on first composition and on each date change. For today, the known weight is the day's
    // own weight, or else the second component of the repository's most recent weight.
    LaunchedEffect(date) {
        summaries.value = Journal.summariesOf(context, date)
        if (date == today) {
            bodyWeightRecent.value = day.weight
                ?: app.repository.recentWeight()?.second
            // Something counts as recorded if there is any photo, any ActivityEntry among the
            // summaries, or a weight for the day.
            any.value = day.photos.isNotEmpty()
                || summaries.value.any { it is ActivityEntry }
                || day.weight != null
        } else {
            // Any other date never prompts, because the next effect also requires date == today.
            // Setting any to true here only fills the flag.
            bodyWeightRecent.value = null
            any.value = true
        }
    }
    // Re-runs whenever one of its two inputs changes. It only ever sets the flag to true;
    // closing the dialog clears it.
    LaunchedEffect(bodyWeightRecent.value, any.value) {
        // Ask for weight once something is recorded today and no
        // recent weight exists.
        if (date == today && any.value
            && bodyWeightRecent.value == null && !askWeight.value) {
            // Example: today with one photo and no weight in the day or the repository makes any
            // true and bodyWeightRecent null, so the prompt opens.
            askWeight.value = true
        }
    }
    // Acts only on a camera result that reports an added photo. The weight falls back from the
    // day's weight, to the repository's recent weight, to the weight carried back from the camera.
    // Setting any to true can re-trigger the prompt effect above.
    LaunchedEffect(backFromCamera) {
        if (backFromCamera != null && backFromCamera.photoAdded) {
            summaries.value = Journal.summariesOf(context, date)
            bodyWeightRecent.value = day.weight
                ?: app.repository.recentWeight()?.second
                ?: backFromCamera.weight
            any.value = true
        }
    }

    // OK and dismiss both just clear the flag; the dialog shows a message and records nothing.
    if (askWeight.value) {
        AlertDialog(
            onDismissRequest = { askWeight.value = false },
            confirmButton = {
                TextButton(onClick = { askWeight.value = false }) { Text("OK") }
            },
            text = {
                Text(stringResource(R.string.weight_enter))
            }
        )
    }
    // The photo menu is open exactly while photoMenu holds an entry, and it is labelled with that
    // entry's clock time.
    photoMenu.value?.let { entry ->
        ContextMenu(
            label = Labels.clock(entry.time),
            actions = listOf(
                MenuAction(stringResource(R.string.edit)) {
                    // The target is cleared first so the menu does not come back after navigation.
                    photoMenu.value = null
                    // With no URI the menu simply closes and no editor is pushed.
                    val uri = app.repository.photoUri(entry)
                    if (uri != null) {
                        // Without a stored rotation, read the orientation
                        // from the photo file.
                        val rot = if (entry.rotation != -1) {
                            entry.rotation
                        } else {
                            OrientationSniffer.sniffFile(
                                app.repository.photoFile(entry))
                        }
                        // The editor gets the date, the entry's time, its URI and either the
                        // stored rotation or the rotation read from the file.
                        nav.push(Screen.PhotoEditor(date, entry.time,
                            uri, rot))
                    }
                },
                MenuAction(stringResource(R.string.delete)) {
                    photoMenu.value = null
                    // After deleting, the summaries are reloaded so the list drops the entry. The
                    // any flag and the known weight are not recomputed here.
                    app.repository.deletePhoto(entry)
                    summaries.value = Journal.summariesOf(context, date)
                }
            ),
            onDismiss = { photoMenu.value = null }
        )
    }
    // Activity menu: the only action it offers is delete.
    activityMenu.value?.let { entry ->
        val start = Labels.timeHM(entry.time)
        val end = entry.end
        // The label is start–end when the entry has an end time, and the start time alone
        // otherwise.
        val stamp =
            if (end != null) "$start–${Labels.timeHM(end)}"
            else start
        ContextMenu(
            label = stamp,
            actions = listOf(
                MenuAction(stringResource(R.string.delete)) {
                    activityMenu.value = null
                    app.repository.deleteActivity(entry)
                    summaries.value = Journal.summariesOf(context, date)
                }
            ),
            onDismiss = { activityMenu.value = null }
        )
    }
    // Taken from day, not from bodyWeightRecent, so the row and the action bar see only a weight
    // recorded for this date.
    val weight = day.weight
    ScreenScaffold {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ScreenTitle(
                title = Labels.day(context, date, today),
                onBack = remember(nav) { { nav.pop() } }
            )
            // The placeholder appears only when there are no entries and no weight. A weight alone
            // still produces the list.
            if (summaries.value.isEmpty() && weight == null) {
                Small(
                    stringResource(R.string.nothing_yet),
                    Modifier.weight(1f)
                        .padding(horizontal = rowPadH, vertical = 24.dp)
                )
            } else {
                // The content lambda is rebuilt only when its keys change. settings is the State
                // holder, so a change in its value does not rebuild the lambda; rows read the
                // current value when they compose.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    content = remember<LazyListScope.() -> Unit>(weight, context, settings,
                        summaries.value) {
                        {
                            dayContent(
                                weight,
                                summaries.value,
                                context,
                                settings,
                                askWeight,
                                photoMenu,
                                activityMenu
                            )
                        }
                        }
                )
            }
            // Past dates get no action bar, just a box padded for the navigation bar insets.
            if (date == today) {
                ActionBar(nav, app, weight)
            } else {
                Box(
                    Modifier.windowInsetsPadding(
                        WindowInsets.navigationBars)
                )
            }
        }
    }
}

/**
 * Emits the weight row, then one row per entry in the given order, then a bottom spacer. Taps only
 * set the shared MutableState holders; DayScreen reacts to them.
 */
private fun LazyListScope.dayContent(
    dailyWeight: Double?,
    summaries: List<Entry>,
    context: Context,
    settings: State<Settings>,
    weighing: MutableState<Boolean>,
    photoMenu: MutableState<PhotoEntry?>,
    activityMenu: MutableState<ActivityEntry?>
) {
    // Tapping the weight row sets the prompt flag, which reopens the weight dialog in DayScreen.
    // The list keys assume that every summary is a PhotoEntry or an ActivityEntry, because
    // anything else fails the cast.
    if (dailyWeight != null) {
        item {
            TextRow(
                label = stringResource(R.string.weight),
                trailing = context.space(dailyWeight, settings,
                        Units.Context.BODY),
                mono = true,
                onClick = { weighing.value = true }
            )
        }
    }
    // Keys stay unique across entries: photos by file name,
    // activities by `a` + line + text.
    items(
        count = summaries.size,
        key = { i ->
            val entry = summaries[i]
            if (entry is PhotoEntry) entry.file.name
            else (entry as ActivityEntry).let { "a" + it.line + it.text }
        }
    ) { i ->
        when (val entry = summaries[i]) {
            is PhotoEntry -> {
                // A single tap opens the photo menu for this entry; a double tap does nothing.
                Thumb(
                    context = context, entry = entry,
                    onTap = {
                        photoMenu.value = entry
                    },
                    onDoubleTap = {}
                )
            }
            is ActivityEntry -> {
                // A long press opens the delete menu for this activity.
                ActivityLabel(
                    context,
                    entry,
                    onLongPress = { activityMenu.value = entry }
                )
            }
        }
    }
    // The spacer is always added, even when the list holds only the weight row.
    item { Spacer(Modifier.height(96.dp)) }
}

/**
 * Three equal-width buttons. The two filled ones have zero elevation in every state. recentWeight
 * is the day's weight from the caller, or null, and it is passed on to WeightInput.
 */
@Composable
private fun ActionBar(
    nav: Nav,
    app: App,
    recentWeight: Double?
) {
    // This calls the ActionBar overload that takes a content lambda, not this function
    // recursively.
    ActionBar {
        Button(
            onClick = {
                nav.push(Screen.CameraCapture)
            },
            modifier = Modifier.weight(1f),
            shape = Square,
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
                hoveredElevation = 0.dp
            )
        ) {
            Icon(Icons.Outlined.CameraAlt, stringResource(R.string.photograph))
        }
        Button(
            onClick = {
                nav.push(Screen.ActivityPicker)
            },
            modifier = Modifier.weight(1f),
            shape = Square,
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
                hoveredElevation = 0.dp
            )
        ) {
            Icon(Icons.Outlined.Bookmark, stringResource(R.string.activity))
        }
        OutlinedButton(
            onClick = {
                nav.push(Screen.WeightInput(recentWeight))
            },
            modifier = Modifier.weight(1f),
            shape = Square
        ) {
            Icon(Icons.Outlined.MonitorWeight, stringResource(R.string.weight))
        }
    }
}
