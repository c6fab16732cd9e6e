/*
 * Wraps the day list's inputs in a function object of type (LazyListScope) -> Unit, so it can be
 * passed wherever such a lambda is accepted. Each call forwards the stored weight, entries,
 * context and state holders, together with the given scope, to dayLazyListContent.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.syvefen.readersfoodlog.data.ActivityEntry
import com.syvefen.readersfoodlog.data.Entry
import com.syvefen.readersfoodlog.data.PhotoEntry
import com.syvefen.readersfoodlog.data.Settings

/**
 * The three MutableState fields are shared with the caller, so writes made through them reach the
 * same holders.
 */
class DayLazyListBuilder(
    private val weight: Double?,
    private val items: List<Entry>,
    private val context: Context,
    private val settings: State<Settings>,
    private val weighing: MutableState<Boolean>,
    private val photoMenu: MutableState<PhotoEntry?>,
    private val activityMenu: MutableState<ActivityEntry?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) = dayLazyListContent(
        weight, items, context, settings, weighing, photoMenu, activityMenu, scope
    )
}
