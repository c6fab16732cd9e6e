/*
 * Turns an index into a content type by handing items[index] to the wrapped function.
 */
package com.syvefen.readersfoodlog.ui

import com.syvefen.readersfoodlog.data.Entry

class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Entry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
