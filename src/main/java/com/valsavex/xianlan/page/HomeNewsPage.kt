/*
 * Compose UI for the home news tab. HomeNewsPage starts the view model loads and hosts a lazy
 * list, and the other composables each draw one list held on IndexTabVM (popupList,
 * newsSupplyDemandList, articleTypeList, pageMaxVideo, pageVideoList, marketArticleList). Each
 * list is turned into JSONObjects with toJavaList, and fields are read by key. Paging state is
 * shared with the view model through pageNum and hasMore: the page resets them on entry and
 * advances pageNum when the list hits its end. Taps go through small opener objects that are built
 * per row and invoked at once, except in Banner, which picks its target from each entry's
 * popupPath value.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.components.YzBanner
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.extend.gradientBackground
import com.ice.compose.getActivity
import com.skydoves.landscapist.glide.GlideImage
import com.xy.composedemo.refresh.LoadMoreListHandler
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.IndexTabVM

/**
 * Home news tab. It shows five fixed header items followed by the paged article list, and loads
 * the next page when the list scrolls to its end.
 */
@ExperimentalMaterialApi
@Composable
fun HomeNewsPage(viewModel: IndexTabVM) {
    // Keyed on Unit, this effect runs once each time HomeNewsPage enters composition, not on every
    // recomposition. It resets paging to page 1 with hasMore true before any fetch, so the first
    // load-more asks for page 2. The flag isHomeTabHangQing lives on the view model and outlives
    // this composable. On the first entry every section is requested and the flag is set. On later
    // entries only the article list is fetched again, and the header sections keep whatever data
    // the view model already holds.
    LaunchedEffect(Unit, block = {
        Log.i("-=-==fffff22", "LaunchedEffect点击" + viewModel.tabIndex + ":行业动态")
        viewModel.pageNum.value = 1
        viewModel.hasMore.value = true

        // 新闻资讯
        if (!viewModel.isHomeTabHangQing) {
            // The seven requests are started one after another from this coroutine. The flag is
            // set right after they are started, not after they finish, so a failed first load is
            // not retried by this effect.
            viewModel.getPopupList()
            viewModel.getNewsSupplyDemandList()
            viewModel.getArticleTypeList()
            viewModel.getPgeVideoList()
            viewModel.getPageMaxVideo()
            viewModel.getArticleTypeLists()
            viewModel.getMarketArticleList()
            viewModel.isHomeTabHangQing = true
        } else {
            Log.i("-=-==fffff22", "LaunchedEffect点击" + viewModel.tabIndex + ":行业动态:企业视频下方文章")
            viewModel.pageNum.value = 1
            // Only the paged article list is reloaded here, from page 1.
            viewModel.getArticleTypeLists()
        }
    })
    // The list state is remembered so the scroll position survives recomposition. The same object
    // is handed to LoadMoreListHandler below, which watches it to decide when the end has been
    // reached.
    val state = rememberLazyListState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = sdp(0), vertical = sdp(10)),

        ) {
        // The order of items matters: five single header sections come first, then one item per
        // article. Any new fixed section added above the articles shifts their positions in the
        // list.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state
        ) {
            item { with(BannerItem(viewModel)) { Item() } }
            item { NewsSupplyDemandInformationPage(viewModel) }
            item { with(NewsTwoArticleItem(viewModel)) { Item() } }
            item { EnterpriseVideoItem(viewModel) }
            item { MarketNewsItem(viewModel) }
            // The paged list is converted on each run of this content block. The item count comes
            // from this snapshot, and each article row receives the whole converted list together
            // with its own index through HomeNewsItem.
            val articleTypeLists =
                viewModel.articleTypeLists.toJavaList(JSONObject::class.java)
            items(
                count = articleTypeLists.size,
                itemContent = { with(HomeNewsItem(articleTypeLists, viewModel)) { HomeNewsItem(it) } }
            )
        }
        // When the handler reports the end of the list, the page number goes up by one and
        // getArticleTypeLists is called again. Example: with page 1 loaded and hasMore true,
        // reaching the end sets pageNum to 2 before the call. With hasMore false, pageNum stays as
        // it is and only a short toast saying there is no more is shown. Whether new rows are
        // appended or replace the old ones is decided in the view model.
        LoadMoreListHandler(
            listState = state,
            onLoadMore = {
                if (viewModel.hasMore.value) {
                    viewModel.pageNum.value = viewModel.pageNum.value + 1
                    viewModel.getArticleTypeLists()
                } else {
                    ToastUtils.showShort("没有更多了~")
                }
            }
        )
    }
}

