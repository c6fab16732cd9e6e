/*
 * Click callback that pushes the Day screen for the captured day's date when invoked.
 */
package com.syvefen.readersfoodlog.ui

import com.syvefen.readersfoodlog.data.Day

internal class HomeScreenDayViewAction(
    private val nav: Nav,
    private val day: Day,
) : () -> Unit {
    override operator fun invoke() {
        nav.push(Screen.Day(day.date))
    }
}
