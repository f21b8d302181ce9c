/*
 * Adapts a key function over entries into one that takes a list index instead.
 */
package com.valsavex.xianlan.page

import com.alibaba.fastjson.JSONObject

class SupplyDemandItemKey(private val key: (JSONObject) -> Any, private val items: List<JSONObject>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