/**
 * Draws one fixed-height row per object, in list order, straight into the caller's layout with no
 * container of its own, so the caller decides how rows stack. On the left, the title takes up to
 * two lines, above a source line and the browse count. On the right sits a 200 by 148 cover loaded
 * by Glide from articleCover. An empty list draws nothing.
 */
@Composable
fun ArticleListPage(toJavaList: List<JSONObject>) {
    // 文章列表显示
    toJavaList.forEach { info ->
        Row(
            modifier = Modifier
                .padding(bottom = sdp(40))
                .fillMaxWidth()
                .height(sdp(148))
                .composed {
                    // composed gives remember a composition scope for each row, so each row keeps
                    // its own interaction source across recompositions. Passing a null indication
                    // keeps the row clickable but draws no press ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    this.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {
                        // The opener is built from this row's object and invoked right away on
                        // tap. The row itself holds no navigation logic.
                        ArticleDetailsOpener(info)()
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) lets the title fill whatever height the fixed-height column has left,
                // which pushes the source row to the bottom edge.
                YzText(
                    text = info.getYzString("articleTitle"),
                    modifier = Modifier.weight(1f),
                    fontColor = Color(0xFF333333),
                    fontSize = ssp(28),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The source text takes the remaining width, so the eye icon and the browse
                    // count end up at the right edge of the text column.
                    YzText(
                        text = "来源:${info.getYzString("articleAuthor")}",
                        modifier = Modifier.weight(1f),
                        fontColor = Color(0xFF999999),
                        fontSize = ssp(24),
                    )
                    Image(
                        painterResource(id = R.mipmap.view), "",
                        Modifier
                            .size(sdp(24), sdp(24))
                    )
                    YzText(
                        text = info.getYzInt("browseNum").toString(),
                        modifier = Modifier.padding(start = sdp(8)),
                        fontColor = Color(0xFF999999),
                        fontSize = ssp(24),
                    )
                }

            }
            // The cover is the same height as the row, 148, so it sets the row's visual height.
            // The URL string is handed to Glide as is.
            GlideImage(
                modifier = Modifier
                    .padding(start = sdp(12))
                    .width(sdp(200))
                    .height(sdp(148)),
                imageModel = info.getYzString("articleCover")
            )
        }
    }
}

/**
 * Draws a gradient card titled with a fixed heading. Below the heading, each pageMaxVideo entry
 * gets a large thumbnail with a caption. A row of smaller cards from pageVideoList follows, and
 * these share the width equally. Each part draws nothing beyond its heading and padding when its
 * list is empty.
 */
