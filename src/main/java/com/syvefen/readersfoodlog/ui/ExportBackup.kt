/*
 * Runs a backup export on Dispatchers.IO while the shared working flag is raised. It then posts a
 * success or failure text into notice through say.
 */
package com.syvefen.readersfoodlog.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.Backup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportBackup(
    context: Context,
    working: MutableState<Boolean>,
    uri: Uri,
    notice: MutableState<String?>,
) {
    working.value = true
    val count = withContext(Dispatchers.IO) { Backup.export(context, uri) }
    working.value = false
    // Any count of zero or more reports exported; only a negative result counts as failed.
    say(notice, context.getString(if (count >= 0) R.string.exported else R.string.failed))
}

internal fun say(notice: MutableState<String?>, text: String) {
    notice.value = text
}
