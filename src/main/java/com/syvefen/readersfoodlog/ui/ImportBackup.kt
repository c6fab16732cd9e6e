/*
 * Imports a backup on Dispatchers.IO under the working flag. It maps the integer result onto one
 * of four notices: an imported count, nothing new, not a journal, or failed.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.Backup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Blocking overload, run by the suspend version inside withContext.
 */
internal fun importBackup(context: Context, uri: Uri): Int = Backup.import(context, uri)

/**
 * The counterpart of exportBackup: reads the zip on Dispatchers.IO while working is set, then
 * puts the outcome in notice.
 */
internal suspend fun importBackup(
    context: Context,
    working: MutableState<Boolean>,
    uri: Uri,
    notice: MutableState<String?>,
) {
    working.value = true
    val count = withContext(Dispatchers.IO) { importBackup(context, uri) }
    working.value = false
    // Positive counts are checked first, then zero, then Backup.NOT_A_JOURNAL. Any other value
    // shows failed.
    say(notice, when {
        // count is given twice: once to choose the plural form and once as the format argument, so
        // 3 picks the plural form and prints 3.
        count > 0 -> context.resources.getQuantityString(R.plurals.imported, count, count)
        count == 0 -> context.getString(R.string.nothing_new)
        count == Backup.NOT_A_JOURNAL -> context.getString(R.string.not_a_journal)
        else -> context.getString(R.string.failed)
    })
}