@Composable
fun EnterpriseVideoPage(viewModel: IndexTabVM) {
    // 企业视频
    Column(
        modifier = Modifier
            .padding(top = sdp(30))
            .fillMaxWidth()
            .wrapContentHeight()
            .gradientBackground(
                listOf(Color(0xFFEFF7FF), Color(0xFFFFFFFF)),
                -90f,
                sdp(8)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.padding(all = sdp(24)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            YzText(
                text = "企业视频",
                modifier = Modifier,
                fontColor = Color(0xFF000000),
                fontSize = ssp(32),
                fontWeight = FontWeight.Bold
            )
            // Each entry becomes a box 296 high with the thumbnail filling it and a play icon
            // centred on top, followed by a caption of up to two lines.
            viewModel.pageMaxVideo.toJavaList(JSONObject::class.java)
                .forEach { info ->
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .padding(
                                top = sdp(20),
                                bottom = sdp(16)
                            )
                            .fillMaxWidth()
                            .height(sdp(296))
                            .composed {
                                // As in the article rows, there is one remembered interaction
                                // source per box and no ripple. A tap anywhere on the thumbnail
                                // goes to PageMaxVideoOpener for that entry.
                                val interactionSource =
                                    remember { MutableInteractionSource() }
                                this.clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                ) {
                                    PageMaxVideoOpener(info)()
                                }
                            }
                    ) {
                        // The thumbnail is not a separate image field. A fixed query suffix is
                        // appended to videoUrl, and the resulting URL is loaded through Coil with
                        // the ambient image loader, so the video host must answer that suffix with
                        // an image.
                        val painter = rememberImagePainter(
                            data = "${
                                info.getYzString("videoUrl")
                            }?x-oss-process=video/snapshot,t_7000,f_jpg,w_320,h_180,m_fast",
                            imageLoader = LocalImageLoader.current,
                            onExecute = ImagePainter.ExecuteCallback.Default
                        )
                        // FillBounds stretches the snapshot to the box on both axes without
                        // keeping its aspect ratio.
                        Image(
                            painter,
                            "",
                            Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds
                        )
                        Image(
                            painterResource(id = R.mipmap.play_01),
                            "",
                            Modifier
                                .size(sdp(69))
                                .align(Alignment.Center)
                        )
                    }
                    YzText(
                        modifier = Modifier,
                        text = info.getYzString("videoContent"),
                        fontColor = Color(0xFF333333),
                        fontSize = ssp(24),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }

            // Every column in this row has weight(1f), so the row's width is split equally among
            // the pageVideoList entries. With three entries, each gets a third, minus its 8
            // horizontal padding on each side.
            Row(
                modifier = Modifier
                    .padding(all = sdp(24))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                viewModel.pageVideoList.toJavaList(JSONObject::class.java)
                    .forEach { info ->
                        Column(
                            modifier = Modifier
                                .padding(horizontal = sdp(8), vertical = sdp(0))
                                .weight(1f)
                                .width(sdp(208))
                                .composed {
                                    val interactionSource =
                                        remember { MutableInteractionSource() }
                                    this.clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                    ) {
                                        // A tap opens the entry through PageVideoOpener. The
                                        // caption below the thumbnail is part of the same
                                        // clickable column.
                                        PageVideoOpener(info)()
                                    }
                                },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Box(
                                contentAlignment = Alignment.TopStart,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(sdp(140))
                                    .size(width = sdp(208), height = sdp(140))
                            ) {
                                // This uses the same suffix scheme as the large thumbnail above,
                                // with the w and h values swapped.
                                val painter = rememberImagePainter(
                                    data = "${
                                        info.getYzString("videoUrl")
                                    }?x-oss-process=video/snapshot,t_7000,f_jpg,w_180,h_320,m_fast",
                                    imageLoader = LocalImageLoader.current,
                                    onExecute = ImagePainter.ExecuteCallback.Default
                                )
                                Image(
                                    painter,
                                    "",
                                    Modifier.fillMaxSize(),
                                    contentScale = ContentScale.FillBounds
                                )
                                Image(
                                    painterResource(id = R.mipmap.play_01),
                                    "",
                                    Modifier
                                        .size(sdp(46))
                                        .align(Alignment.Center)
                                )
                            }
                            YzText(
                                modifier = Modifier.padding(top = sdp(16)),
                                text = info.getYzString("videoContent"),
                                fontColor = Color(0xFF333333),
                                fontSize = ssp(24),
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }

            }
        }
    }
}

/**
 * Draws one row per marketArticleList entry straight into the caller's layout. Each row has a
 * fixed icon on the left and a single two-style text block, over a pale gradient.
 */
