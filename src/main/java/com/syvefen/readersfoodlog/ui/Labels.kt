package com.syvefen.readersfoodlog.ui

import android.content.Context
import com.syvefen.readersfoodlog.R
import com.syvefen.readersfoodlog.data.Meal
import com.syvefen.readersfoodlog.data.ThemeChoice
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlin.math.abs

/** The words the screens show for dates, meals, days and choices. */
object Labels {
    /** Today, yesterday, or the date written out. */
    fun day(context: Context, date: LocalDate, today: LocalDate?): String = when (date) {
        today -> context.getString(R.string.today)
        today?.minusDays(1) -> context.getString(R.string.yesterday)
        else -> DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(date)
    }

    fun meal(context: Context, meal: Meal): String = context.getString(
        when (meal) {
            Meal.BREAKFAST -> R.string.meal_breakfast
            Meal.LUNCH -> R.string.meal_lunch
            Meal.DINNER -> R.string.meal_dinner
            Meal.SNACK -> R.string.meal_snack
        }
    )

    /** "2 photos · 1 activity · 72.5 kg", leaving out what is none; null when all are. */
    fun summary(context: Context, photos: Int, activities: Int, weight: String?): String? = listOfNotNull(
        photos.takeIf { it > 0 }?.let { context.resources.getQuantityString(R.plurals.n_photos, it, it) },
        activities.takeIf { it > 0 }?.let { context.resources.getQuantityString(R.plurals.n_activities, it, it) },
        weight,
    ).takeIf { it.isNotEmpty() }?.joinToString(" · ")

    fun themeName(context: Context, theme: ThemeChoice): String =
        context.getString(if (theme == ThemeChoice.DARK) R.string.theme_dark else R.string.theme_light)
}

/** Weights are kept in kg and shown in kg or lb. */
object Units {
    private const val KG_PER_LB = 0.45359237

    /** The weight to one decimal in the chosen unit; signed puts + or − before a change. */
    fun show(context: Context, kg: Double?, pounds: Boolean, signed: Boolean = false): String {
        if (kg == null) return "–"
        val value = if (pounds) kg / KG_PER_LB else kg
        val number = String.format(Locale.getDefault(), "%.1f", abs(value))
        val sign = if (!signed || number.none { it in '1'..'9' }) "" else if (value < 0) "−" else "+"
        return sign + number + " " + context.getString(if (pounds) R.string.unit_lb else R.string.unit_kg)
    }

    /** Typed text as kg, or null when it is no weight. */
    fun parse(text: String, pounds: Boolean): Double? =
        text.trim().replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 && it.isFinite() }
            ?.let { if (pounds) it * KG_PER_LB else it }
}

/** How far back the weight screen looks; days is null for all. */
enum class Span(val days: Long?, val label: Int) {
    MONTH(30, R.string.span_30),
    QUARTER(90, R.string.span_90),
    YEAR(365, R.string.span_year),
    ALL(null, R.string.span_all),
}
