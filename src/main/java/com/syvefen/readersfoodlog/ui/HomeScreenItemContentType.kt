/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package com.syvefen.readersfoodlog.ui

class HomeScreenItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
