/*
 * Builds the home list's "today" row as a LazyItemScope content lambda. The trailing text is the
 * home-screen summary of today's Day, or the "nothing yet" string when there is no Day. Clicking
 * pushes the Day screen for today, and the click handler is remembered per nav and today.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.Day
import com.syvefen.readersfoodlog.data.Settings
import java.time.LocalDate

internal fun homeScreenTodayItem(
    todays: Day?,
    nav: Nav,
    today: LocalDate?,
    context: Context,
    settingsState: State<Settings>,
): @Composable LazyItemScope.() -> Unit = {
    TextRow(
        stringResource(R.string.today),
        trailing = todays?.let { context.homeScreenSummary(settingsState, it) } ?: stringResource(R.string.nothing_yet),
        onClick = remember(nav, today) { { pushDayView(nav, today) } },
    )
}

/**
 * date must be non-null when the row is clicked; a null throws NullPointerException at the !!
 * operator.
 */
private fun pushDayView(nav: Nav, date: LocalDate?) {
    nav.push(Screen.Day(date!!))
}
