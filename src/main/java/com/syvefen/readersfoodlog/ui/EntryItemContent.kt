/*
 * Draws the row for the entry at a given index. A photo entry becomes a photo block and an
 * activity entry becomes a text row. Tapping either one stores that entry in its matching menu
 * state for the holder to act on.
 */
package com.syvefen.readersfoodlog.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.ActivityEntry
import com.syvefen.readersfoodlog.data.Entry
import com.syvefen.readersfoodlog.data.PhotoEntry

class EntryItemContent(
    private val items: List<Entry>,
    private val photoMenu: MutableState<PhotoEntry?>,
    private val activityMenu: MutableState<ActivityEntry?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // An entry of any other type falls through this when and draws nothing.
        when (entry) {
            is PhotoEntry -> PhotoBlock(entry) { photoMenu.value = entry }
            is ActivityEntry -> TextRow(
                entry.text,
                hint = "${HM.format(entry.time)} · ${stringResource(R.string.activity)}",
                value = LocalTypo.current.title
            ) { activityMenu.value = entry }
        }
    }
}
