package com.syvefen.readersfoodlog.data

import android.content.Context
import android.net.Uri
import java.time.LocalDate
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** The whole journal as one zip file, each file under journal/date/name. */
object Backup {
    const val FAILED = -1
    const val NOT_A_JOURNAL = -2
    private val LAYOUT = Regex("""journal/(\d{4}-\d\d-\d\d)/([\w-]+\.jpg|${Journal.MEALS}|${Journal.ACTIVITIES}|${Journal.WEIGHT})""")

    /** Writes the journal to uri; returns the count of files written, or FAILED. */
    fun export(context: Context, uri: Uri): Int = try {
        val root = Journal.root(context)
        val files = root.walkTopDown().filter { it.isFile }.toList()
        ZipOutputStream(context.contentResolver.openOutputStream(uri)!!).use { zip ->
            for (file in files) {
                zip.putNextEntry(ZipEntry("journal/" + file.relativeTo(root).invariantSeparatorsPath))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        files.size
    } catch (e: Exception) {
        FAILED
    }

    /**
     * Adds what the journal has not got from a zip that export wrote; returns the count of items
     * added (0 when nothing is new), NOT_A_JOURNAL when it holds no journal file, or FAILED.
     */
    fun import(context: Context, uri: Uri): Int = try {
        val found = sortedMapOf<LocalDate, MutableMap<String, ByteArray>>()
        ZipInputStream(context.contentResolver.openInputStream(uri)!!).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                LAYOUT.matchEntire(entry.name)?.let {
                    found.getOrPut(LocalDate.parse(it.groupValues[1])) { mutableMapOf() }[it.groupValues[2]] = zip.readBytes()
                }
            }
        }
        if (found.isEmpty()) NOT_A_JOURNAL else found.entries.sumOf { (date, files) -> Journal.merge(context, date, files) }
    } catch (e: Exception) {
        FAILED
    }
}
