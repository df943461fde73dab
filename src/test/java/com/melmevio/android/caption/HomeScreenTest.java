/*
 * Drives HomeScreen against the stub. Each test seeds users, captions and likes through api(),
 * starts the activity and settles its loads. It then checks the gallery, the caption list under
 * it, the slide-out menu and the share, like and post actions. HomeScreen's gallery, caption list
 * and photo list are static fields, so assertions read them directly, and a test that needs a
 * first-launch state clears them. Rows are rebuilt from the adapters with no recycled view, so
 * each check sees the data the last load left.
 */
package com.melmevio.android.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melmevio.android.caption.utils.CK_Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends CaptionApiTestBase {

	/**
	 * setup() runs create, start and resume. The feed request queued there only runs in settle().
	 */
	HomeScreen startHome() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		settle();
		return home;
	}

	/**
	 * Passing no convertView builds a new row from the adapter's current data. Call it again after
	 * any reload instead of reusing an older row.
	 */
	static View captionRow(int position) {
		return HomeScreen.caption_list.getAdapter().getView(position, null, HomeScreen.caption_list);
	}

	@Test
	public void feedShowsPhotosWithTodaysCaptionsBestFirst() throws Exception {
		// ann gets id 1 and bob id 2. ann's caption becomes caption 1 and bob's becomes caption 2,
		// and ann's like gives caption 2 a rating of 1.
		String ann = user("ann"), bob = user("bob");
		api("api=caption&user_id=" + ann + "&photo_id=1&caption=Sails%20up");
		api("api=caption&user_id=" + bob + "&photo_id=1&caption=Morning%20calm");
		api("api=like_unlike&rating=like&caption_id=2&user_id=" + ann);
		HomeScreen home = startHome();

		assertEquals(2, HomeScreen.showcase_gallery.getAdapter().getCount());
		// The feed is newest first, so position 0 is today's photo 1, and its top caption is bob's
		// liked one.
		assertEquals("Morning calm", text(HomeScreen.showcase_gallery.getSelectedView(), R.id.title_caption));
		assertEquals(2, HomeScreen.caption_list.getAdapter().getCount());
		// Captions come sorted by likes, so bob's (1 like) precedes ann's (0).
		assertEquals("Morning calm", text(captionRow(0), R.id.title_caption_row));
		assertEquals("bob, " + TODAY, text(captionRow(0), R.id.subtitle_caption_row));
		assertEquals("1", text(captionRow(0), R.id.rate_caption_row));
		assertEquals("ann, " + TODAY, text(captionRow(1), R.id.subtitle_caption_row));
		// Today's photo can take new captions but has no share button. The share test shows the
		// reverse for past photos.
		assertEquals(View.VISIBLE, home.findViewById(R.id.post_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.share_btn).getVisibility());

		// Reusing photo 1's item view for photo 2, which has no captions, must clear the caption
		// and like text rather than leave photo 1's.
		View recycled = HomeScreen.showcase_gallery.getAdapter().getView(0, null, HomeScreen.showcase_gallery);
		HomeScreen.showcase_gallery.getAdapter().getView(1, recycled, HomeScreen.showcase_gallery);
		assertEquals("", text(recycled, R.id.title_caption));
		assertEquals("", text(recycled, R.id.like_caption));
	}

	/**
	 * The settle between the two clicks lets the slide-out finish, so the menu list is showing
	 * before an entry is picked.
	 */
	void pickMenu(HomeScreen home, int position) {
		home.findViewById(R.id.Menu_btn).performClick();
		settle();
		ListView menu = home.findViewById(R.id.list);
		menu.performItemClick(null, position, position);
		settle();
	}

	static String galleryPhotoId(int position) {
		return HomeScreen.photo_caption_list.get(position).getPhoto_Id();
	}

	@Test
	public void menuSlidesOutAndLoadsEachFeed() throws Exception {
		// No photo is dated today here: photo 1 is one day back and photo 2 two days back. ann's
		// caption is caption 1 on photo 2, and her like gives photo 2 a rating of 1.
		serve("1|Meadow|Grass|meadow.png|1", "2|Sunset|Hills|sunset.png|2");
		String ann = user("ann");
		api("api=caption&user_id=" + ann + "&photo_id=2&caption=Gold");
		api("api=like_unlike&rating=like&caption_id=1&user_id=" + ann);
		HomeScreen home = startHome();
		View app = home.findViewById(R.id.app), menu = home.findViewById(R.id.menu);
		assertEquals(View.INVISIBLE, menu.getVisibility());

		home.findViewById(R.id.Menu_btn).performClick();
		settle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The content pane moves right to uncover the menu.
		assertTrue(app.getLeft() > 0);
		assertEquals(5, ((ListView) home.findViewById(R.id.list)).getAdapter().getCount());
		((ListView) home.findViewById(R.id.list)).performItemClick(null, 2, 2);
		// Entry 2 yields only photo 1, yesterday's, and slides the menu shut again.
		settle();
		assertEquals(0, app.getLeft());
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(1, HomeScreen.showcase_gallery.getAdapter().getCount());
		assertEquals("1", galleryPhotoId(0));
		// Share appears because the photo shown is a past one.
		assertEquals(View.VISIBLE, home.findViewById(R.id.share_btn).getVisibility());

		pickMenu(home, 1);
		// Entry 1's request comes back with no photos, and the stub's message is shown in a
		// dialog.
		assertEquals("No photos found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		pickMenu(home, 3);
		// Entry 3 puts photo 2 first although it is older. Only the stub's sort by total likes (1
		// against 0) does that; a date sort would put photo 1 first.
		assertEquals(2, HomeScreen.showcase_gallery.getAdapter().getCount());
		assertEquals("2", galleryPhotoId(0));

		pickMenu(home, 4);
		// Entry 4 closes the activity.
		assertTrue(home.isFinishing());
	}

	@Test
	public void shareSendsAPastPhotoWithItsTopCaption() throws Exception {
		// Three photos 0, 1 and 2 days back; only photo 2 gets a caption.
		serve("1|Harbour|Boats|harbour.png|0", "2|Meadow|Grass|meadow.png|1", "3|Sunset|Hills|sunset.png|2");
		api("api=caption&user_id=" + user("ann") + "&photo_id=2&caption=Green%20sea");
		HomeScreen home = startHome();
		// For each past photo, the subject carries its top caption, or a fixed title when it has
		// none, and the text is its image link.
		String[][] expected = { { "Caption : Green sea", "meadow.png" }, { "Caption King", "sunset.png" } };
		for (int i = 0; i < expected.length; i++) {
			// Starting at 1 skips today's photo, which has no share button.
			HomeScreen.showcase_gallery.setSelection(i + 1);
			settle();
			home.findViewById(R.id.share_btn).performClick();
			Intent chooser = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(expected[i][0], send.getStringExtra(Intent.EXTRA_SUBJECT));
			// The link keeps the app's host because the stub builds image links from the request's
			// Host header. For proxied app requests, that header is the app's own host.
			assertEquals("http://api.example/products/caption/images/" + expected[i][1], send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void likeThenUnlikeATodaysCaption() throws Exception {
		// ann's caption is caption 1. bob, user 2, is the one logged in and voting.
		api("api=caption&user_id=" + user("ann") + "&photo_id=1&caption=Sails%20up");
		logIn(user("bob"));
		startHome();
		View row = captionRow(0);
		// A thumb-up button marks a caption the user has not liked yet.
		assertEquals(R.drawable.custm_thumb_up, shadowOf(row.findViewById(R.id.like_caption_row).getBackground()).getCreatedFromResId());

		row.findViewById(R.id.like_caption_row).performClick();
		settle();
		// Asked as user 2, the stub returns a rating_flag of 1, which shows the like was stored
		// under bob's id.
		assertTrue(api("api=photo_caption_list&user_id=2").contains("\"rating\":\"1\",\"rating_flag\":\"1\""));
		// The click reloads the list, so the row is rebuilt to see the new data.
		row = captionRow(0);
		assertEquals("1", text(row, R.id.rate_caption_row));
		assertEquals(R.drawable.custm_thumb_down, shadowOf(row.findViewById(R.id.like_caption_row).getBackground()).getCreatedFromResId());

		// A second click, on the now thumb-down button, sends an unlike and brings the rating back
		// to 0.
		row.findViewById(R.id.like_caption_row).performClick();
		settle();
		assertEquals("0", text(captionRow(0), R.id.rate_caption_row));
	}

	@Test
	public void likeNeedsLoginAndTodaysPhoto() throws Exception {
		// Captions go on today's photo 1 and yesterday's photo 2, and no one is logged in.
		String ann = user("ann");
		api("api=caption&user_id=" + ann + "&photo_id=1&caption=Sails%20up");
		api("api=caption&user_id=" + ann + "&photo_id=2&caption=Green%20sea");
		HomeScreen home = startHome();
		// Without a login the click only shows a dialog and sends no vote.
		captionRow(0).findViewById(R.id.like_caption_row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please login first.", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Login_Screen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The rating is still 0, so the refused click sent nothing to the stub.
		assertTrue(api("api=photo_caption_list").contains("\"rating\":\"0\""));

		// Position 1 is yesterday's photo, whose captions can no longer be liked.
		HomeScreen.showcase_gallery.setSelection(1);
		settle();
		assertFalse(captionRow(0).findViewById(R.id.like_caption_row).isEnabled());
	}

	@Test
	public void offlineShowsThePlaceholderUntilTheNetworkReturns() throws Exception {
		HomeScreen.photo_caption_list = null; // statics outlive a test: start as a first launch would
		// A null active network is how the app sees being offline.
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(null);
		startHome();
		assertEquals("No Network Connected", ShadowToast.getTextOfLatestToast());
		// With no data the gallery still shows one item, the placeholder image.
		View item = HomeScreen.showcase_gallery.getAdapter().getView(0, null, HomeScreen.showcase_gallery);
		assertEquals(R.drawable.slider_placerholder, shadowOf(((ImageView) item.findViewById(R.id.caption_image)).getDrawable()).getCreatedFromResId());

		// Reporting Wi-Fi as connected and sending the connectivity broadcast makes the activity
		// load the feed it skipped.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		connectivity.setActiveNetworkInfo(wifi);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		settle();
		assertEquals(2, HomeScreen.showcase_gallery.getAdapter().getCount());

		// Post_Screen shows its network error dialog at once on the click, so no settle is needed.
		connectivity.setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Post_Screen.class).putExtra("post_imgUrl", "x").putExtra("post_imgId", "1");
		Post_Screen post = Robolectric.buildActivity(Post_Screen.class, intent).setup().get();
		post.findViewById(R.id.ibPostCaption).performClick();
		assertEquals(CK_Constants.Network_Error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
