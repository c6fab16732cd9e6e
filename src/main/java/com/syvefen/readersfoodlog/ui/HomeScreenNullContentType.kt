/*
 * Content-type function that returns null for every item, whatever is passed in.
 */
package com.syvefen.readersfoodlog.ui

object HomeScreenNullContentType : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
