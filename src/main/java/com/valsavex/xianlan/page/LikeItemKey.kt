/*
 * Turns an item key selector into an index-to-key function over the list.
 */
package com.valsavex.xianlan.page

class LikeItemKey(
    private val key: (Any?) -> Any,
    private val items:List<*>
):(Int)->Any{
    override fun invoke(it: Int): Any {
       return key.invoke(items[it])
    }
}
