/*
 * Drives the SDK entry's score, campaign, rank-list page, activity-notice and friends calls
 * against the backend and helpers inherited from SdkTest. Each listener turns a callback into a
 * string in the shared events list, starting with a prefix that awaitEvent matches. next waits for
 * one such event and then clears the list. Each test calls init first, and calls register or
 * loginAs wherever the call needs a current user.
 */
package brasaria.android.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import brasaria.android.SdkTest;
import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.activitynotice.Brasaria_ActivityNotice_Webview;
import brasaria.android.friends.Brasaria_Friends;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.view.Brasaria_Loading;

public class RankNoticeFriendsTest extends SdkTest {
	/**
	 * Prefixes matter when choosing what to wait for: "FriendsFail ..." also starts with
	 * "Friends", so next("Friends") catches failures as well as successes.
	 */
	private final Brasaria_RankList_ScoreCallBack score = new Brasaria_RankList_ScoreCallBack() {
		public void Brasaria_ScoreSuccess() { events.add("Score ok"); }
		public void Brasaria_ScoreFail(int code) { events.add("Score fail " + code); }
	};
	private final Brasaria_RankList_CallBack campaign = new Brasaria_RankList_CallBack() {
		public void Brasaria_WithCampaign(JSONObject c) { events.add("Campaign " + c.optString("actId")); }
		public void Brasaria_Withoutcampaign(int code) { events.add("Campaign none " + code); }
	};
	private final Brasaria_RankList_ActivityCallBack activityPage = new Brasaria_RankList_ActivityCallBack() {
		public void Brasaria_ActivitySuccess(JSONObject c) { events.add("Activity " + c.optString("actId")); }
		public void Brasaria_ActivityFail(int code) { events.add("Activity fail " + code); }
	};
	private final Brasaria_ActivityNotice.ActivityNoticeListener notice = new Brasaria_ActivityNotice.ActivityNoticeListener() {
		public void Brasaria_ExistNewNotice() { events.add("Notice new"); }
		public void Brasaria_NoNewNotice() { events.add("Notice none"); }
	};
	private final Brasaria_Friends.BrasariaFriendsListener friends = new Brasaria_Friends.BrasariaFriendsListener() {
		public void Brasaria_FriendsSuc(String s) { events.add("Friends " + s); }
		public void Brasaria_FriendsFal(String s) { events.add("FriendsFail " + s); }
	};
	/**
	 * Recommended results use their own prefix so they can be told apart from a friends lookup
	 * that is in flight at the same time.
	 */
	private final Brasaria_Friends.BrasariaFriendsListener recommended = new Brasaria_Friends.BrasariaFriendsListener() {
		public void Brasaria_FriendsSuc(String s) { events.add("Recommended " + s); }
		public void Brasaria_FriendsFal(String s) { events.add("RecommendedFail " + s); }
	};

	/**
	 * The clear drops every other event still in the list, not just the one returned, so the next
	 * wait sees only newer events.
	 */
	private String next(String prefix) {
		String event = awaitEvent(prefix);
		events.clear();
		return event;
	}

	@Test
	public void scoresAreSignedAndOneAtATime() {
		init("1");
		register(newName(), "secret1");
		// Three calls give a single "Score ok"; the assertion message reads the other two as
		// dropped, either for their type or because a request was already running.
		entry.Brasaria_RandListScore(120, 2, score);
		entry.Brasaria_RandListScore(120, 0, score);
		entry.Brasaria_RandListScore(30, 1, score);
		assertEquals("Score ok", next("Score"));
		assertTrue("a wrong type and a call while one is running are dropped", events.isEmpty());
		// The same call made after the first one has answered succeeds, so the one-at-a-time guard
		// is released once a request completes.
		entry.Brasaria_RandListScore(30, 1, score);
		assertEquals("Score ok", next("Score"));

		entry.Brasaria_RankListAnyCompaign(campaign);
		entry.Brasaria_RandListScore(30, 1, score);
		// awaitEvent does not clear, so the score event, if it is already there, stays for the
		// next("Score") that follows.
		assertEquals("each request answers its own caller", "Campaign act2015", awaitEvent("Campaign"));
		assertEquals("Score ok", next("Score"));
	}

	@Test
	public void campaignQueryAndItsPages() {
		init("1");
		entry.Brasaria_RankListAnyCompaign(campaign);
		// "act2015" is the actId the backend sends while its campaign flag is set; that flag is
		// cleared further down.
		assertEquals("Campaign act2015", next("Campaign"));

		entry.Brasaria_OpenRankList();
		Brasaria_RankList_Webview list = awaitDialog(Brasaria_RankList_Webview.class);
		assertEquals(backend.url() + "/gsc/ranklist.html", shadowOf(webView(list)).getLastLoadedUrl());
		list.dismiss();

		entry.Brasaria_OpenRankListActivity(activityPage);
		Brasaria_RankList_Activity page = awaitDialog(Brasaria_RankList_Activity.class);
		WebView web = view(page, "brasaria_ranklist_webview");
		assertEquals(backend.url() + "/gsc/activity.html", shadowOf(web).getLastLoadedUrl());
		// Robolectric does not really load the page, so onPageFinished is fired by hand; that is
		// what produces the activity callback.
		shadowOf(web).getWebViewClient().onPageFinished(web, backend.url() + "/gsc/activity.html");
		assertEquals("Activity act2015", next("Activity"));
		// After a load has been reported, pressing the page's button adds no further event.
		click(page, "brasaria_ranklist_btn");
		assertTrue(events.isEmpty());

		entry.Brasaria_OpenRankListActivity(activityPage);
		// Pressing the button before onPageFinished has fired gives the fail callback with -1
		// instead.
		click(awaitDialog(Brasaria_RankList_Activity.class), "brasaria_ranklist_btn");
		assertEquals("closed before it loaded", "Activity fail -1", next("Activity"));

		backend.campaign = false;
		entry.Brasaria_RankListAnyCompaign(campaign);
		assertEquals("Campaign none -1", next("Campaign"));
		// With no campaign, opening the activity page fails straight away with -1, so no dialog is
		// awaited.
		entry.Brasaria_OpenRankListActivity(activityPage);
		assertEquals("Activity fail -1", next("Activity"));
	}

