/*
 * Writes the string it receives into the view model's title.
 */
package com.valsavex.xianlan.page

internal class SetTitleCallback(private val activity: StartLiveActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.viewModel.title = it

    }
}
