/*
 * Turns a per-item content-type function into a lookup by index into items.
 */
package kr.co.solvotia.ui

class GoalsScreenItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(it: Int) = contentType(items[it])
}
