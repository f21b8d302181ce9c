/*
 * Reloads the current tab's list, then clears the refreshing flag after a 1.5 second pause.
 */
package com.valsavex.xianlan.page

import kotlinx.coroutines.delay

suspend fun MessageTypeActivity.refreshTab(){
    // Tab types other than 0 and 1 leave refreshing set.
    when(viewModel.tabType){
        0->{
            viewModel.getCommentsLists()
            delay(1500)
            viewModel.refreshing.value=false
        }
        1->{
            //点赞
            viewModel.getLikeLists()
            delay(1500)
            viewModel.refreshing.value=false
        }
    }
}