	@Test
	public void aNoticeIsNewOnceAndItsPageOpens() throws Exception {
		init("1");
		entry.Brasaria_ActivityNoticeisNotice(notice);
		assertEquals("Notice new", next("Notice"));
		// The same notice is reported as new only once; it counts as new again only after the
		// backend publishes another notice.
		entry.Brasaria_ActivityNoticeisNotice(notice);
		assertEquals("Notice none", next("Notice"));
		backend.publishNotice();
		entry.Brasaria_ActivityNoticeisNotice(notice);
		assertEquals("Notice new", next("Notice"));

		entry.Brasaria_OpenActivityNoticeWebView();
		Brasaria_ActivityNotice_Webview page = awaitDialog(Brasaria_ActivityNotice_Webview.class);
		WebView web = webView(page);
		assertEquals(backend.url() + "/gsc/notice.html", shadowOf(web).getLastLoadedUrl());
		// The loading tip is held in a static field of Brasaria_Loading, read by reflection: it is
		// showing while the page loads and is null afterwards.
		Field loading = Brasaria_Loading.class.getDeclaredField("mDialog");
		loading.setAccessible(true);
		assertTrue(((Dialog) loading.get(null)).isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, backend.url() + "/gsc/notice.html");
		assertEquals("the loading tip is gone once the page is there", null, loading.get(null));
	}

	/**
	 * Reads the id of whichever user registered or logged in last, as held in the model singleton;
	 * it fails if no user has done so.
	 */
	private String palmId() throws Exception {
		return Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson().getString("palmId");
	}

	private void loginAs(String name, String pwd) {
		Brasaria_Account_Interface.Brasaria_login(name, pwd);
		next("LoginSuccess");
	}

	@Test
	public void twoPlayersBecomeFriends() throws Exception {
		init("1");
		String bob = newName();
		register(bob, "secret2");
		String bobPalm = palmId();
		entry.Brasaria_FriendsUploadScore(friends, "300");
		assertTrue(next("Friends").startsWith("Friends {"));

		String ann = newName();
		register(ann, "secret3");
		String annPalm = palmId();
		// The lookup of a name that does not exist and the recommendation run at once, and each
		// answers its own listener. awaitEvent leaves the lookup's FriendsFail in the list for the
		// next on the line after.
		entry.Brasaria_FriendLookUp(friends, "nobody-" + ann);
		entry.Brasaria_FriendsRecommended(recommended);
		assertTrue("each request answers its own listener", awaitEvent("Recommended").contains(bobPalm));
		assertTrue(next("Friends").startsWith("FriendsFail {"));
		entry.Brasaria_FriendLookUp(friends, bobPalm);
		// substring(8) drops the "Friends " prefix (seven letters plus a space), leaving the JSON
		// array.
		assertEquals(bob, new JSONArray(next("Friends").substring(8)).getJSONObject(0).getString("userName"));
		entry.Brasaria_FriendsAdd(friends, bobPalm);
		assertTrue(next("Friends").startsWith("Friends {"));

		loginAs(bob, "secret2");
		entry.Brasaria_FriendsAddInfo(friends);
		JSONObject request = new JSONArray(next("Friends").substring(8)).getJSONObject(0);
		assertEquals(annPalm, request.getString("palmId"));
		// Accepting with true is what makes the requester's result read "1" below.
		entry.Brasaria_ReplyAddFriends(friends, request.getString("messageId"), true);
		assertTrue(next("Friends").startsWith("Friends {"));

		loginAs(ann, "secret3");
		entry.Brasaria_FriendsAddResult(friends);
		JSONObject result = new JSONArray(next("Friends").substring(8)).getJSONObject(0);
		assertEquals(bobPalm + " 1", result.getString("palmId") + " " + result.getString("result"));
		entry.Brasaria_FriendsRankList(friends, Brasaria_Friends.RanKListType.WEEK);
		JSONArray ranks = new JSONArray(next("Friends").substring(8));
		// The weekly list holds both players, with bob first; bob is the one who uploaded a score
		// of 300.
		assertEquals(2, ranks.length());
		assertEquals(bobPalm, ranks.getJSONObject(0).getString("palmId"));
		entry.Brasaria_FriendsALLRankList(friends, Brasaria_Friends.RanKListType.MONTH);
		assertTrue(next("Friends").contains(annPalm));
		entry.Brasaria_FriendsRecommended(friends);
		// Once the two are friends, bob no longer appears among ann's recommendations.
		assertFalse("friends are no longer recommended", next("Friends").contains(bobPalm));
	}
}
