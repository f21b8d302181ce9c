// Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.sdk): an entry of the capsule menu.
package io.dcloud.feature.sdk

class MenuActionSheetItem(val title: String, val id: String)
