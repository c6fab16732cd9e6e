/*
 * Lays out the home screen as a column with a title bar, a scrolling list of days and a bottom
 * action bar. The title's trailing action opens settings through nav, and the action bar gets
 * today's weight. homeScreenList fills a lazy list with one header item for today and one row per
 * other day. Tapping a row opens that day.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syvefen.readersfoodlog.App
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.Day
import com.syvefen.readersfoodlog.data.Settings
import java.time.LocalDate

@Composable
internal fun HomeScreenContent(
    nav: Nav,
    todays: Day?,
    context: Context,
    settingsState: State<Settings>,
    today: LocalDate,
    days: List<Day>,
    app: App,
) {
    Column(Modifier.fillMaxSize()) {
        // The subtitle is null, and the trailing label calls nav.push with Screen.Settings.
        ScreenTitle(
            stringResource(R.string.app_title),
            null,
            trailingLabel = stringResource(R.string.settings),
            onTrailing = { nav.push(Screen.Settings) },
        )
        // Weight 1f gives the list all the height left after the title and the action bar, which
        // keeps the bar at the bottom.
        LazyColumn(Modifier.weight(1f), content = HomeScreenListContent(days, todays, nav, today, context, settingsState))
        // The weight is null when there is no entry for today.
        ActionBar(nav, app, todays?.weight)
    }
}

internal fun LazyListScope.homeScreenList(
    days: List<Day>,
    todays: Day?,
    nav: Nav,
    today: LocalDate?,
    context: Context,
    settingsState: State<Settings>,
) {
    // The header item is added even when todays is null. If today is null, the filter keeps every
    // day. Rows are keyed by epoch day, so each date must appear at most once in days, because
    // LazyColumn requires unique keys.
    item(content = homeScreenTodayItem(todays, nav, today, context, settingsState))
    // Past days only; today is shown in the header item above.
    items(
        days.filter { it.date != today },
        key = { it.date.toEpochDay() },
    ) { day ->
        TextRow(Labels.day(context, day.date, today), hint = context.homeScreenSummary(settingsState, day), onClick = HomeScreenDayViewAction(nav, day))
    }
}
