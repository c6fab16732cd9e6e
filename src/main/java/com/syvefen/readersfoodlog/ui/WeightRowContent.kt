/*
 * Draws the day's weight row. The weight may be null and is formatted by Units.show using the
 * pounds flag from settings. Tapping the row sets weighing to true for whoever holds that state.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.Settings

internal class WeightRowContent(
    private val context: Context,
    private val weight: Double?,
    private val settings: State<Settings>,
    private val weighing: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // settings.value is read during composition, so a change to the pounds setting redraws the
        // row.
        TextRow(
            Units.show(context, weight, settings.value.pounds),
            hint = stringResource(R.string.weight),
            value = LocalTypo.current.title
        ) { weighing.value = true }
    }
}
