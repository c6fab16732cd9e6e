/*
 * Holds everything that homeScreenList needs, so that it can be passed as a plain LazyListScope
 * content function. Each invoke replays homeScreenList on the given scope with the same captured
 * days, today's Day, navigation, date, context and settings holder.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.syvefen.readersfoodlog.data.Day
import com.syvefen.readersfoodlog.data.Settings
import java.time.LocalDate

class HomeScreenListContent(
    private val days: List<Day>,
    private val todays: Day?,
    private val nav: Nav,
    private val today: LocalDate?,
    private val context: Context,
    private val settingsState: State<Settings>,
) : (LazyListScope) -> Unit {
    override operator fun invoke(scope: LazyListScope) {
        scope.homeScreenList(days, todays, nav, today, context, settingsState)
    }
}