@Composable
fun MarketNewsPage(viewModel: IndexTabVM) {
    // 市场新闻
    viewModel.marketArticleList.toJavaList(JSONObject::class.java)
        .forEach { info ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(sdp(116))
                    .composed {
                        val interactionSource =
                            remember { MutableInteractionSource() }
                        // A tap opens the article through MarketArticleOpener built from this
                        // row's object.
                        this.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            MarketArticleOpener(info)()
                        }
                    }
                    .gradientBackground(
                        listOf(Color(0xFFFFF4F4), Color(0xFFFFFFFF)),
                        -90f,
                        sdp(8)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Image(
                    painterResource(id = R.mipmap.market_news), "",
                    Modifier
                        .padding(start = sdp(24), top = sdp(10), bottom = sdp(10))
                        .size(width = sdp(80), height = sdp(96))
                )
                // The relative time and the title share one annotated string: grey time first,
                // then two spaces and the dark title. This way maxLines 2 and the ellipsis apply
                // to the combined text, and a long title is cut after the time prefix has used up
                // part of the first line.
                val text = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = Color(0xFF999999), fontSize = ssp(24))) {
                        // TimeUtils.getFriendlyTimeSpanByNow turns the createTime string into text
                        // relative to the current time, so the createTime string has to be in a
                        // format that the library can parse.
                        append(
                            TimeUtils.getFriendlyTimeSpanByNow(
                                info.getYzString(
                                    "createTime"
                                )
                            )
                        )
                    }
                    withStyle(style = SpanStyle(color = Color(0xFF333333), fontSize = ssp(24))) {
                        append("  ${info.getYzString("articleTitle")}")
                    }
                }
                Text(
                    text = text,
                    Modifier.padding(sdp(24)),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
}

/**
 * Same layout as ArticleListPage, but for articleTypeList. Clicks go through ArticleTypeListOpener with
 * the view model, and the cover is loaded through the Coil image loader.
 */
@Composable
fun NewsTwoArticlePage(viewModel: IndexTabVM) {
    // This reads articleTypeList, which is a separate field from the paged articleTypeLists that
    // HomeNewsPage shows and advances.
    viewModel.articleTypeList.toJavaList(JSONObject::class.java)
        .forEach { info ->
            Row(
                modifier = Modifier
                    .padding(bottom = sdp(40))
                    .fillMaxWidth()
                    .height(sdp(148))
                    .composed {
                        val interactionSource =
                            remember { MutableInteractionSource() }
                        this.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            // Unlike the opener in ArticleListPage, this one receives the view
                            // model as well as the row's object.
                            ArticleTypeListOpener(viewModel, info)()
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    YzText(
                        text = info.getYzString("articleTitle"),
                        modifier = Modifier.weight(1f),
                        fontColor = Color(0xFF333333),
                        fontSize = ssp(28),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        YzText(
                            text = "来源:${info.getYzString("articleAuthor")}",
                            modifier = Modifier.weight(1f),
                            fontColor = Color(0xFF999999),
                            fontSize = ssp(24),
                        )
                        Image(
                            painterResource(id = R.mipmap.view), "",
                            Modifier
                                .size(sdp(24), sdp(24))
                        )
                        YzText(
                            text = info.getYzInt("browseNum").toString(),
                            modifier = Modifier.padding(start = sdp(8)),
                            fontColor = Color(0xFF999999),
                            fontSize = ssp(24),
                        )
                    }

                }
                // The painter is remembered per row position. The cover URL is passed to Coil as
                // is, and Coil loads it with the ambient image loader.
                val painter = rememberImagePainter(
                    data = info.getYzString("articleCover"),
                    imageLoader = LocalImageLoader.current,
                    onExecute = ImagePainter.ExecuteCallback.Default
                )
                Image(
                    painter, "",
                    Modifier
                        .padding(start = sdp(12))
                        .width(sdp(200))
                        .height(sdp(148))
                )
            }
        }

}

/**
 * Draws a pale rounded panel with one line per newsSupplyDemandList entry. Each line shows the
 * poster's nickname with a fixed "posted a demand" label, the demand title in orange-red, and the
 * relative time of createTime.
 */
