/*
 * SpecTags builds one instance per tag, each fixed to that tag's position.
 */
package com.valsavex.xianlan.page

/** 点击规格标签：切换当前选中的规格。 */
internal class SelectSpec(
    private val owner: LivingActivity,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.selectSpecIndex = index
    }
}
