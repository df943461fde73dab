/*
 * Drives Post_Screen, the caption form for one photo. It is reached from HomeScreen's post button
 * or built from an intent carrying the photo's link and id. The tests check that a logged-in
 * user's caption is sent to the stub and shows on home once home resumes. They also check that a
 * missing login, an empty caption or an unreachable stub each keep the screen open with a dialog.
 */
package com.melmevio.android.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmevio.android.caption.utils.CK_Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PostScreenTest extends CaptionApiTestBase {

	/**
	 * Settling runs the photo download started on create.
	 */
	Post_Screen open(Intent intent) {
		Post_Screen post = Robolectric.buildActivity(Post_Screen.class, intent).setup().get();
		settle();
		return post;
	}

	@Test
	public void postedCaptionIsStoredAndShownOnHome() throws Exception {
		logIn(user("ann"));
		// The controller is kept so that home can be paused and resumed around the post, as in a
		// real screen change.
		ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
		settle();
		home.get().findViewById(R.id.post_btn).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		// Today's photo 1 from the default data is the one offered for a caption.
		assertEquals("1", intent.getStringExtra("post_imgId"));
		Post_Screen post = open(intent);
		ImageView image = post.findViewById(R.id.postCaptionImage);
		// A decoded bitmap on the view shows the photo was fetched from the stub's image folder.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		((EditText) post.findViewById(R.id.etCaption)).setText("Quiet water");
		// Home is stopped as it would be behind Post_Screen, so its resume below has to reload.
		home.pause().stop();
		post.findViewById(R.id.ibPostCaption).performClick();
		settle();
		assertTrue(post.isFinishing());
		// The caption is stored under ann's id 1 with her name.
		assertTrue(api("api=photo_caption_list").contains("\"user_id\":\"1\",\"username\":\"ann\",\"caption\":\"Quiet water\""));

		// Resuming home reloads the feed, and the only caption comes first.
		home.restart().start().resume();
		settle();
		assertEquals("Quiet water", text(HomeScreen.caption_list.getAdapter().getView(0, null, HomeScreen.caption_list), R.id.title_caption_row));
	}

	@Test
	public void postNeedsLoginAndACaption() throws Exception {
		// Built by hand, with no home activity behind it and no user logged in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Post_Screen.class)
				.putExtra("post_imgUrl", "http://api.example/products/caption/images/harbour.png").putExtra("post_imgId", "1");
		Post_Screen post = open(intent);
		EditText caption = post.findViewById(R.id.etCaption);
		caption.setText("Quiet water");
		post.findViewById(R.id.ibPostCaption).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please login first.", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Login_Screen.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

		// The user logs in after the dialog, and the later clicks see it, so the login state is
		// read at click time.
		logIn(user("ann"));
		post.findViewById(R.id.ibClearCaption).performClick();
		// Clear empties the field without sending anything.
		assertEquals("", caption.getText().toString());
		post.findViewById(R.id.ibPostCaption).performClick();
		assertEquals("Please write your caption.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		settle();
		assertFalse(post.isFinishing());
		// No photo has a caption, so the empty post was never sent.
		assertTrue(api("api=photo_caption_list").contains("\"caption\":[]"));

		caption.setText("Quiet water");
		// With the server stopped the connection fails, and the post ends in the network error
		// dialog instead of closing the screen.
		stub.stop();
		post.findViewById(R.id.ibPostCaption).performClick();
		settle();
		assertEquals(CK_Constants.Network_Error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(post.isFinishing());
	}
}
