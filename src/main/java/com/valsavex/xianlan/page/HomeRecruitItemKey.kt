package com.valsavex.xianlan.page

// Maps a list position to the key that [key] produces for the item at that position.
class HomeRecruitItemKey(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>?
): (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    // Throws if items is null or index is out of range.
    return key(items!![index])
  }

}
