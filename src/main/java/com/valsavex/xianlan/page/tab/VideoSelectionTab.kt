/*
 * Draws a tabbed video and live feed screen in Jetpack Compose, with all of its state held in one
 * VideoSelectionTabVM. tabType picks the tab: 0 shows the live grid, 1 the followed-users feed and
 * 2 the recommend pager. productType switches between those full-screen panels (0) and a
 * two-column video grid (any other value). Content runs the first-start loading, composes
 * ShareDialog, FilterDialog and FollowFilterDialog, then stacks Header above whichever panel the
 * two fields select. Each panel parses a fastjson array from the viewModel into JSONObject rows on
 * every recomposition; taps either write viewModel fields and call its fetch methods, or start
 * another activity with the list as a JSON string. Paging is driven by composition: when a pager
 * composes its last page, the matching page counter goes up by one and the next fetch is made.
 */
package com.valsavex.xianlan.page.tab

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.VerticalPager
import com.google.accompanist.pager.rememberPagerState
import com.ice.compose.activity
import com.ice.compose.base.OnFragmentStart
import com.ice.compose.components.YzLazyGrid
import com.ice.compose.components.YzLoadMore
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.noRippleClickable
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.utils.StringUtil
import com.jaeger.library.StatusBarUtil
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.page.FilterDialog
import com.valsavex.xianlan.page.FollowFilterDialog
import com.valsavex.xianlan.page.ShareDialog
import com.valsavex.xianlan.ui.YzPageVideo
import com.valsavex.xianlan.vm.VideoSelectionTabVM
import com.valsavex.xianlan.vm.postLikeVideo
import com.zj.refreshlayout.SwipeRefreshLayout
import kotlinx.coroutines.launch

/**
 * Owns a single VideoSelectionTabVM for as long as this object lives. Every composable below reads
 * and writes it, so tab, page and list state is kept between recompositions and between shows of
 * the tab through this field, not through remember.
 */
class VideoSelectionTab {

    /**
     * Built with a plain constructor, not through an Android ViewModel provider, so nothing here
     * clears it; its lifetime is exactly that of this VideoSelectionTab instance.
     */
    val viewModel = VideoSelectionTabVM()

