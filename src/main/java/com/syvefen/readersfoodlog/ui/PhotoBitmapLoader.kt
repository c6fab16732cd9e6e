package com.syvefen.readersfoodlog.ui

import android.graphics.Bitmap
import com.syvefen.readersfoodlog.data.PhotoEntry
import com.syvefen.readersfoodlog.data.Pictures

/** Loads photo bitmaps with [Pictures]. */
internal fun loadPhotoBitmap(p: PhotoEntry, widthPx: Int): Bitmap? =
    Pictures.load(p.file, widthPx)
