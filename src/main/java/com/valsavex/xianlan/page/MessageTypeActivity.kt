/*
 * Shows a message screen with two tabs, comments and likes, each a paged list with
 * pull-to-refresh. The activity keeps one view model whose tabType, pageNum, hasMore, refreshing
 * and two list fields drive everything on screen. Tapping a tab sets tabType, resets pageNum to 1
 * and fetches that tab's list. tabContent then picks the matching list composable from tabType.
 * Each list shows a placeholder while its data is empty; otherwise it shows a LazyColumn whose
 * load-more callback raises pageNum and fetches again while hasMore is true, so the one pageNum is
 * shared by both tabs.
 */
package com.valsavex.xianlan.page

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.xy.composedemo.refresh.LoadMoreListHandler
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.MessageTypeActivityVM
import com.zj.refreshlayout.SwipeRefreshLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Activity whose body is drawn by the ColumnScope content override that BaseActivity calls;
 * onCreate only starts the first fetch.
 */
class MessageTypeActivity : BaseActivity() {

    /**
     * Constructed directly, so each activity instance gets its own view model, and its lists and
     * paging start over whenever the activity is created again.
     */
    var viewModel = MessageTypeActivityVM()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the comments list is fetched at creation; the likes list is first fetched when its
        // tab is tapped.
        viewModel.getCommentsLists()
    }

    /**
     * Stacks the status bar, the header row with the two tabs, and then tabContent, in that order,
     * inside the column BaseActivity provides.
     */
    @Composable
    override fun ColumnScope.content() {

        YzStatusBar(Color.White)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(id = R.mipmap.hui),
                contentDescription = "", modifier = Modifier
                    .padding(start = 40.sdp)
                    .size(44.sdp)
                    .clickable {
                    }
            )
            // The end padding of 100 together with fillMaxWidth centres the two tabs in the width
            // left after the icon, rather than in the full screen width.
            Row(
                modifier = Modifier.padding(end = 100.sdp).fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clickable is built inside composed so that remember can hold one
                // MutableInteractionSource per element; passing indication = null is what removes
                // the ripple.
                Column(
                    modifier = Modifier
                        .composed {
                            // click without ripple
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // pageNum is shared with the likes tab, so it is reset to 1 before
                                // fetching; otherwise switching tabs would request whatever page
                                // the other tab had reached.
                                viewModel.tabType=0
                                viewModel.pageNum.value=1
                                viewModel.getCommentsLists()
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Styling follows tabType: the selected tab is black, 36 ssp and bold, and the
                    // other is grey at 32 ssp with default weight.
                    YzText(
                        text = "评论",
                        modifier = Modifier,
                        color = if (viewModel.tabType == 0) {
                            Color.Black
                        } else {
                            Color(0xFF999999)
                        },
                        fontSize = if (viewModel.tabType == 0) {
                            36.ssp
                        } else {
                            32.ssp
                        }, fontWeight = if (viewModel.tabType == 0) {
                            FontWeight.Bold
                        } else {
                            null
                        }
                    )
                    // The underline is always laid out, white on the white header when the tab is
                    // not selected, so selecting a tab changes its colour without shifting the
                    // layout.
                    Divider(
                        modifier = Modifier
                            .padding(top = 5.sdp)
                            .width(75.sdp)
                            .height(5.sdp)
                            .clip(RoundedCornerShape(5.sdp)),
                        color = if (viewModel.tabType == 0) {
                            Color(0xFF5CC6A8)
                        } else {
                            Color.White
                        }
                    )
                }
                // Same layout as the comments tab, with a 60 sdp start padding to separate the two
                // tabs.
                Column(
                    modifier = Modifier
                        .padding(start = 60.sdp)
                        .composed {
                            // click without ripple
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Resets the shared pageNum to 1 for the same reason as the
                                // comments tab, then fetches the likes list.
                                viewModel.tabType = 1
                                viewModel.pageNum.value=1
                                viewModel.getLikeLists()
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    YzText(
                        text = "点赞",
                        color = if (viewModel.tabType == 1) {
                            Color.Black
                        } else {
                            Color(0xFF999999)
                        },
                        fontSize = if (viewModel.tabType == 1) {
                            36.ssp
                        } else {
                            32.ssp
                        }, fontWeight = if (viewModel.tabType == 1) {
                            FontWeight.Bold
                        } else {
                            null
                        }
                    )
                    Divider(
                        modifier = Modifier
                            .padding(top = 5.sdp)
                            .width(75.sdp)
                            .height(5.sdp)
                            .clip(RoundedCornerShape(5.sdp)),
                        color = if (viewModel.tabType == 1) {
                            Color(0xFF5CC6A8)
                        } else {
                            Color.White
                        }
                    )
                }
            }
        }
        tabContent()
    }

    @Composable
    fun tabContent()
    {
        // The scope is tied to this composition, so a refresh launched from it is cancelled if
        // tabContent leaves the composition.
        val scope = rememberCoroutineScope()
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // onRefresh sets pageNum to 1 and refreshing to true before launching the coroutine,
            // so the reload starts at page 1. The empty indicator lambda means the layout draws no
            // refresh indicator of its own.
            SwipeRefreshLayout(
                refreshing = viewModel.refreshing.value,
                onRefresh = {
                    viewModel.pageNum.value = 1
                    viewModel.refreshing.value = true
                    scope.launch {
                        // Reloads the tab shown and clears the refreshing flag afterwards.
                        refreshTab()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                indicator = { s, trigger -> },
            ) {
                /**
                 * 此处是下拉刷新控件的内容，显示列表的代码要写在这里。
                 * 此处是 Column, 子控件从上到下显示。
                 */
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 20.sdp, end = 20.sdp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A tabType other than 0 or 1 shows no list at all, only the empty refresh
                    // column.
                    when (viewModel.tabType) {
                        0 -> {
                            commentPageList()
                        }
                        1 -> {
                            likePageList()
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun commentPageList() {
        // The list state is remembered inside this composable, so when tabType switches to the
        // other list this state is dropped, and coming back starts at the top.
        val listState = rememberLazyListState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // While the list is empty, only the placeholder is shown and no LoadMoreListHandler is
            // composed, so paging cannot start from an empty list; only pull-to-refresh or a tab
            // tap can load data again.
            if (viewModel.commentsLists.size==0)
            {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 450 sdp top padding pushes the placeholder image well down the screen,
                    // below the header.
                    Image(
                        painter = painterResource(id = R.mipmap.no_live),
                        contentDescription = "", modifier = Modifier
                            .padding(top = 450.sdp)
                            .width(704.sdp)
                            .height(289.sdp)
                    )
                    Text(
                        text = "暂无数据",
                        color = Color(0xFF333333),
                        fontSize = 30.ssp,
                        modifier = Modifier.padding(top = 60.sdp)
                    )
                }
            }else{
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    state = listState
                ) {
                    // Converts the view model's list into a list of JSONObject each time the
                    // LazyColumn content block runs, so item count and indices always match the
                    // current data.
                    val dataList = viewModel.commentsLists.toJavaList(JSONObject::class.java)
                    // MessageTypeActivityCommentItem is called with the whole list, and its result
                    // is then invoked with the item scope and the row index.
                    items(dataList.size) { MessageTypeActivityCommentItem(dataList)(this, it) }
                }
                // The callback given to LoadMoreListHandler, which watches listState, asks for the
                // next page. For example, from pageNum 1, two triggers while hasMore stays true
                // fetch pages 2 and then 3; once hasMore is false, each trigger only shows a toast
                // and pageNum stays unchanged.
                LoadMoreListHandler(listState = listState) {
                    if(viewModel.hasMore.value) {
                        viewModel.pageNum.value+=1
                        viewModel.getCommentsLists()
                    }else{
                        ToastUtils.showShort("没有更多了~")
                    }
                }
            }
        }
    }
    /**
     * Mirrors commentPageList but reads likeLists, renders rows with MessageTypeLikeItem and pages
     * with getLikeLists; the empty placeholder and paging rules are the same.
     */
    @Composable
    fun likePageList() {
        val listState = rememberLazyListState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (viewModel.likeLists.size==0)
            {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.no_live),
                        contentDescription = "", modifier = Modifier
                            .padding(top = 450.sdp)
                            .width(704.sdp)
                            .height(289.sdp)
                    )
                    Text(
                        text = "暂无数据",
                        color = Color(0xFF333333),
                        fontSize = 30.ssp,
                        modifier = Modifier.padding(top = 60.sdp)
                    )
                }
            }else{
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    state = listState
                ) {
                    val dataList = viewModel.likeLists.toJavaList(JSONObject::class.java)
                    // Unlike the comments list, the item composable takes the list and index
                    // directly in one call.
                    items(dataList.size) { MessageTypeLikeItem(dataList, it) }
                }
                LoadMoreListHandler(listState = listState) {
                    // Reads the same hasMore flag and raises the same pageNum that the comments
                    // list uses.
                    if(viewModel.hasMore.value) {
                        viewModel.pageNum.value+=1
                        viewModel.getLikeLists()
                    }else{
                        ToastUtils.showShort("没有更多了~")
                    }
                }
            }
        }
    }
}
