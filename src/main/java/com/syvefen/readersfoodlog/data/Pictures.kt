package com.syvefen.readersfoodlog.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File

/** Decodes photos scaled down to about the width they are shown at, and keeps the latest in memory. */
object Pictures {
    private val cache = object : LruCache<File, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: File, value: Bitmap) = value.byteCount
    }

    fun cached(file: File): Bitmap? = cache.get(file)

    /** The photo decoded at the largest power-of-two step down that stays at least widthPx wide. */
    fun load(file: File, widthPx: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= widthPx) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
        return bitmap?.also { cache.put(file, it) }
    }
}
