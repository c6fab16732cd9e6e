/*
 * Maps a list index to a list key by applying key to items[i].
 */
package com.syvefen.readersfoodlog.ui

class HomeScreenItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
