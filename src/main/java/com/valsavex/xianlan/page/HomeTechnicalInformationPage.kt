/*
 * Shows the home tab's technical-information section: a banner built from researchPopupList, a
 * horizontally scrolling row of category titles from titleTwoList, and a paged article list from
 * researchTypeLists, all held in IndexTabVM. On the first entry it loads the titles and banner
 * data and sets a flag in the view model. On later entries it reloads only the article list.
 * Tapping a title changes researchType, resets paging and fetches again. Reaching the list end
 * raises pageNum and fetches the next page while hasMore is true. Banner and article taps open
 * uni-app pages through YzUniUtil or start native activities.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import android.util.Log

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.rememberImagePainter

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.ice.compose.components.YzBanner
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.xy.composedemo.refresh.LoadMoreListHandler
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.IndexTabVM

/** 首页的技术资讯  */
@ExperimentalAnimationApi
@Composable
fun HomeTechnicalInformationPage(viewModel: IndexTabVM) {
    //state管理LazyColumn状态
    val state = rememberLazyListState()
    //思路 当前Tab的状态
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs each time this page enters composition, so paging is reset to
        // page 1 on every return to this tab, and page 1 of the list is loaded again.
        viewModel.pageNum.value = 1
        // hasMore is set back to true before any fetch, so after this reset the load-more handler
        // will ask for more pages again instead of only showing the "no more" toast.
        viewModel.hasMore.value = true
        // isHomeJIshu lives in the view model, so it outlasts this composable. The initial title
        // and banner loads run only on the first entry, and every later entry takes the else
        // branch.
        if (!viewModel.isHomeJIshu) {
            // 刚进首页初始展示
            Log.i("-=-=-=-=4t4t4t","LaunchedEffect点击"+viewModel.tabIndex+"::技术信息viewModel.isHomeTabHangQing::"+viewModel.isHomeTabHangQing)
            // Fetches the category titles for the current tabId. They fill the horizontal title
            // row below, and their order defines the researchType numbers.
            viewModel.getTitleTwoList(viewModel.tabId)
            viewModel.getResearchPopupList()
            viewModel.isHomeJIshu = true
        } else {
            // On re-entry, researchType keeps the value stored in the view model. The category
            // that was last selected is therefore the one reloaded and highlighted, now from page
            // 1.
            viewModel.getResearchTypeLists()
        }
    }
    Column(Modifier.fillMaxWidth()) {
        Column(
            Modifier
                .fillMaxWidth()
        ) {
            // Converts the JSON array to a list of JSONObject on every recomposition. Only each
            // entry's popupUrl is handed to the banner, as its image list.
            val popupListData = viewModel.researchPopupList.toJavaList(JSONObject::class.java)
            YzBanner(
                popupListData.map { it.getYzString("popupUrl") },
                Modifier
                    .fillMaxWidth()
                    .height(sdp(316))
            ) {
                // The banner callback gets an index that is reduced modulo the list size before
                // lookup. For example, index 7 with 3 entries selects entry 1.
                val bnrJson = viewModel.researchPopupList.getJSONObject(it % viewModel.researchPopupList.size)
                // popupPath picks the destination. parameter carries the target id, or for case 5
                // the value passed to HFivePageActivity. Any value other than 1 to 5 makes the tap
                // do nothing.
                when (bnrJson.getIntValue("popupPath")) {
                    1 -> { // 图文详情
                        YzUniUtil.openPage(
                            getActivity(),
                            "pages/article-details/article-details?id=${bnrJson.getYzString("parameter")}"
                        )
                    }
                    2 -> { // 视频详情
                        getActivity().startActivity(
                            Intent(getActivity(), VideoDetailsActivity::class.java)
                                .putExtra("id", bnrJson.getYzString("parameter"))
                        )
                    }
                    3 -> { // 企业详情
                        YzUniUtil.openPage(
                            getActivity(),
                            "pages/enterprise-details/enterprise-details?id=${bnrJson.getYzString("parameter")}"
                        )
                    }
                    4 -> { // 商品详情
                        YzUniUtil.openPage(
                            getActivity(),
                            "pages/product-details/product-details?id=${bnrJson.getYzString("parameter")}"
                        )
                    }
                    5 -> { // H5
                        getActivity().startActivity(
                            Intent(getActivity(), HFivePageActivity::class.java)
                                .putExtra("parameter", bnrJson.getYzString("parameter"))
                        )
                    }
                }
            }
        }
        Row(
            Modifier
                .padding(horizontal = sdp(0), vertical = sdp(28))
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            Arrangement.Start,
            Alignment.Top,
        ) {
            val titleTwoListData = viewModel.titleTwoList.toJavaList(JSONObject::class.java)
            titleTwoListData.forEachIndexed { titleTwoListInfoI, titleTwoListInfo ->
                Column(
                    Modifier
                        .padding(start = sdp(25), end = sdp(5))
                        .clickable {
                            // researchType is the tapped title's 1-based position, so the third
                            // title sets 3. pageNum and hasMore are reset before the fetch so the
                            // new category starts from its first page rather than the old
                            // category's page count.
                            viewModel.researchType = titleTwoListInfoI + 1
                            viewModel.pageNum.value = 1
                            viewModel.hasMore.value = true
                            viewModel.getResearchTypeLists()
                        },
                    Arrangement.Top,
                    Alignment.CenterHorizontally,
                ) {
                    // The text colour and the underline below both compare researchType with this
                    // title's 1-based index. The selected title is black with a green underline,
                    // and the others are grey with a white underline.
                    Text(
                        titleTwoListInfo.getYzString("title"),
                        Modifier.padding(
                            start = 0.dp, top = 0.dp, end = sdp(20), bottom = 0.dp
                        ),
                        color = if (viewModel.researchType == (titleTwoListInfoI + 1)) Color(0xFF000000) else Color(0xFF999999),
                        fontSize = ssp(32),
                    )
                    Divider(
                        Modifier
                            .padding(top = sdp(10))
                            .width(sdp(25))
                            .height(sdp(4)),
                        color = if (viewModel.researchType == (titleTwoListInfoI + 1)) Color(0xFF5CC6A8) else Color.White,
                    )
                }
            }
        }
        //懒加载列表，属性state负责绑定刚才初始化的state
        LazyColumn(
            Modifier.fillMaxSize(),
            //绑定state
            state = state,
        ) {
            // Rebuilt from researchTypeLists whenever the list recomposes, so appended pages or a
            // new category show up here. Each entry becomes one fixed-height row.
            val researchTypeListsData = viewModel.researchTypeLists.toJavaList(JSONObject::class.java)
            items(researchTypeListsData) { articleType ->
                Row(
                    Modifier
                        .padding(bottom = sdp(40))
                        .fillMaxWidth()
                        .height(sdp(148))
                        .composed {
                            // The clickable is wrapped in composed so that remember gives each row
                            // its own interaction source. indication = null removes the press
                            // feedback. The tap opens article details using the article's integer
                            // id.
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    YzUniUtil.openPage(
                                        getActivity(),
                                        "pages/article-details/article-details?id=${articleType.getIntValue("id")}"
                                    )
                                },
                            )
                        },
                    Arrangement.Start,
                    Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column whatever width is left after the 200-sdp
                    // cover image on the right.
                    Column(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        Arrangement.Top,
                    ) {
                        // Giving the title weight(1f) makes it take the spare height, which pushes
                        // the source and view-count row to the bottom of the 148-sdp row. Titles
                        // longer than two lines end with an ellipsis.
                        YzText(
                            articleType.getYzString("articleTitle"),
                            Modifier.weight(1f),
                            color = Color(0xFF333333),
                            fontSize = ssp(28),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                        Row {
                            YzText(
                                "来源:${articleType.getYzString("articleAuthor")}",
                                Modifier.weight(1f),
                                color = Color(0xFF999999),
                                fontSize = ssp(24)
                            )
                            // A fixed 24-sdp eye icon, followed by the browse count read with
                            // getYzInt.
                            Image(
                                painterResource(R.mipmap.view),
                                "",
                                Modifier.size(sdp(24), sdp(24))
                            )
                            YzText(
                                articleType.getYzInt("browseNum").toString(),
                                Modifier.padding(start = sdp(8)),
                                color = Color(0xFF999999),
                                fontSize = ssp(24)
                            )
                        }
                    }
                    // The cover is loaded from its URL with Coil. The painter is remembered inside
                    // this item, so it is recreated only when the URL changes for that position.
                    val ivUrl = articleType.getYzString("articleCover")
                    val painter = rememberImagePainter(ivUrl)
                    Image(
                        painter,
                        "",
                        Modifier
                            .padding(start = sdp(12))
                            .width(sdp(200))
                            .height(sdp(148))
                    )
                }
            }
        }
        //加载更多
        LoadMoreListHandler(
            lazyListState = state,
            onLoadMore = {
                if (viewModel.hasMore.value) {
                    // The page number is raised before the fetch, so getResearchTypeLists requests
                    // the next page. While hasMore is false, pageNum stays the same and each
                    // trigger only shows the "no more" toast.
                    viewModel.pageNum.value++
                    viewModel.getResearchTypeLists()
                } else {
                    ToastUtils.showShort("没有更多了~")
                }
            }
        )
    }
}
