package com.syvefen.readersfoodlog.data

import java.time.LocalTime

/** The four fixed meal slots. */
enum class Meal(val key: String) {
    BREAKFAST("breakfast"),
    LUNCH("lunch"),
    DINNER("dinner"),
    SNACK("snack");

    companion object {
        /**
         * Unknown keys fall back to SNACK instead of failing.
         */
        fun ofKey(k: String): Meal = entries.firstOrNull { it.key == k } ?: SNACK

        /** Minute-exact auto-classification. Boundaries in total minutes:
         * breakfast 04:00–10:30 (240–630), lunch 11:30–14:30 (690–870),
         * dinner 18:00–22:00 (1080–1320); everything else is a snack. */
        fun at(t: LocalTime): Meal {
            val m = t.hour * 60 + t.minute
            return when {
                // Upper bounds are exclusive and seconds are ignored: 10:30 is 630, a snack.
                m in 240..629 -> BREAKFAST
                m in 690..869 -> LUNCH
                m in 1080..1319 -> DINNER
                else -> SNACK
            }
        }
    }
}
