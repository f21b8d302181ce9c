// Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.sdk): initialize's settings, kept as given.
package io.dcloud.feature.sdk

/**
 * The builder values are copied unchanged into read-only properties by build.
 */
class DCSDKInitConfig private constructor(builder: Builder) {
    val isCapsule = builder.capsule
    val isEnableBackground = builder.enableBackground
    val menuActionSheetItems: List<MenuActionSheetItem> = builder.items

    class Builder {
        internal var capsule = true
        internal var enableBackground = false
        internal var items: List<MenuActionSheetItem> = emptyList()

        fun setCapsule(capsule: Boolean) = apply { this.capsule = capsule }

        fun setEnableBackground(enable: Boolean) = apply { enableBackground = enable }

        fun setMenuActionSheetItems(items: List<MenuActionSheetItem>?) = apply { this.items = items.orEmpty() }

        fun build() = DCSDKInitConfig(this)
    }
}
