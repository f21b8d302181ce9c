package com.valsavex.xianlan.page.tab

import com.ice.compose.activity
import com.ice.compose.extend.getYzString
import com.valsavex.unimp.YzUniUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Chooses between the application result page and the upload page.
 */
internal class FloatLayoutApplyAction(
    private val scope: CoroutineScope,
    private val tab: IndexTab
) : () -> Unit {
    override fun invoke() {
        // The branch below waits for the fetch, so it reads the status just answered.
        scope.launch {
            tab.viewModel.getapplyStatus().join()

            // Status 0, 1 or 2 shows the result page, otherwise the upload page is opened
            if (tab.viewModel.applyStatus?.getIntValue("status") == 0 || tab.viewModel.applyStatus?.getIntValue(
                    "status"
                ) == 1 || tab.viewModel.applyStatus?.getIntValue("status") == 2
            ) {
                // type carries the status number and message carries rejectReason.
                YzUniUtil.openPage(
                    activity, "pages/success/success" + "?type=" + tab.viewModel.applyStatus?.getIntValue(
                        "status"
                    ) + "&message=" + tab.viewModel.applyStatus?.getYzString("rejectReason")
                )
            } else {
                // A null applyStatus also lands here.
                YzUniUtil.openPage(activity, "pages/dataUpload/dataUpload")
            }
        }
    }
}
