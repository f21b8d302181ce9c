/*
 * Builds a search screen with a dark header holding a query field. After a non-empty query is
 * submitted from the keyboard, a two-tab results area appears below the header. The first tab
 * shows a two-column grid of video covers, and the second shows a scrollable list of anchors with
 * follow buttons. All state lives in the single SearchActivityVM held by the activity; content()
 * reads search, searchType, tabType, the three lists, hasMore and pageNum from it, and writes back
 * search, searchType, tabType, pageNum and each anchor's isFollow. The anchor tab picks
 * listByLogin or userList depending on whether a token is stored in SPUtils, and its load-more
 * control always calls getUserList.
 */
package com.valsavex.xianlan.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzInputEditText
import com.ice.compose.components.YzLazyGrid
import com.ice.compose.components.YzLoadMore
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.SearchActivityVM

/**
 * Supplies its whole UI through the ColumnScope.content() override; apart from viewModel, the
 * activity itself holds no fields.
 */
class SearchActivity : BaseActivity() {
    /**
     * Created directly when the activity object is constructed, so its values last exactly as long
     * as this activity instance; every read and write in content() goes through this one object.
     */
    var viewModel = SearchActivityVM()

    /**
     * Every branch below is re-evaluated on each recomposition, so searchType, tabType and the
     * stored token are read fresh on each pass rather than once.
     */
    @Composable
    override fun ColumnScope.content() {
        // Full-screen column using the same 0xFF333333 background as the status bar, so the system
        // bar and header form one dark band.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color(0xFF333333)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Status bar painted in that same dark colour so it blends with the column behind it.
            YzStatusBar(statusBarColor = Color(0xFF333333))
            // Header row with 32 sdp padding on every side: the arrow image on the left, then the
            // search pill taking the remaining width after its own 16 sdp start padding.
            Row(
                modifier = Modifier
                    .padding(sdp(32))
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Fixed 44×44 sdp box; FillHeight scales the mipmap to that height while keeping
                // its aspect ratio.
                Image(
                    painter = painterResource(id = R.mipmap.jiantou),
                    contentDescription = "",
                    modifier = Modifier
                        .width(sdp(44))
                        .height(sdp(44))
                        .clickable(onClick = SearchActivityFinishOnClick),
                    contentScale = ContentScale.FillHeight
                )
                // White pill 64 sdp high; a 124 sdp corner radius exceeds half the height, so both
                // ends come out fully rounded.
                Row(
                    modifier = Modifier
                        .padding(start = sdp(16))
                        .fillMaxWidth()
                        .height(sdp(64))
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(sdp(124))
                        )
                        .clickable {
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Search icon, 40 sdp square, inset 32 sdp from the pill's left edge, with the
                    // text field following after another 24 sdp.
                    Image(
                        painter = painterResource(id = R.mipmap.search),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = sdp(32))
                            .size(sdp(40))
                    )
                    // Controlled field: the displayed text is viewModel.search and every keystroke
                    // writes back to it.
                    YzInputEditText(
                        modifier = Modifier.padding(start = sdp(24)),
                        value = viewModel.search,
                        textStyle = TextStyle(color = Color(0xFF333333), fontSize = ssp(28)),
                        onValueChange = {
                            viewModel.search = it
                        },
                        placeholderStyle = TextStyle(color = Color(0xFF999999), fontSize = ssp(28)),
                        placeholderText = "搜索主播或者视频",
                        singleLine = true,
                        maxLines = 1,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),//软件盘搜索按钮
                        keyboardActions = KeyboardActions {
                            // Runs when the IME search key is pressed, which ImeAction.Search
                            // enables. An empty query clears searchType, which hides the results
                            // area, and shows a toast asking for search input; nothing is fetched.
                            if (viewModel.search == "") {
                                viewModel.searchType = false
                                ToastUtils.showShort("请输入搜索内容")
                            } else {
                                // For a non-empty query, setting searchType to true makes the
                                // results block compose, and getuserVideoList starts the video
                                // fetch. The anchor lists are not requested from this handler.
                                viewModel.searchType = true
                                viewModel.getuserVideoList()
                            }
                        },
                    )
                }

            }
            // The results area exists only while searchType is true. The query stays in search, so
            // the tabs below reload with it.
            if (viewModel.searchType) {
                // Tab bar split into two equal halves, each a centred label over a short
                // underline, 40 sdp below the header.
                Row(
                    modifier = Modifier
                        .padding(top = sdp(40))
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f) on both tab columns splits the row evenly. The clickable is
                    // wrapped in composed because remembering the MutableInteractionSource must
                    // happen in composition, and indication = null removes the press ripple.
                    // Tapping this half sets tabType to 0, the video tab, and reloads the videos.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .composed {
                                clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = SearchActivityShowVideoTab(this@SearchActivity)
                                )
                            },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The selected tab's label is white, and the other tab's label is grey
                        // 0xFF999999.
                        YzText(
                            text = "视频",
                            color = if (viewModel.tabType == 0) Color.White else Color(0xFF999999),
                            size = ssp(28)
                        )
                        // Underline of 40×6 sdp with 8 sdp rounded corners. The selected colour is
                        // 0xFF5CC6A8; the other is Color(0xF5F5F5), an Int whose alpha byte is 0,
                        // so the unselected underline is fully transparent and only the active tab
                        // shows one.
                        Divider(
                            modifier = Modifier
                                .padding(top = sdp(12))
                                .width(sdp(40))
                                .height(sdp(6))
                                .clip(RoundedCornerShape(sdp(8))),
                            color = if (viewModel.tabType == 0) Color(0xFF5CC6A8) else Color(0xF5F5F5)
                        )
                    }
                    // Same structure as the video tab; tapping sets tabType to 1, which selects
                    // the anchor list below, and loads that list.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .composed {
                                clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = SearchActivityShowUserTab(this@SearchActivity)
                                )
                            },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Label colour follows tabType == 1, mirroring the video tab's rule.
                        YzText(
                            text = "主播",
                            color = if (viewModel.tabType == 1) Color.White else Color(0xFF999999),
                            size = ssp(28)
                        )
                        Divider(
                            modifier = Modifier
                                .padding(top = sdp(12))
                                .width(sdp(40))
                                .height(sdp(6))
                                .clip(RoundedCornerShape(sdp(8))),
                            color = if (viewModel.tabType == 1) Color(0xFF5CC6A8) else Color(0xF5F5F5)
                        )
                    }

                }
                // tabType 0 shows the video grid; any other value falls through to the anchor
                // branch.
                if (viewModel.tabType == 0) {
                    //视频
                    Column(
                        modifier = Modifier
                            .padding(top = sdp(40))
                            .fillMaxWidth()
                    ) {
                        // userVideoList is converted to a List<JSONObject> on every recomposition
                        // of this column. listSize and the index lookups in items both use this
                        // one list, so they agree within a pass.
                        val list = viewModel.userVideoList.toJavaList(JSONObject::class.java)
                        // Two columns with no gaps; weight(1f) lets the grid take the height left
                        // in the column. The header is empty, and items uses the index into list
                        // to draw each entry's coverUrl image, cropped to full cell width and 400
                        // sdp high; tapping it opens that video's details.
                        YzLazyGrid(
                            modifier = Modifier
                                .padding(horizontal = sdp(32), vertical = sdp(0))
                                .fillMaxWidth()
                                .weight(1f),
                            listSize = list.size,
                            spanCount = 2,//2列
                            horizontalSpace = sdp(0),
                            verticalSpace = sdp(0),
                            header = {},
                            items = { _, index ->
                                val video = list[index]
                                Image(
                                    painter = rememberImagePainter(data = video.getYzString("coverUrl")),
                                    contentDescription = "",
                                    modifier = with(SearchActivityVideoDetailsModifier(list, index)) {
                                        Modifier
                                            .fillMaxWidth()
                                            .height(sdp(400))
                                            .videoDetailsClickable()
                                    },
                                    contentScale = ContentScale.Crop
                                )
                            }
                        )
                    }
                } else {
                    //主播
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                    ) {
                        // A non-empty value under "token" in SPUtils selects listByLogin, and
                        // otherwise userList is used; both branches render identical rows.
                        if (SPUtils.getInstance().getString("token") != "") {
                            // listByLogin is converted once per recomposition, and each element
                            // becomes one row.
                            val list = viewModel.listByLogin.toJavaList(JSONObject::class.java)
                            // The rows sit in a verticalScroll column, so every row is composed at
                            // once rather than lazily as it scrolls into view.
                            list.forEach {
                                Row(
                                    modifier = Modifier
                                        .padding(sdp(40)),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // The headUrl image is loaded through Coil and clipped to a
                                    // 120 sdp circle; FillBounds stretches it to the square before
                                    // the clip.
                                    Image(
                                        painter = rememberImagePainter(
                                            data = it.getYzString("headUrl")
                                        ),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .size(sdp(120))
                                            .clip(CircleShape),
                                        contentScale = ContentScale.FillBounds
                                    )
                                    // weight(1f) gives the text column all the width between the
                                    // avatar and the button, which pushes the button to the end of
                                    // the row.
                                    Column(
                                        modifier = Modifier
                                            .padding(start = sdp(16))
                                            .weight(1f)
                                    ) {
                                        YzText(text = it.getYzString("nickName"), color = Color.White, size = ssp(32))
                                        // The status line is fixed text meaning "live status: not
                                        // started"; it reads no field from the item.
                                        YzText(
                                            text = "直播状态：未开播",
                                            color = Color(0xFF999999),
                                            size = ssp(24),
                                            modifier = Modifier.padding(top = sdp(16))
                                        )
                                    }
                                    // The label and background both follow isFollow: "已关注"
                                    // (followed) on grey 0xFFCCCCCC, otherwise "关注" (follow) on
                                    // the accent green. The button is 148×64 sdp with a 32 sdp
                                    // radius, exactly half its height, so its ends are
                                    // semicircular.
                                    YzText(

                                        text = if (it.getYzBoolean("isFollow")) "已关注" else "关注",
                                        color = Color.White,
                                        size = ssp(28),
                                        alignment = Alignment.Center,
                                        modifier = Modifier
                                            .width(sdp(148))
                                            .height(sdp(64))
                                            .background(
                                                color = if (it.getYzBoolean("isFollow")) Color(0xFFCCCCCC) else Color(0xFF5CC6A8),
                                                shape = RoundedCornerShape(sdp(32))
                                            )
                                            .composed {
                                                // Tapping sends the follow toggle for this user;
                                                // the list is reloaded when it succeeds.
                                                clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null,
                                                    onClick = SearchActivityFollowFromLoginList(this@SearchActivity, it)
                                                )
                                            }
                                    )
                                }
                            }
                            // Leaves 30 sdp of space between the last row and the load-more
                            // control.
                            Spacer(modifier = Modifier.height(sdp(30)))
                            // hasMore.value decides what YzLoadMore offers. Each trigger raises
                            // pageNum by one, for example from 1 to 2, before getUserList runs.
                            YzLoadMore(loadMore = viewModel.hasMore.value, onLoadMore = {
                                viewModel.pageNum.value = viewModel.pageNum.value + 1
                                viewModel.getUserList()
                            })
                        } else {
                            // Without a token, rows come from userList; the layout and the follow
                            // toggling match the logged-in branch.
                            val list1 = viewModel.userList.toJavaList(JSONObject::class.java)
                            list1.forEach {
                                Row(
                                    modifier = Modifier
                                        .padding(sdp(40)),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    Image(
                                        painter = rememberImagePainter(
                                            data = it.getYzString("headUrl")
                                        ),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .size(sdp(120))
                                            .clip(CircleShape),
                                        contentScale = ContentScale.FillBounds
                                    )
                                    Column(
                                        modifier = Modifier
                                            .padding(start = sdp(16))
                                            .weight(1f)
                                    ) {
                                        YzText(text = it.getYzString("nickName"), color = Color.White, size = ssp(32))
                                        YzText(
                                            text = "直播状态：未开播",
                                            color = Color(0xFF999999),
                                            size = ssp(24),
                                            modifier = Modifier.padding(top = sdp(16))
                                        )
                                    }
                                    // The follow button is identical to the logged-in branch,
                                    // including the grey or green switch on isFollow.
                                    YzText(
                                        text = if (it.getYzBoolean("isFollow")) "已关注" else "关注",
                                        color = Color.White,
                                        size = ssp(28),
                                        alignment = Alignment.Center,
                                        modifier = Modifier
                                            .width(sdp(148))
                                            .height(sdp(64))
                                            .background(
                                                color = if (it.getYzBoolean("isFollow")) Color(0xFFCCCCCC) else Color(0xFF5CC6A8),
                                                shape = RoundedCornerShape(sdp(32))
                                            )
                                            .composed {
                                                // The same follow toggle, asking to log in first.
                                                clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null,
                                                    onClick = SearchActivityFollowFromUserInfo(this@SearchActivity, it)
                                                )
                                            }
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.height(sdp(30)))
                            // Load-more here also calls getUserList and shares the same hasMore
                            // and pageNum as the logged-in branch.
                            YzLoadMore(loadMore = viewModel.hasMore.value, onLoadMore = {
                                viewModel.pageNum.value = viewModel.pageNum.value + 1
                                viewModel.getUserList()
                            })
                        }

                    }
                }
            }
        }
    }

}
