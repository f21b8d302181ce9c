/*
 * Draws one page of a pager of videos from followed users. The page index picks a JSONObject from
 * the list, and its fields feed every layer. A full-size video player sits at the back. A column
 * of actions sits at the bottom-right: the avatar with a live badge, then like, comment and share
 * icons, each with a count. Rows at the bottom-left show the nickname, the title and a chat
 * button. Each click modifier is built by a helper that gets the list and the page index, and the
 * player and the like, comment and share helpers also get the tab, whose viewModel they share.
 */
package com.valsavex.xianlan.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.alibaba.fastjson.JSONObject
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzBoolean
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.App
import com.valsavex.xianlan.R
import com.valsavex.xianlan.ui.YzPageVideo

/**
 * Holds the data for every page plus the pager state and the tab. Only the page index passed to
 * invoke changes from page to page.
 */
@ExperimentalPagerApi
internal class FollowVideoPanelPage(
	private val myFollowUserVideoList: List<JSONObject>,
	private val pagerState: PagerState,
	private val tab: VideoSelectionTab,
) {
	/**
	 * Used as the pager's page content. It reads only the page argument, which must be a valid
	 * index into myFollowUserVideoList.
	 */
	@Composable
	operator fun invoke(scope: PagerScope, page: Int) {
		// Indexing throws if page is not below the list size, so the pager's page count has to
		// match the list length.
		val itemData = myFollowUserVideoList[page]
		Box(
			modifier = Modifier.fillMaxWidth(),
		) {
			// Both the pager's current page and this page's index are passed. The item's "id" goes
			// in as likeVideoId, alongside the tab's viewModel.
			YzPageVideo(
				modifier = Modifier.fillMaxSize(),
				url = itemData.getYzString("videoUrl"),
				current = pagerState.currentPage,
				index = page,
				viewModel = tab.viewModel,
				likeVideoId = itemData.getYzString("id"),
				suspend = App.suspend,
			)
			// Anchored to the bottom-end corner. The 300 bottom padding lifts the action column
			// above the two text rows, which use bottom paddings of 104 and 52.
			Column(
				modifier = Modifier
					.padding(end = 40.sdp, bottom = 300.sdp)
					.align(Alignment.BottomEnd),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				// The box is 118 tall but the avatar is only 104. A 40-tall badge aligned to the
				// bottom center spans 78 to 118, so it overlaps the lower 26 of the avatar.
				Box(
					modifier = Modifier
						.width(104.sdp)
						.height(118.sdp)
				) {
					Image(
						painter = rememberImagePainter(
							ImageRequest.Builder(LocalContext.current)
								.data(itemData.getYzString("headUrl"))
								.build()
						),
						contentDescription = "",
						modifier = Modifier
							.clip(CircleShape)
							.size(104.sdp)
							.composed {
								// Built inside composed so the helper runs in composition. It
								// finds the clicked item from the list and page.
								followVideoLiveClick(myFollowUserVideoList, page)
							},
						contentScale = ContentScale.Crop
					)
					// The badge appears only when "isLive" reads as exactly 1, and any other value
					// hides it.
					if (itemData.getYzInt("isLive") == 1) {
						YzText(
							text = "正在直播",
							modifier = Modifier
								.width(100.sdp)
								.height(40.sdp)
								.background(
									Brush.horizontalGradient(
										listOf(
											Color(0xFFFD8282),
											Color(0xFFFA4B4B)
										)
									), shape = RoundedCornerShape(20.sdp)
								)
								.align(Alignment.BottomCenter),
							color = Color(0xffFFFFFF),
							fontSize = 20.ssp,
							alignment = Alignment.Center,
						)
					}
				}
				// The icon is chosen by "isLike": false shows like_02, true shows xihuan.
				Image(
					painter = painterResource(
						if (tab.viewModel.userVideoGetInfo.toString() != null) {
							if (!itemData.getYzBoolean("isLike")) R.mipmap.like_02 else R.mipmap.xihuan
						} else {
							if (!itemData.getYzBoolean("isLike")) R.mipmap.like_02 else R.mipmap.xihuan
						}
					), contentDescription = "",
					modifier = Modifier
						.padding(top = 40.sdp)
						.size(64.sdp)
						.composed {
							// The helper's result is called with this, the modifier in scope, and
							// whatever that call returns becomes the composed modifier.
							FollowVideoClickModifier(
								tab,
								myFollowUserVideoList,
								page
							)(this)
						}
				)
				// Shows "likeNum" as a plain integer string, with no number formatting.
				YzText(
					text = if (tab.viewModel.userVideoGetInfo.toString() != null) itemData.getYzInt(
						"likeNum"
					).toString() else itemData.getYzInt("likeNum").toString(),
					modifier = Modifier
						.padding(top = 4.sdp),
					color = Color(0xFFF5F5F5),
					fontSize = 24.ssp,
				)
				Image(
					painter = painterResource(R.mipmap.comment_01),
					contentDescription = "",
					modifier = Modifier
						.padding(top = 16.sdp)
						.size(64.sdp)
						.composed {
							// Same pattern as the like icon: the helper builds a function that is
							// then applied to this.
							FollowVideoCommentModifier(
								tab,
								page,
								myFollowUserVideoList
							)(this)
						}
				)
				YzText(
					text = if (tab.viewModel.userVideoGetInfo != null) itemData.getYzInt(
						"commentNum"
					).toString() else itemData.getYzInt("commentNum").toString(),
					modifier = Modifier
						.padding(top = 4.sdp),
					color = Color(0xFFF5F5F5),
					fontSize = 24.ssp,
				)
				Image(
					painter = painterResource(R.mipmap.forward),
					contentDescription = "",
					modifier = Modifier
						.padding(top = 16.sdp)
						.size(60.sdp)
						.composed {
							// Unlike the like and comment helpers, this helper's return value is
							// used as the modifier directly.
							followVideoShareClick(
								tab,
								page,
								myFollowUserVideoList
							)
						}
				)
				YzText(
					text = if (tab.viewModel.userVideoGetInfo != null
					) itemData.getYzInt("shareNum").toString()
						else itemData.getYzInt("shareNum").toString(),
					modifier = Modifier
						.padding(top = 4.sdp),
					color = Color(0xFFF5F5F5),
					fontSize = 24.ssp,
				)
			}
			Row(
				modifier = Modifier
					.padding(start = 40.sdp, bottom = 104.sdp)
					.align(Alignment.BottomStart),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				// The nickname gets an "@" prefix. This row sits 104 from the bottom, above the
				// title row.
				YzText(
					text = "@${itemData.getYzString("nickName")}",
					color = Color(0xffFFFFFF),
					fontSize = 33.ssp,
					fontWeight = FontWeight.Bold
				)
			}
			Row(
				modifier = Modifier
					.padding(start = 40.sdp, top = 12.sdp, bottom = 52.sdp)
					.fillMaxWidth()
					.align(Alignment.BottomStart),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				// The title is fixed at 526 wide and cut to one line with an ellipsis, so long
				// titles never push the button off the row.
				YzText(
					text = itemData.getYzString("title"),
					modifier = Modifier
						.padding(end = 32.sdp)
						.width(526.sdp),
					color = Color(0xffFFFFFF),
					fontSize = 28.ssp,
					overflow = TextOverflow.Ellipsis,
					maxLine = 1
				)
				YzText(
					text = "咨询",
					modifier = Modifier
						.padding(end = 40.sdp)
						.width(112.sdp)
						.height(64.sdp)
						.background(Color(0xFF5CC6A8), shape = RoundedCornerShape(49.sdp))
						.composed {
							// The chat button's click is built from the list and page alone and
							// does not use the tab.
							followVideoChatClick(
								myFollowUserVideoList,
								page
							)
						},
					color = Color(0xffFFFFFF),
					fontSize = 28.ssp,
					alignment = Alignment.Center
				)
			}
		}
	}
}
