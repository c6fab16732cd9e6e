package com.syvefen.readersfoodlog.ui

import android.content.Context
import android.net.Uri
import com.syvefen.readersfoodlog.data.Backup

/**
 * Runs on the calling thread, unlike exportBackup, which switches to Dispatchers.IO itself.
 */
internal fun importBackup(context: Context, uri: Uri): Int = Backup.import_(context, uri)