@Composable
fun NewsSupplyDemandInformationPage(viewModel: IndexTabVM) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = sdp(10))
            .background(Color(0xFFFFF7E7), shape = RoundedCornerShape(sdp(8))),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        viewModel.newsSupplyDemandList.toJavaList(JSONObject::class.java)
            .forEach { info ->
                Row(
                    modifier = Modifier
                        .padding(
                            start = sdp(24),
                            top = sdp(20),
                            end = sdp(24),
                            bottom = sdp(20)
                        )
                        .composed {
                            // Each row has its own remembered interaction source and draws no
                            // ripple, as in the other lists.
                            val interactionSource =
                                remember { MutableInteractionSource() }
                            this.clickable(
                                interactionSource = interactionSource,
                                indication = null,
                            ) {
                                // The tap action is built only from the view model and not from
                                // the row's object, so every row triggers the same action.
                                TabIndexSelector(viewModel)()
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    YzText(
                        text = "${info.getYzString("nickName")}发布了需求:",
                        modifier = Modifier,
                        fontColor = Color(0xFF999999),
                        fontSize = ssp(24),
                    )
                    // Only the title has a weight, and it is limited to one line with an ellipsis.
                    // A long title therefore shrinks, while the nickname label and the time stay
                    // fully visible.
                    YzText(
                        text = info.getYzString("sdTitle"),
                        modifier = Modifier.weight(1f),
                        fontColor = Color(0xFFFF4419),
                        fontSize = ssp(24),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The time uses the same relative formatting as the market news rows.
                    YzText(
                        text = TimeUtils.getFriendlyTimeSpanByNow(info.getYzString("createTime")),
                        modifier = Modifier,
                        fontColor = Color(0xFF999999),
                        fontSize = ssp(20),
                    )
                }
            }
    }
}

/**
 * Shows popupList as a banner of popupUrl images and sends a tapped slide to a target chosen by
 * that entry's popupPath.
 */
@Composable
fun Banner(viewModel: IndexTabVM) {
    // bannerList keeps the order of popupList, which lets the click index be mapped straight back
    // to the matching popup entry.
    val bannerList = viewModel.popupList.toJavaList(JSONObject::class.java)
        .map { it.getYzString("popupUrl") }
    // The index is reduced modulo the list size before every lookup, so an index at or past the
    // end wraps around: with three entries, index 4 reads entry 1. popupPath 1, 3 and 4 open uni
    // pages, and 2 and 5 start native activities. Any other value does nothing. fastjson's
    // getIntValue gives 0 for a missing key, so an entry without popupPath does nothing on tap.
    YzBanner(
        bannerList = bannerList,
        modifier = Modifier
            .fillMaxWidth()
            .height(sdp(316))
            .padding(bottom = sdp(10)),
        click = { index ->

            if (viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                    .getIntValue("popupPath") == 1
            ) {
                // The target page path is built by string concatenation, with the entry's
                // parameter value placed directly after id=.
                YzUniUtil.openPage(
                    getActivity(), "pages/article-details/article-details?id=" +
                            viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                                .getYzString(
                                    "parameter"
                                )
                )
            } else if (viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                    .getIntValue("popupPath") == 2
            ) {
                // 跳转视频
                getActivity().startActivity(
                    Intent(
                        getActivity(),
                        VideoDetailsActivity::class.java
                    ).putExtra(
                        "id", viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                            .getYzString("parameter")
                    )
                )
            } else if (viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                    .getIntValue("popupPath") == 3
            ) {
                // popupPath 3 and 4 follow the same pattern as 1 with other page paths. popupPath
                // 5 starts HFivePageActivity and passes the value under the extra key "parameter"
                // instead of "id", so each receiving screen must read its own key.
                YzUniUtil.openPage(
                    getActivity(), "pages/enterprise-details/enterprise-details?id=" +
                            viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                                .getYzString(
                                    "parameter"
                                )
                )
            } else if (viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                    .getIntValue("popupPath") == 4
            ) {
                // 跳转商品详情页
                YzUniUtil.openPage(
                    getActivity(), "pages/product-details/product-details?id=" +
                            viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                                .getYzString(
                                    "parameter"
                                )
                )
            } else if (viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                    .getIntValue("popupPath") == 5
            ) {
                // 跳转网址
                getActivity().startActivity(
                    Intent(
                        getActivity(),
                        HFivePageActivity::class.java
                    ).putExtra(
                        "parameter", viewModel.popupList.getJSONObject(index % viewModel.popupList.size)
                            .getYzString("parameter")
                    )
                )
            }
        }
    )
}
