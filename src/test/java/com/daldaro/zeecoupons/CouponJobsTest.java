/*
 * Robolectric tests for the coupon screens against the stub server: Home's buttons, the top,
 * latest, editor, store and category lists, coupon detail, votes, favourites, sharing, activating,
 * the web page, the back keys, row images and behaviour on a stalled network. Each test enters
 * through JobTest's guest or signIn first, since several screens read who is signed in. Helpers
 * read rows, tap list items and open detail for an id, and every check waits through settle so
 * worker threads have delivered their results to the UI thread.
 */
package com.daldaro.zeecoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CouponJobsTest extends JobTest {
	/**
	 * Coupon titles the stub data serves; the tests compare list orders against them.
	 */
	static final String T1 = "Two paperbacks for the price of one", T2 = "20% off headphones",
			T3 = "Free delivery on fresh food", T4 = "10 off chargers";

	/** The text each row shows: its title, or the name of a store or category. */
	static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Store and category rows are a TextView themselves, while coupon rows hold the title
			// in textView1.
			rows.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.textView1))).getText().toString());
		}
		return rows;
	}

	static Intent tap(Activity screen, int position) throws InterruptedException {
		// next settles, so a tap that loads data has filled the list before the caller reads it.
		shadowOf((ListView) screen.findViewById(R.id.listView1)).performItemClick(position);
		return next(screen);
	}

	static CouponDetail detail(String id) throws InterruptedException {
		return start(CouponDetail.class, new Intent().putExtra("id", id));
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		// Home's buttons are checked as a guest, except favourites, which needs a signed-in user.
		Home home = guest();
		home.findViewById(R.id.imageView6).performClick();
		assertEquals("StoreList", opened(home));
		home.findViewById(R.id.imageView7).performClick();
		assertEquals("CategoryList", opened(home));
		home.topcoupons(null);
		assertEquals("TopCoupons", opened(home));
		home.top(null);
		assertEquals("TopCoupons", opened(home));
		home.latest(null);
		assertEquals("LatestCoupons", opened(home));
		home.editor(null);
		assertEquals("EditorPick", opened(home));
		home.eStore(null);
		assertEquals("StoreList", opened(home));
		Home signedIn = signIn("ann@mail.example");
		signedIn.findViewById(R.id.imageView9).performClick();
		assertEquals("FavCoupons", opened(signedIn));
	}

	@Test
	public void topCouponsListsTheBestFirstAndOpensTheTappedOne() throws Exception {
		guest();
		TopCoupons top = start(TopCoupons.class);
		// Best first puts T3 on top, then T1, T2 and T4.
		assertEquals(Arrays.asList(T3, T1, T2, T4), rows(top));
		View row = ((ListView) top.findViewById(R.id.listView1)).getAdapter().getView(0, null, null);
		assertEquals("Green Basket", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		// fill adds the Expires on: prefix to the server's expiry.
		assertEquals("Expires on: 2027-01-31", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
		// Row 0 is T3, whose id is 3.
		assertEquals("3", tap(top, 0).getStringExtra("id"));
	}

	@Test
	public void latestCouponsListsTheNewestFirst() throws Exception {
		guest();
		// Newest first puts T2 before T1, unlike the top order.
		assertEquals(Arrays.asList(T3, T2, T1, T4), rows(start(LatestCoupons.class)));
	}

	@Test
	public void editorPickListsThePickedCoupons() throws Exception {
		guest();
		EditorPick pick = start(EditorPick.class);
		assertEquals(Arrays.asList(T1, T3), rows(pick));
		// Row 1 of the pick is T3, id 3.
		assertEquals("3", tap(pick, 1).getStringExtra("id"));
	}

	@Test
	public void storeTapListsItsCouponsAndACouponOpensItsDetail() throws Exception {
		guest();
		StoreList stores = start(StoreList.class);
		assertEquals(Arrays.asList("Book Nook", "Gadget Corner", "Green Basket"), rows(stores));
		// Position 1 is Gadget Corner; the tap swaps the same list to its coupons.
		tap(stores, 1);
		assertEquals(Arrays.asList(T2, T4), rows(stores));
		// The coupon listener has replaced the store one, so row 1, T4, opens detail with id 4.
		assertEquals("4", tap(stores, 1).getStringExtra("id"));
	}

	@Test
	public void categoryTapListsItsCoupons() throws Exception {
		guest();
		CategoryList categories = start(CategoryList.class);
		assertEquals(Arrays.asList("Books", "Electronics", "Groceries"), rows(categories));
		tap(categories, 0);
		// Position 0, Books, has T1 only.
		assertEquals(Arrays.asList(T1), rows(categories));
	}

	@Test
	public void couponDetailShowsTheCouponOrTheErrorOrTheWarning() throws Exception {
		signIn("ann@mail.example");
		CouponDetail detail = detail("2");
		assertEquals(T2, text(detail, R.id.textView1));
		assertEquals("Give the code at checkout for 20% off all headphones.", text(detail, R.id.textView3));
		// Coupon 2 starts at a 50% success rate and 60 votes; the vote test relies on these
		// numbers.
		assertEquals("Success rate: 50%", text(detail, R.id.textView5));
		assertEquals("Voted by: 60", text(detail, R.id.textView6));
		assertEquals("Userd by: 85", text(detail, R.id.textView7));
		assertEquals("Expires on: 2027-03-31", text(detail, R.id.textView8));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView9).getVisibility());

		detail("99");
		// An unknown id shows the server's message in a dialog.
		assertEquals("This coupon is no longer available", dialog());

		shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CouponDetail offline = detail("2");
		assertEquals("Please check your Internet connection", dialog());
		// Confirming the offline warning opens Home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Home", opened(offline));
	}

	@Test
	public void guestDetailHidesSaveShareAndVoteUp() throws Exception {
		guest();
		CouponDetail detail = detail("2");
		for (int id : new int[] {R.id.imageView6, R.id.imageView5, R.id.imageView9}) {
			// A guest sees no save, share or vote-up buttons, yet the coupon still loads.
			assertEquals(View.INVISIBLE, detail.findViewById(id).getVisibility());
		}
		assertEquals(T2, text(detail, R.id.textView1));
	}

	@Test
	public void voteIsCountedOncePerUser() throws Exception {
		signIn("ann@mail.example");
		CouponDetail detail = detail("2");
		detail.findViewById(R.id.imageView9).performClick();
		// One vote up moves 50% to 51% and 60 votes to 61, and hides the vote-down button.
		assertEquals("Success rate: 51%", text(detail, R.id.textView5));
		assertEquals("Voted by: 61", text(detail, R.id.textView6));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.imageView8).getVisibility());
		CouponDetail again = detail("2");
		// Reopening keeps vote-down hidden for this user.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.imageView8).getVisibility());
		again.votedown(null);
		// Calling it anyway is refused, and the count stays at 61.
		assertEquals("You have already voted", dialog());
		assertEquals("Voted by: 61", text(detail("2"), R.id.textView6));
	}

	@Test
	public void guestVoteDownOpensTheShareDialog() throws Exception {
		guest();
		detail("2").findViewById(R.id.imageView8).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// For a guest, vote down opens the share dialog, whose first item is Facebook.
		assertEquals("Facebook", shadowOf(share).getItems()[0].toString());
	}

	@Test
	public void addFavouriteShowsTheMessageAndFavCouponsListsIt() throws Exception {
		signIn("ann@mail.example");
		CouponDetail detail = detail("4");
		detail.findViewById(R.id.imageView6).performClick();
		assertEquals("Added to your favourites", dialog());
		detail.addFavourite(null);
		// A second add is refused with its own message.
		assertEquals("Already in your favourites", dialog());
		assertEquals(Arrays.asList(T4), rows(start(FavCoupons.class)));
	}

	@Test
	public void removingAFavouriteReloadsTheListWithoutIt() throws Exception {
		signIn("ann@mail.example");
		detail("1").addFavourite(null);
		detail("3").addFavourite(null);
		FavCoupons favourites = start(FavCoupons.class);
		ListView list = favourites.findViewById(R.id.listView1);
		// textView4 is the remove control; the test expects row 0 to be coupon 1, since only T3
		// remains after removing it, and reopens the FavCoupons intent the removal starts.
		list.getAdapter().getView(0, null, list).findViewById(R.id.textView4).performClick();
		assertEquals(Arrays.asList(T3), rows(start(FavCoupons.class, next(favourites))));
	}

	@Test
	public void couponRequestsOnAStalledNetworkLeaveTheScreenFreeThenShowTheError() throws Exception {
		signIn("ann@mail.example");
		detail("1").addFavourite(null);
		FavCoupons favourites = start(FavCoupons.class);
		ListView list = favourites.findViewById(R.id.listView1);
		// Taken before the stall, so the favourites list itself still loaded from the stub server.
		View remove = list.getAdapter().getView(0, null, list).findViewById(R.id.textView4);
		stall();
		// The removal must give back the UI thread in under a second and then show NO_REPLY once
		// the stalled server drops the request.
		assertTrue(held(remove::performClick) < 1000);
		assertEquals(ViewUtils.NO_REPLY, dialog());

		ShadowAlertDialog.reset();
		ActivityController<CouponDetail> opening = Robolectric.buildActivity(CouponDetail.class, new Intent().putExtra("id", "2"));
		// Opening detail while stalled must not hold the UI thread either.
		assertTrue(held(opening::setup) < 1000);
		CouponDetail detail = opening.get();
		assertTrue(held(() -> detail.voteup(null)) < 1000);
		assertEquals(ViewUtils.NO_REPLY, dialog());
		detail.activate(null);
		detail.share(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// While stalled, the second share item starts no screen.
		assertEquals(null, next(detail));
	}

	@Test
	public void shareOffersTheShareUrl() throws Exception {
		guest();
		CouponDetail detail = detail("2");
		// The share url swaps api/v1/ for share/2 in the API base, so <host>/api/v1/ becomes
		// <host>/share/2.
		String shareUrl = System.getProperty("zeecoupons.api").replace("api/v1/", "share/2");
		detail.share(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = next(detail);
		// Item 0 wraps an ACTION_SEND with the url as text in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(shareUrl, send.getStringExtra(Intent.EXTRA_TEXT));
		detail.share(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent view = next(detail);
		// Item 1 views the url directly and also carries it as text.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(shareUrl, view.getDataString());
		assertEquals(shareUrl, view.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void activateShowsTheDealOrCopiesTheCodeThenOpensTheCouponPage() throws Exception {
		guest();
		CouponDetail deal = detail("1");
		deal.findViewById(R.id.imageView7).performClick();
		// Coupon 1 is a deal: activating replaces the title and opens its coupon page in
		// WebActivity.
		assertEquals("Your deal is activated ", text(deal, R.id.textView1));
		Intent web = next(deal);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/coupon/1"));

		CouponDetail coupon = detail("2");
		coupon.activate(null);
		// Coupon 2 has a code, SOUND20, shown in textView111; tapping it copies the code to the
		// clipboard before the page opens.
		assertEquals("SOUND20", text(coupon, R.id.textView111));
		coupon.findViewById(R.id.textView111).performClick();
		ClipboardManager clipboard = (ClipboardManager) coupon.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("SOUND20", clipboard.getText().toString());
		assertTrue(next(coupon).getStringExtra("url").endsWith("/coupon/2"));
	}

	@Test
	public void webActivityLoadsTheUrl() throws Exception {
		WebActivity web = start(WebActivity.class, new Intent().putExtra("url", "http://localhost/coupon/1"));
		// The WebView shadow records the last url it was asked to load.
		assertEquals("http://localhost/coupon/1", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void backButtonAndBackKeyOpenHome() throws Exception {
		guest();
		CouponDetail detail = detail("2");
		detail.findViewById(R.id.back).performClick();
		// Both the back button and the back key open Home.
		assertEquals("Home", opened(detail));
		detail.onBackPressed();
		assertEquals("Home", opened(detail));
	}

	@Test
	public void rowImageShowsThePlaceholderThenTheServersImage() throws Exception {
		guest();
		TopCoupons top = start(TopCoupons.class);
		ListView list = top.findViewById(R.id.listView1);
		ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1);
		// ImageLoader sets the placeholder resource at once, before any fetch.
		assertEquals(R.drawable.lazyloadingcouponlist, shadowOf(image.getDrawable()).getCreatedFromResId());
		settle();
		// After the loader's thread finishes, the stub server's 64-pixel-wide image replaces the
		// placeholder.
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