    /**
     * Entry composable for the tab. show goes to OnFragmentStart, whose block does the loading.
     * The rest composes every time: the three dialogs, then a Column with Header on top and, below
     * it, the panel chosen by tabType and productType. Those panels take the remaining height
     * through ColumnScope.weight(1f).
     */
    @SuppressLint("CoroutineCreationDuringComposition",
        "UnusedMaterialScaffoldPaddingParameter"
    )
    @OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
    @Composable
    fun Content(show: Boolean) {
        // Remembered here rather than in VideoListPanel, so the recommend pager keeps its page
        // while the user visits other tabs and VideoListPanel is out of composition.
        val pagerState = rememberPagerState();
        val currentPage = pagerState.currentPage
        // currentPage is the effect key: each page change cancels the running effect and starts a
        // new one that hands the pager state and this tab to loadMoreOnLastPage.
        LaunchedEffect(currentPage) {
            loadMoreOnLastPage(pagerState, this@VideoSelectionTab)
        }
        // The block branches on isShowVideo. The first run makes the full set of first-page
        // requests and sets the flag; every later run only refreshes what the live tab needs.
        OnFragmentStart(show) {
            // isShowVideo stays false only until the end of this branch sets it, so this branch
            // runs once per viewModel.
            if(!viewModel.isShowVideo) {
                Log.i("-=-=-=-=4t4t4t","VideoSelectionTab --OnFragmentStart")

                viewModel.getIsOpenLive()
                App.setSuspend(true);
                // videoPageNum goes back to 1 before getUserVideoList, so the feed starts from its
                // first page; the recommend pager raises it later.
                viewModel.videoPageNum=1
                viewModel.getUserVideoList();
                viewModel.getListByConfigKey();
                // Compares the stored token with the empty string. Only a non-empty token requests
                // the followed users' videos and the follow list; getUserList runs either way.
                if (SPUtils.getInstance().getString("token")!="") {
                    viewModel.getMyFollowUserVideoList();
                    viewModel.postMyFollowList();
                }
                viewModel.getUserList()

                // livePageNum is reset here, but the live list itself is not fetched in this
                // branch; getLiveList only runs in the else branch below.
                viewModel.livePageNum=1;
                viewModel.isShowVideo=true

            }else{

                // Later starts call App.setSuspend(true) again. Only while tabType is 0 do they
                // recheck whether live is open and reload the live list.
                App.setSuspend(true);
                if (viewModel.tabType == 0 ) {
                    viewModel.getIsOpenLive()
                    viewModel.getLiveList();
                }
            }
        }

        // All three dialogs stay in composition. The action buttons in VideoListItem open them by
        // setting viewModel flags such as open_comment and is_share.
        ShareDialog(viewModel)
        FilterDialog(viewModel)
        FollowFilterDialog(viewModel)

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Header()

            // The live grid appears only with tabType 0 and live turned on. It has no weight, so
            // it sizes itself to its content above any panel that follows.
            if (viewModel.tabType == 0 && viewModel.isOpenLive)
                LiveGrid()

            // 推荐
            if (viewModel.productType == 0) {
                // With productType 0, tabType 2 shows the recommend pager and tabType 1 the follow
                // feed, while tabType 0 leaves only the live grid. Any other productType shows
                // VideoGridPanel whatever the tab, so with tabType 0 and live open the live grid
                // and the video grid are stacked.
                if (viewModel.tabType == 2)
                    VideoListPanel(pagerState)

                // 关注
                if (viewModel.tabType == 1) {
                    FollowVideoPanel()
                }
            } else {
                VideoGridPanel()
            }
        }
    }

    // 头部
    @Composable
    fun Header() {

        // Draws the tab labels, the search icon and, when recommendType is set, the product chips.
        // Labels are sized from tabType (the selected one is bold at 36 ssp, the others 32 ssp)
        // and coloured from productType. The coroutine scope is handed to the live label's click
        // action.
        val scope = rememberCoroutineScope()

        // Runs on every recomposition of Header, not in an effect. productType 0, where labels are
        // white, calls setDarkMode; any other value calls setLightMode, where labels are dark
        // gray.
        if(viewModel.productType==0){
            StatusBarUtil.setDarkMode(activity);
        }else{
            StatusBarUtil.setLightMode(activity);
        }

        // Color.Transparent is black with zero alpha, so copy(alpha = 1f) gives opaque black for
        // productType 0. Color(0xFFFFFF) is an ARGB Int whose alpha byte is 0, so other product
        // types get a fully transparent background.
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(if (viewModel.productType==0) Color.Transparent.copy(alpha = 1f) else Color(0xFFFFFF))
            ,
            contentAlignment = Alignment.TopStart,
        ){

            // Labels run left to right: live (only while open), follow, then recommend or the
            // product name. A weighted Spacer then pushes the search icon to the right edge. The
            // 65 sdp top padding is the gap above the labels.
            Row(
                modifier = Modifier
                    .background(if (viewModel.productType==0) Color.Transparent.copy(alpha = 0.1f) else Color(0xFFFFFF))
                    .padding(start = 40.sdp(), top = 65.sdp(), end = 40.sdp(), bottom = 5.sdp())
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // 直播
                if (viewModel.isOpenLive) {
                    Column(
                        modifier = Modifier.composed {
                            // clickable with a remembered MutableInteractionSource and a null
                            // indication gives a tap without ripple. It sits inside
                            // Modifier.composed because remember may only be called from a
                            // composition. A click runs the function that ResetToRecommendTab
                            // returns for this tab and the header's scope.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { ResetToRecommendTab(this@VideoSelectionTab, scope)() },
                            )
                        },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The selected live label is always white and bold. Unselected, it is
                        // white on productType 0 and dark gray otherwise.
                        if (viewModel.tabType != 0) {
                            YzText(
                                "直播",
                                color = if(viewModel.productType==0) Color(0xffffffff) else Color(0xff2d2d2d),
                                fontSize = 32.ssp(),
                            )
                        } else {
                            YzText(
                                "直播",
                                color = Color(0xffffffff),
                                fontSize = 36.ssp(),
                                fontWeight = FontWeight.Bold
                            )
                        }


                        // Underline under each label. Color(0xfff5f5f5) is opaque while
                        // Color(0xF5F5F5) has alpha 0, so only the selected tab's bar is visible,
                        // yet every label keeps the same height.
                        Divider(
                            modifier = Modifier
                                .padding(top = 12.sdp())
                                .width(40.sdp())
                                .height(6.sdp())
                                .clip(RoundedCornerShape(8.sdp())),
                            color = if (viewModel.tabType == 0) Color(0xfff5f5f5) else Color(0xF5F5F5)
                        )
                    }
                }
                // The follow label sits 64 sdp from its neighbours on each side; a tap runs the
                // action that SelectFollowTab builds for this tab.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 64.sdp(), vertical = 0.sdp())
                        .composed {
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { SelectFollowTab(this@VideoSelectionTab)() })
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Selection changes only the size and weight of this label; its colour depends
                    // on productType alone.
                    if (viewModel.tabType != 1) {
                        YzText(
                            "关注",
                            color = if(viewModel.productType==0) Color(0xffffffff) else Color(0xff2d2d2d),
                            fontSize = 32.ssp(),
                        )
                    }else if (viewModel.tabType == 1) {
                        YzText(
                            "关注",
                            color = if(viewModel.productType==0) Color(0xffffffff) else Color(0xff2d2d2d),
                            fontSize = 36.ssp(),
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Divider(
                        modifier = Modifier
                            .padding(top = 12.sdp())
                            .width(40.sdp())
                            .height(6.sdp())
                            .clip(RoundedCornerShape(8.sdp())),
                        color = if (viewModel.tabType == 1) Color(0xfff5f5f5) else Color(0xF5F5F5)
                    )
                }
                // The third label reads 推荐 for productType 0 and the current productName
                // otherwise. It counts as selected when tabType is 2, and a tap runs
                // SelectUserVideoTab's action.
                Column(
                    modifier = Modifier.composed {
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { SelectUserVideoTab(this@VideoSelectionTab)() })
                    },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    if (viewModel.tabType != 2) {
                        YzText(
                            if(viewModel.productType==0) "推荐" else viewModel.productName,
                            color = if(viewModel.productType==0) Color(0xffffffff) else Color(0xff2d2d2d),
                            fontSize = 32.ssp(),
                        )
                    }else if(viewModel.tabType == 2){
                        YzText(
                            if(viewModel.productType==0) "推荐" else viewModel.productName,
                            color = if(viewModel.productType==0) Color(0xffffffff) else Color(0xff2d2d2d),
                            fontSize = 36.ssp(),
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Divider(
                        modifier = Modifier
                            .padding(top = 12.sdp())
                            .width(40.sdp())
                            .height(6.sdp())
                            .clip(RoundedCornerShape(8.sdp())),
                        color = if (viewModel.tabType == 2) Color(0xfff5f5f5) else Color(0xF5F5F5)
                    )
                }

                Spacer(modifier = Modifier.weight(1f))

                // The search icon swaps its artwork by productType. OpenSearchModifier() returns a
                // function that is applied to the modifier inside composed, so it runs within a
                // composition.
                Image(
                    painter = painterResource(if(viewModel.productType==0) R.mipmap.search_01 else R.mipmap.search_02),
                    contentDescription = "",
                    modifier = Modifier
                        .size(36.sdp(), 39.sdp())
                        .composed { OpenSearchModifier()(this) },
                )
            }

            // Product chips show only while recommendType is set. The Box overlays its children,
            // so the 190 sdp top padding is what places this row below the label row instead of on
            // top of it.
            if (viewModel.recommendType) {
                Row(
                    modifier = Modifier
                        .padding(top = 190.sdp(), start = 40.sdp(), end = 40.sdp(), bottom = 32.sdp())
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {

                    // One chip per entry of listByConfigKey. The chip whose index + 1 equals
                    // productType reads 推荐 instead of its description. For example, with
                    // productType 2 the chip at index 1 says 推荐 and the rest keep their
                    // descriptions. Taps run ToggleProductTypeAction with the chip's index and
                    // entry.
                    viewModel.listByConfigKey.toJavaList(JSONObject::class.java).forEachIndexed { index, item ->
                        YzText(
                            if(viewModel.productType==index+1) "推荐" else item.getYzString("description"),
                            modifier = Modifier
                                .padding(horizontal = 12.sdp(), vertical = 0.sdp())
                                .width(200.sdp())
                                .height(72.sdp())
                                .composed {
                                    clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = { ToggleProductTypeAction(this@VideoSelectionTab, index, item)() })
                                }
                                .background(
                                    color = if(viewModel.productType==0) Color(0x55FFFFFF) else Color(0xfff9f9f9),
                                    shape = RoundedCornerShape(38.sdp())
                                ),
                            color = Color(0xff2d2d2d),
                            fontSize = 28.ssp(),
                            contentAlignment = Alignment.Center,
                        )
                    }
                }
            }
        }
    }

    // 视频列表
    @ExperimentalPagerApi
    @Composable
    fun ColumnScope.VideoListPanel(pagerState: PagerState) {
        // Pages vertically through userVideoList, one full-height VideoListItem per video, and
        // asks for the next page when the last one is composed.
        Log.i("-=-=-=ffffffvideo","VideoListPanel")
        // Parsed again on every recomposition, so the pager count follows the viewModel list as
        // pages are appended.
        val videos = viewModel.userVideoList.toJavaList(JSONObject::class.java)
        // weight(1f) gives the pager the height left under Header. The state comes from Content,
        // so the position survives while this panel is out of composition.
        VerticalPager(
            count = videos.size,
            modifier = Modifier
                .weight(1f)
            ,
            pagerState
        ) { pager ->
            val item = videos[pager]
            VideoListItem(item, pager)

            // Keyed on the page index, so it runs when that page enters composition, and only the
            // last page triggers a load. With 10 videos, composing page 9 raises videoPageNum from
            // 1 to 2, clears videos_recommend and isOpenRecommend, then calls getUserVideoList. If
            // that page leaves composition and is composed again, the effect runs again and raises
            // the counter once more.
            LaunchedEffect(pager) {
                if (videos.size>0) {
                    if (pager == videos.size - 1) {
                        viewModel.videoPageNum += 1;
                        viewModel.videos_recommend = 0
                        viewModel.isOpenRecommend=false
                        viewModel.getUserVideoList()
                    }
                }
            }
        }
    }

    /**
     * 推荐视频的一页: the player, and over it the author, like, comment and share column, the
     * product, the nickname and the title with 咨询, as FollowVideoPanelPage draws a followed video.
     */
    @ExperimentalPagerApi
    @Composable
    fun PagerScope.VideoListItem(item: JSONObject, pager: Int) {
        // The full list is parsed here as well because the avatar, product and 咨询 click helpers
        // take the list plus this page's index rather than the item alone.
        val videos = viewModel.userVideoList.toJavaList(JSONObject::class.java)
        // The actions change item in place and then reload userVideoGetInfo; reading it here draws
        // the new counts once that reload lands.
        viewModel.userVideoGetInfo
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The player fills the page and is drawn first, so every overlay below sits on top of
            // it. It gets currentPage from PagerScope, its own index, the video id used for likes,
            // and App.suspend.
            YzPageVideo(
                modifier = Modifier.fillMaxSize(),
                url = item.getYzString("videoUrl"),
                current = currentPage,
                index = pager,
                viewModel = viewModel,
                likeVideoId = item.getYzString("id"),
                suspend = App.suspend,
            )
            // Action column anchored to the bottom-right corner, 300 sdp up and 40 sdp in. It
            // stacks avatar, like, comment and share from top to bottom, with each icon above its
            // count.
            Column(
                modifier = Modifier
                    .padding(end = 40.sdp(), bottom = 300.sdp())
                    .align(Alignment.BottomEnd),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The box is 14 sdp taller than the 104 sdp avatar, which leaves room for the
                // follow badge aligned to its bottom centre.
                Box(
                    modifier = Modifier
                        .width(104.sdp())
                        .height(118.sdp())
                ) {
                    // Tapping the avatar goes through followVideoLiveClick with the whole list and
                    // this page's index.
                    Image(
                        painter = rememberImagePainter(item.getYzString("headUrl")),
                        contentDescription = "",
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(104.sdp())
                            .followVideoLiveClick(videos, pager),
                        contentScale = ContentScale.Crop
                    )
                    // The follow badge shows until the author is followed.
                    if (!item.getYzBoolean("isFollow")) {
                        // The badge's click comes from VideoListClickModifier6, which gets the raw
                        // userVideoList array rather than the parsed rows, together with the page
                        // index and this tab.
                        Image(
                            painter = painterResource(R.mipmap.jiahao),
                            contentDescription = "",
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(26.sdp())
                                .align(Alignment.BottomCenter)
                                .composed {
                                    VideoListClickModifier6(viewModel.userVideoList, pager, this@VideoSelectionTab)(this)
                                },
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // The icon follows the item's isLike flag; a tap sends postLikeVideo with the
                // video id and this page's index.
                Image(
                    painter = painterResource(if (item.getYzBoolean("isLike")) R.mipmap.xihuan else R.mipmap.like_02),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 40.sdp())
                        .size(64.sdp())
                        .noRippleClickable { viewModel.postLikeVideo(item.getYzString("id"), pager) }
                )
                YzText(item.getYzInt("likeNum").toString(), Modifier.padding(top = 4.sdp()), Color(0xFFF5F5F5), 24.ssp())
                Image(
                    painter = painterResource(R.mipmap.comment_01),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 16.sdp())
                        .size(64.sdp())
                        .noRippleClickable {
                            // Opens FilterDialog on this video's comments, from their first page.
                            viewModel.open_comment = true
                            // page_video_comment and video_id record which page and video the
                            // comments belong to. pageNum is the same counter that YzLoadMore
                            // raises in FollowVideoPanel, so it is set back to 1 before the first
                            // comment page is fetched for this tabType.
                            viewModel.page_video_comment = pager
                            viewModel.video_id = item.getYzString("id")
                            viewModel.pageNum.value = 1
                            viewModel.getUserCommentVideoList(item.getYzString("id"), viewModel.tabType)
                        }
                )
                YzText(item.getYzInt("commentNum").toString(), Modifier.padding(top = 4.sdp()), Color(0xFFF5F5F5), 24.ssp())
                Image(
                    painter = painterResource(R.mipmap.forward),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 16.sdp())
                        .size(60.sdp())
                        .noRippleClickable {
                            // Opens ShareDialog; share type 1 counts the share on userVideoList.
                            viewModel.is_share = true
                            viewModel.share_video_page = pager
                            viewModel.share_video_type = 1
                            viewModel.te_nickName = item.getYzString("nickName")
                            viewModel.te_videoDesc = item.getYzString("title")
                            viewModel.te_url = item.getYzString("videoUrl")
                            viewModel.video_id = item.getYzString("id")
                        }
                )
                YzText(item.getYzInt("shareNum").toString(), Modifier.padding(top = 4.sdp()), Color(0xFFF5F5F5), 24.ssp())
            }
            // 商品: shown when the video links a product, which opens its details page.
            if (item.getYzString("goodsId") != "") {
                // Anchored bottom-left, 180 sdp up; a tap hands the list and this page's index to
                // VideoListPageOpener.
                Row(
                    modifier = Modifier
                        .padding(start = 40.sdp(), bottom = 180.sdp())
                        .height(56.sdp())
                        .background(color = Color(0x88333333), shape = RoundedCornerShape(8.sdp()))
                        .align(Alignment.BottomStart)
                        .noRippleClickable { VideoListPageOpener(videos, pager)() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    YzText(
                        "产品",
                        Modifier
                            .width(96.sdp())
                            .height(56.sdp())
                            .background(color = Color(0xFF5CC6A8), shape = RoundedCornerShape(8.sdp())),
                        Color(0xFFFFFFFF), 28.ssp(),
                        alignment = Alignment.Center
                    )
                    // The goods name is cut to one line with an ellipsis after the fixed 96 sdp 产品
                    // tag.
                    YzText(
                        item.getYzString("goodsName"), Modifier.padding(horizontal = 16.sdp()),
                        Color(0xFFFFFFFF), 28.ssp(),
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // The bottom-left texts stack by padding, not by layout: the product row sits 180 sdp
            // from the bottom, the @nickname 104 sdp and the title row 52 sdp. Changing one of
            // these paddings can make them overlap.
            Row(
                modifier = Modifier
                    .padding(start = 40.sdp(), bottom = 104.sdp())
                    .align(Alignment.BottomStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                YzText(
                    text = "@${item.getYzString("nickName")}",
                    color = Color(0xffFFFFFF),
                    fontSize = 33.ssp(),
                    fontWeight = FontWeight.Bold
                )
            }
            Row(
                modifier = Modifier
                    .padding(start = 40.sdp(), top = 12.sdp(), bottom = 52.sdp())
                    .fillMaxWidth()
                    .align(Alignment.BottomStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A fixed 526 sdp width with one ellipsized line keeps the 咨询 button in the same
                // place on every page.
                YzText(
                    text = item.getYzString("title"),
                    modifier = Modifier
                        .padding(end = 32.sdp())
                        .width(526.sdp()),
                    color = Color(0xffFFFFFF),
                    fontSize = 28.ssp(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // 咨询 pill; its tap is handled by followVideoChatClick with the list and this
                // page's index.
                YzText(
                    text = "咨询",
                    modifier = Modifier
                        .padding(end = 40.sdp())
                        .width(112.sdp())
                        .height(64.sdp())
                        .background(Color(0xFF5CC6A8), shape = RoundedCornerShape(49.sdp()))
                        .followVideoChatClick(videos, pager),
                    color = Color(0xffFFFFFF),
                    fontSize = 28.ssp(),
                    alignment = Alignment.Center
                )
            }
        }
    }

    // 视频网格
    @Composable
    fun ColumnScope.VideoGridPanel() {
        // Shows userVideoList as a two-column grid; Content uses it when productType is not 0.
        // Tapping a cell opens VideoListActivity with the whole list, the tapped index and the
        // current videoPageNum.
        val videos = viewModel.userVideoList.toJavaList(JSONObject::class.java)

        // weight(1f) makes the grid take the height left under Header. itemCount follows the
        // parsed list, so new rows appear when the list grows.
        YzLazyGrid(
            modifier = Modifier
                .padding(horizontal = 32.sdp(), vertical = 0.sdp())
                .fillMaxWidth()
                .weight(1f),
            itemCount = videos.size,
            columns = 2,
            verticalSpace = 0.sdp(),
            horizontalSpace = 0.sdp(),
        ) { _, index ->
            val item = videos[index]

            // Clicks are turned off while networkEnable is false. The intent carries the entire
            // list serialized by fastjson under videos, the cell's index under index, and
            // videoPageNum under page.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .width(283.sdp())
                    .height(402.sdp())
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = viewModel.networkEnable,
                        onClick = {
                                val intent = Intent(activity, VideoListActivity::class.java)
                                intent.putExtra("videos", JSONArray.toJSONString(videos))
                                intent.putExtra("index", index)
                                intent.putExtra("page", viewModel.videoPageNum)
                            activity.startActivity(intent)

                        },
                    ),
            ) {

                // The cover area is clipped to 34 sdp rounded corners. Its productType-dependent
                // background colour shows wherever the cover image does not reach.
                Box(
                    modifier = Modifier
                        .height(502.sdp())
                        .width(874.sdp())
                        .clip(RoundedCornerShape(34.sdp())) // 裁剪为圆角图形
                        .background(color = if(viewModel.productType==0) Color(0xFF3064F6) else Color(0xFFE4FFE6)),
                ) {



                    // FillWidth scales the cover to the box width and keeps its aspect ratio, so a
                    // short image leaves background visible above and below it.
                    Image(
                        painter = rememberImagePainter(item.getYzString("coverUrl") ),
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.FillWidth,
                        contentDescription = null,
                    )
                    // Read-count badge in the cover's bottom-right corner, drawn on the
                    // numberRoundRectBg pill with a 2 sdp border. The padding comes after the
                    // background in the chain, so it sits inside the pill.
                    Box(
                        modifier = Modifier
                            .numberRoundRectBg(borderWidth = 2)
                            .align(Alignment.BottomEnd)
                            .wrapContentHeight()
                            .padding(horizontal = 24.sdp(), vertical = 12.sdp()),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        YzText(
                            text = StringUtil.getString(item.getYzString("readCount")),
                            fontSize = 28.ssp(),
                            color = Color(0xff333939),
                        )
                    }
                }

                // Caption card of 160 sdp. The 66 sdp top padding pushes the article text, which
                // is capped at two ellipsized lines, toward the lower part of the card.
                Column(
                    modifier = Modifier
                        .width(596.sdp())
                        .height(160.sdp())
                        .background(color = Color(0xFFFCFFFF),
                                   shape = RoundedCornerShape(28.sdp()))
                        .padding(top = 66.sdp()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                   YzText(
                       item.getYzString("article"),
                       modifier = Modifier
                           .padding(start = 24.sdp(), end = 24.sdp(), bottom = 12.sdp()),
                       maxLines = 2,
                       color = Color(0xff333939),
                       fontSize = 28.ssp(),
                       overflow = TextOverflow.Ellipsis,
                   )
                }

            }
        }
    }

    // 关注视频面板
    @SuppressLint("CoroutineCreationDuringComposition")
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun ColumnScope.FollowVideoPanel() {

        // Shows the followed users' videos as a vertical pager or, when there are none, a list of
        // users to follow. Its pagerState is remembered here, so the page position is lost
        // whenever the follow tab is left and this panel leaves composition.
        val pagerState = rememberPagerState();

        val items = viewModel.myFollowUserVideoList.toJavaList(JSONObject::class.java)
        // No followed videos. The message depends on whether the user follows nobody (myFollowList
        // is empty) or follows people with no videos, and a list of users comes after it.
        if (items.size == 0) {
            Column(
                modifier = Modifier
                    .padding(40.sdp())
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if(viewModel.myFollowList.size==0) {
                    YzText("您还没有关注的用户哦！")
                }else{
                    YzText("您关注的用户还没有发布视频!")
                }

                // Scrolls on its own through verticalScroll; the user rows and the load-more
                // control both sit inside this column.
                Column(
                    modifier = Modifier
                        .padding(top = 40.sdp())
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start,
                ) {

                    // The same token test as in Content picks the list. Logged in, listByLogin
                    // rows get a 关注 or 已关注 button; logged out, userList rows get a button only
                    // when isFollow is false.
                    if (SPUtils.getInstance().getString("token")!="") {

                        viewModel.listByLogin.toJavaList(JSONObject::class.java).forEachIndexed { index, item ->
                            Row(
                                modifier = Modifier.padding(40.sdp()),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {

                                Image(
                                    painter = rememberImagePainter(item.getYzString("headUrl")),
                                    modifier = Modifier
                                        .size(120.sdp())
                                        .clip(CircleShape),
                                    contentScale = ContentScale.FillBounds,
                                    contentDescription = ""
                                )
                                Column(
                                    modifier = Modifier
                                        .padding(start = 16.sdp())
                                        .weight(1f),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    YzText(
                                        item.getYzString("nickName"),
                                        color = Color(0xff333333),
                                        fontSize = 32.ssp(),
                                    )

                                }

                                // isFollow picks the button. Not followed shows the green 关注,
                                // which runs PostFollowUserFromLogin's action; followed shows the
                                // gray 已关注, which runs PostFollowUserFromLoginTwo's action.
                                if (!item.getYzBoolean("isFollow")) {
                                    YzText(
                                        "关注",
                                        modifier = Modifier
                                            .width(148.sdp())
                                            .height(64.sdp())
                                            .background(
                                                color = Color(0xff5cc6a8),
                                                shape = RoundedCornerShape(32.sdp())
                                            )
                                            .composed {
                                                clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null,
                                                    onClick = {
                                                        PostFollowUserFromLogin(this@VideoSelectionTab, item)()
                                                    },
                                                )
                                            },
                                        color = Color(0xffffffff),
                                        fontSize = 28.ssp(),
                                        contentAlignment = Alignment.Center,
                                    )
                                } else {
                                    YzText(
                                        "已关注",
                                        modifier = Modifier
                                            .width(148.sdp())
                                            .height(64.sdp())
                                            .background(
                                                color = Color(0xffcccccc),
                                                shape = RoundedCornerShape(32.sdp())
                                            )
                                            .composed {
                                                clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null,
                                                    onClick = {
                                                        PostFollowUserFromLoginTwo(this@VideoSelectionTab, item)()
                                                    },
                                                )
                                            },
                                        color = Color(0xffffffff),
                                        fontSize = 28.ssp(),
                                        contentAlignment = Alignment.Center,
                                    )
                                }
                            }
                        }

                        Spacer(modifier  = Modifier.height(30.sdp()))
                        // Both branches page through the same way: pageNum goes up by one and
                        // getUserList is called again.
                        YzLoadMore(
                            viewModel.hasMore.value,
                            onRequest = {
                                viewModel.pageNum.value=viewModel.pageNum.value + 1
                                viewModel.getUserList()
                            },
                        )

                    }else {
                        // Logged-out rows: followed users get no button, and the others run
                        // FollowUserOrLogin's action with the row's item.
                        viewModel.userList.toJavaList(JSONObject::class.java).forEachIndexed { index, item ->
                            Row(
                                modifier = Modifier.padding(40.sdp()),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {

                                Image(
                                    painter = rememberImagePainter(item.getYzString("headUrl")),
                                    modifier = Modifier
                                        .size(120.sdp())
                                        .clip(CircleShape),
                                    contentScale = ContentScale.FillBounds,
                                    contentDescription = ""
                                )
                                Column(
                                    modifier = Modifier
                                        .padding(start = 16.sdp())
                                        .weight(1f),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    YzText(
                                        item.getYzString("nickName"),
                                        color = Color(0xff333333),
                                        fontSize = 32.ssp(),
                                    )

                                }

                                if (!item.getYzBoolean("isFollow")) {
                                    YzText(
                                        "关注",
                                        modifier = Modifier
                                            .width(148.sdp())
                                            .height(64.sdp())
                                            .background(
                                                color = Color(0xff5cc6a8),
                                                shape = RoundedCornerShape(32.sdp())
                                            )
                                            .composed {
                                                clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null,
                                                    onClick = {
                                                        FollowUserOrLogin(this@VideoSelectionTab, item)()
                                                    },
                                                )
                                            },
                                        color = Color(0xffffffff),
                                        fontSize = 28.ssp(),
                                        contentAlignment = Alignment.Center,
                                    )
                                }
                            }
                        }
                        Spacer(modifier  = Modifier.height(30.sdp()))
                        // pageNum is also set to 1 by the comment button in VideoListItem, so
                        // after comments are opened the next load here asks for page 2, whatever
                        // user page was shown before.
                        YzLoadMore(
                            viewModel.hasMore.value,
                            onRequest = {
                                viewModel.pageNum.value=viewModel.pageNum.value + 1
                                viewModel.getUserList()
                            },
                        )
                    }
                }
            }
        } else {
            // Each page is drawn by the function FollowVideoPanelPage returns for the list, the
            // pager state and this tab. It is called with the PagerScope receiver and the page
            // index.
            VerticalPager(
                count = items.size,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = pagerState
            ) { pager ->
                FollowVideoPanelPage(items, pagerState, this@VideoSelectionTab)(this, pager)
                // Same last-page rule as the recommend pager. With 5 followed videos, composing
                // page 4 raises followVideoPageNum by one, fetches the next page of videos and
                // calls postMyFollowList again.
                LaunchedEffect(pager) {
                    if (items.size>0) {
                        if (pager == items.size - 1) {
                            viewModel.followVideoPageNum += 1;
                            viewModel.getMyFollowUserVideoList()
                            viewModel.postMyFollowList()
                        }
                    }
                }
            }
        }
    }

    // 直播网格
    @SuppressLint("UnusedMaterialScaffoldPaddingParameter",
        "CoroutineCreationDuringComposition"
    )
    /**
     * Shows liveList as a two-column grid inside a pull-to-refresh layout, or an empty-state
     * picture when the list is empty. The grid ends with a closing tile whose tap runs
     * SelectFollowTab's action.
     */
    @ExperimentalMaterialApi
    @Composable
    fun LiveGrid() {
        // Grid scroll state and the refresh scope are remembered inside LiveGrid, so both reset
        // when the live tab leaves composition.
        val gridState = rememberLazyGridState()
        val scope = rememberCoroutineScope()

        // refreshing is read from the viewModel. onRefresh only sets it to true and launches
        // refreshLiveGrid in the remembered scope; this block never sets it back to false.
        SwipeRefreshLayout(
            refreshing = viewModel.refreshing.value,
            onRefresh = {
                viewModel.refreshing.value=true;
                scope.launch {
                    refreshLiveGrid()
                }
            },
            modifier = Modifier.fillMaxWidth(),
            indicator = { s, trigger ->
                 ComposableSingletonsVideoSelectionTab.lambda_1(
                   s
                )
            }
        ) {

        // With no streams, the placeholder image and the 暂无直播 text replace the grid.
        if (viewModel.liveList.size == 0) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.mipmap.no_live),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 450.sdp())
                        .width(704.sdp())
                        .height(289.sdp()),
                )
                Text(
                    text = "暂无直播",
                    modifier = Modifier.padding(top = 68.sdp()),
                    color = Color(0xff999999),
                    fontSize = 28.ssp()
                )
            }
        } else {

            // Two fixed columns. Each stream cell opens LiveverticalListActivity with the full
            // liveList as JSON, the item's position and livePageNum. The position comes from
            // indexOf, the first entry equal to the tapped item, so two equal entries both open at
            // the first one. When live is closed the item list is empty and only the closing tile
            // is drawn.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                state = gridState,
                contentPadding = PaddingValues(horizontal = 16.sdp(), vertical = 26.sdp()),
                content = {

                    items(if (viewModel.isOpenLive) viewModel.liveList.toJavaList(JSONObject::class.java) else listOf()) { item ->
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 12.sdp(), vertical = 6.sdp())
                                .width(350.sdp())
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    enabled = viewModel.networkEnable,
                                    onClick = {
                                        val intent =
                                            Intent(activity, LiveverticalListActivity::class.java)
                                        intent.putExtra(
                                            "videos",
                                            JSONArray.toJSONString(viewModel.liveList)
                                        )
                                        intent.putExtra("position", viewModel.liveList.indexOf(item))
                                        intent.putExtra("page", viewModel.livePageNum)
                                        activity.startActivity(intent)
                                    },
                                ),
                        ) {

                            // Cover box 290 sdp tall, clipped to 12 sdp corners, with the 直播中
                            // badge and the title layered over the cover.
                            Box(
                                modifier = Modifier
                                    .height(290.sdp())
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.sdp())),
                            ) {

                                Image(
                                    painter = rememberImagePainter(item.getYzString("liveCover")),
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.FillBounds,
                                    contentDescription = null
                                )

                                // Live badge in the top-right corner. The first padding offsets it
                                // from the corner, then the gradient pill is drawn, then the inner
                                // padding spaces the text inside the pill.
                                YzText(
                                    text = "直播中",
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(top = 8.sdp(), end = 8.sdp())
                                        .background(
                                            brush = Brush.linearGradient(
                                                colors = listOf(
                                                    Color(0xffFFBD00).copy(alpha = 1f),
                                                    Color(0xffFF6B00).copy(alpha = 1f)
                                                ),
                                            ),
                                            shape = RoundedCornerShape(16.sdp())
                                        )
                                        .padding(horizontal = 18.sdp(), vertical = 10.sdp()),
                                    color = Color.White,
                                    fontSize = 20.ssp(),
                                )

                                // Title pill at the bottom-left. Both gradient stops are the same
                                // 46% black, so the brush draws a flat translucent band.
                                YzText(
                                    text = item.getYzString("liveTitle"),
                                    modifier = Modifier
                                        .padding(start = 12.sdp(), end = 12.sdp(), bottom = 8.sdp())
                                        .background(
                                            brush = Brush.linearGradient(
                                                colors = listOf(
                                                    Color.Black.copy(alpha = 0.46f),
                                                    Color.Black.copy(alpha = 0.46f)
                                                ),
                                            ),
                                            shape = RoundedCornerShape(50.sdp())
                                        )
                                        .padding(end = 12.sdp())
                                        .align(Alignment.BottomStart),
                                    color = Color.White,
                                    fontSize = 20.ssp(),
                                )
                            }

                            // Host avatar and livePeople text sit under the cover in a 38 sdp row.
                            Row(
                                modifier = Modifier
                                    .padding(top = 12.sdp())
                                    .height(38.sdp()),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Image(
                                    painter = rememberImagePainter(item.getYzString("liveHead")),
                                    modifier = Modifier
                                        .padding(end = 6.sdp())
                                        .size(34.sdp())
                                        .clip(CircleShape),
                                    contentScale = ContentScale.FillBounds,
                                    contentDescription = ""
                                )

                                YzText(
                                    text = item.getYzString("livePeople"),
                                    modifier = Modifier,
                                    color = Color(0xff333939),
                                    fontSize = 24.ssp(),
                                )
                            }
                        }
                    }

                    item {
                        // Closing tile after the streams, sized like a stream cell. A tap runs
                        // SelectFollowTab's action for this tab, enabled only while networkEnable
                        // is true.
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 12.sdp(), vertical = 6.sdp())
                                .width(350.sdp())
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    enabled = viewModel.networkEnable,
                                    onClick = { SelectFollowTab(this@VideoSelectionTab)() },
                                ),
                        ) {

                            Box(
                                modifier = Modifier
                                    .height(290.sdp())
                                    .fillMaxWidth()
                                    .background(
                                        brush = Brush.horizontalGradient(
                                            colors = listOf(
                                                Color(0xffF6B4BA),
                                                Color(0xffFDFEA6)
                                            ),
                                        ),
                                        shape = RoundedCornerShape(8.sdp())
                                    ),
                            ) {

                                // Reads 暂无直播 for an empty list and 没有更多了... otherwise.
                                YzText(
                                    text = if (viewModel.liveList.size == 0) "暂无直播" else "没有更多了...",
                                    modifier = Modifier
                                        .padding(bottom = 8.sdp())
                                        .align(Alignment.Center),
                                    color = Color.White,
                                    fontSize = 20.ssp(),
                                )
                            }
                            Row(
                                modifier = Modifier
                                    .padding(top = 6.sdp())
                                    .height(38.sdp()),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {

                                // The local placeholder avatar at 20% alpha and the faint bar
                                // beside it mirror the host row of a real cell.
                                Image(
                                    painter = rememberImagePainter(R.mipmap.live_head),
                                    modifier = Modifier
                                        .padding(end = 6.sdp())
                                        .size(34.sdp())
                                        .clip(CircleShape)
                                        .alpha(0.2f),
                                    contentScale = ContentScale.FillBounds,
                                    contentDescription = ""
                                )

                                Box(
                                    modifier = Modifier
                                        .width(110.sdp())
                                        .height(20.sdp())
                                        .background(
                                            brush = Brush.linearGradient(
                                                colors = listOf(
                                                    Color.White.copy(alpha = 0.2f),
                                                    Color.White.copy(alpha = 0.2f)
                                                ),
                                            ),
                                            shape = CircleShape
                                        ),
                                )
                            }
                        }
                        Spacer(Modifier.width(1.sdp()))
                    }
                }
            )
            }
        }
    }
}

/**
 * The rounded badge behind a count on a grid cover: a light pill with a white border of
 * [borderWidth] sdp.
 */
private fun Modifier.numberRoundRectBg(borderWidth: Int): Modifier =
    this
        .border(borderWidth.sdp(), Color.White, RoundedCornerShape(50))
        .background(Color(0xCCFFFFFF), RoundedCornerShape(50))

