package com.syvefen.readersfoodlog.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Properties

/**
 * The journal as plain files under the app's files dir: a folder per date holding its photos
 * (HH-mm-ss.jpg), meals.txt (photo name = meal key), activities.txt (one "HH:mm:ss<tab>text" line
 * each) and weight.txt (kg). Every change bumps version, so screens read again.
 */
object Journal {
    const val MEALS = "meals.txt"
    const val ACTIVITIES = "activities.txt"
    const val WEIGHT = "weight.txt"
    private val STAMP = DateTimeFormatter.ofPattern("HH-mm-ss")

    private val changes = MutableStateFlow(0)
    val version: StateFlow<Int> = changes

    fun root(context: Context) = File(context.filesDir, "journal")

    private fun dir(context: Context, date: LocalDate) = File(root(context), date.toString())

    private fun changed() {
        changes.value++
    }

    /** Every date with anything logged, newest first. */
    fun days(context: Context): List<Day> =
        dates(context)
            .map { date ->
                val dir = dir(context, date)
                Day(date, photos(dir).size, activityLines(dir).size, weight(context, date))
            }
            .filter { it.photos > 0 || it.activities > 0 || it.weight != null }
            .sortedByDescending { it.date }

    /** The date's photos and activities in time order. */
    fun entries(context: Context, date: LocalDate): List<Entry> {
        val dir = dir(context, date)
        val meals = meals(dir)
        val photos = photos(dir).map { file ->
            val time = timeOf(file)
            PhotoEntry(time, meals.getProperty(file.name)?.let(Meal::ofKey) ?: Meal.at(time), file)
        }
        val activities = activityLines(dir).mapIndexed { i, line ->
            ActivityEntry(LocalTime.parse(line.substringBefore('\t')), line.substringAfter('\t'), i)
        }
        return (photos + activities).sortedBy { it.time }
    }

    fun weight(context: Context, date: LocalDate): Double? =
        File(dir(context, date), WEIGHT).takeIf { it.exists() }?.readText()?.trim()?.toDoubleOrNull()

    /** Every (date, kg) reading, oldest first. */
    fun weights(context: Context): List<Pair<LocalDate, Double>> =
        dates(context).sorted().mapNotNull { date -> weight(context, date)?.let { date to it } }

    /** Sets the date's weight in kg; null deletes it. */
    fun setWeight(context: Context, date: LocalDate, kg: Double?) {
        val file = File(dir(context, date), WEIGHT)
        if (kg == null) file.delete() else file.also { it.parentFile!!.mkdirs() }.writeText(kg.toString())
        changed()
    }

    /** Logs an activity now, today. */
    fun addActivity(context: Context, text: String) {
        val now = LocalDateTime.now()
        val dir = dir(context, now.toLocalDate()).apply { mkdirs() }
        File(dir, ACTIVITIES).appendText(line(now.toLocalTime().withNano(0), text) + "\n")
        changed()
    }

    /** Replaces the entry's text, or deletes the entry when text is null. */
    fun editActivity(context: Context, date: LocalDate, entry: ActivityEntry, text: String?) {
        val dir = dir(context, date)
        val lines = activityLines(dir).toMutableList()
        if (lines.getOrNull(entry.line) != line(entry.time, entry.text)) return
        if (text == null) lines.removeAt(entry.line) else lines[entry.line] = line(entry.time, text)
        File(dir, ACTIVITIES).writeText(lines.joinToString("") { it + "\n" })
        changed()
    }

    /** Files the photo under another meal; its time stays. */
    fun relabel(context: Context, photo: PhotoEntry, meal: Meal) {
        val dir = photo.file.parentFile!!
        storeMeals(dir, meals(dir).apply { setProperty(photo.file.name, meal.key) })
        changed()
    }

    fun delete(context: Context, photo: PhotoEntry) {
        val dir = photo.file.parentFile!!
        photo.file.delete()
        storeMeals(dir, meals(dir).apply { remove(photo.file.name) })
        changed()
    }

    /** A new, still empty file for a photo taken at that moment. */
    fun newPhoto(context: Context, at: LocalDateTime): File {
        val dir = dir(context, at.toLocalDate()).apply { mkdirs() }
        val stamp = STAMP.format(at)
        return generateSequence(0) { it + 1 }
            .map { File(dir, if (it == 0) "$stamp.jpg" else "$stamp-$it.jpg") }
            .first { !it.exists() }
    }

    /** Files a photo written into a file from newPhoto, under the meal of its time. */
    fun addPhoto(context: Context, file: File) {
        val dir = file.parentFile!!
        storeMeals(dir, meals(dir).apply { setProperty(file.name, Meal.at(timeOf(file)).key) })
        changed()
    }

    /** Adds the files of one date from an exported journal that this one has not got; returns how many items. */
    internal fun merge(context: Context, date: LocalDate, files: Map<String, ByteArray>): Int {
        val dir = dir(context, date).apply { mkdirs() }
        var added = 0
        val meals = meals(dir)
        val theirMeals = Properties().apply { files[MEALS]?.let { load(it.inputStream()) } }
        for ((name, bytes) in files) {
            val file = File(dir, name)
            if (!name.endsWith(".jpg") || file.exists()) continue
            file.writeBytes(bytes)
            meals.setProperty(name, theirMeals.getProperty(name) ?: Meal.at(timeOf(file)).key)
            added++
        }
        storeMeals(dir, meals)
        val mine = activityLines(dir)
        val new = files[ACTIVITIES]?.decodeToString()?.lines()?.filter { it.isNotBlank() && it !in mine }.orEmpty()
        if (new.isNotEmpty()) File(dir, ACTIVITIES).appendText(new.joinToString("") { it + "\n" })
        added += new.size
        val weight = File(dir, WEIGHT)
        if (!weight.exists()) files[WEIGHT]?.let { weight.writeBytes(it); added++ }
        if (added > 0) changed()
        return added
    }

    /** The dates that have a folder. */
    private fun dates(context: Context): List<LocalDate> =
        root(context).listFiles().orEmpty().mapNotNull { runCatching { LocalDate.parse(it.name) }.getOrNull() }

    private fun photos(dir: File) = dir.listFiles { f -> f.name.endsWith(".jpg") && f.length() > 0 }.orEmpty().toList()

    private fun timeOf(photo: File): LocalTime = LocalTime.parse(photo.name.take(8), STAMP)

    private fun line(time: LocalTime, text: String) = "$time\t" + text.replace('\n', ' ')

    private fun activityLines(dir: File): List<String> =
        File(dir, ACTIVITIES).takeIf { it.exists() }?.readLines()?.filter { it.isNotBlank() }.orEmpty()

    private fun meals(dir: File) = Properties().apply {
        File(dir, MEALS).takeIf { it.exists() }?.inputStream()?.use { load(it) }
    }

    private fun storeMeals(dir: File, meals: Properties) =
        File(dir, MEALS).outputStream().use { meals.store(it, null) }
}
