/*
 * Base for the Robolectric tests. Before each test it starts a CaptionApiStub on a free local port
 * with two photos and routes HTTP through it as a proxy, and after each test it stops the stub.
 * AsyncTask work is held on a paused executor, so a test acts on a view and then calls settle() to
 * run the requests and UI callbacks that follow. api() and user() talk to the stub directly to
 * seed users, captions and votes. logIn() writes the same preferences the app reads, so a test can
 * arrange state without driving the login screen.
 */
package com.melmevio.android.caption;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import captionapi.CaptionApiStub;

import com.melmevio.android.caption.utils.CK_AppPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the caption API stub for each test, points the app at it and runs the app's AsyncTasks on demand. */
public abstract class CaptionApiTestBase {

	/**
	 * Taken once when the class loads. The stub stamps each caption with its own LocalDate.now(),
	 * and tests compare row subtitles against this value.
	 */
	static final String TODAY = LocalDate.now().toString();
	/**
	 * Holds every AsyncTask's background work until runAll() is called, so nothing reaches the
	 * stub before a test calls settle().
	 */
	final PausedExecutorService background = new PausedExecutorService();
	CaptionApiStub stub;
	int port;

	@Before
	public void startStub() throws IOException {
		// Photo 1 is dated today (0 days back) and photo 2 yesterday. Tests that need other data
		// call serve() again.
		serve("1|Harbour|Boats|harbour.png|0", "2|Meadow|Grass|meadow.png|1");
		// Must run for each test so that AsyncTasks the activity starts queue on this test's
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** (Re)starts the stub with these photos, as lines of its data file, and points the app at it. */
	void serve(String... photos) throws IOException {
		// Lets a test replace the default photos after @Before. The old server is stopped first,
		// so its users and captions are lost.
		if (stub != null) stub.stop();
		stub = new CaptionApiStub(Arrays.asList(photos), new File("stubs/server"));
		// Port 0 asks the OS for a free port, and the port actually bound is kept for api() and
		// the proxy setting.
		port = stub.start(0);
		// Any request that uses the JVM's default HTTP proxy settings goes to the stub, whatever
		// host it names, and the stub answers by path alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Runs the queued background work and the main looper until the app is quiet again. */
	void settle() {
		// Four rounds cover chains where a task's result, posted to the main looper, starts
		// another task. A longer chain would be left queued.
		for (int i = 0; i < 4; i++) {
			background.runAll();
			// Advancing the paused clock by a second also runs delayed posts such as the menu's
			// slide animation.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** Calls the stub's API directly, as a test's own client, POSTing the form body if one is given. */
	String api(String query, String... form) throws Exception {
		URLConnection con = new URL("http://127.0.0.1:" + port + "/products/caption/apis/?device=iphone&" + query).openConnection();
		// A form body turns the request into a POST. Passwords must go here, because the stub
		// discards a password given in the query.
		if (form.length > 0) {
			con.setDoOutput(true);
			con.getOutputStream().write(form[0].getBytes(StandardCharsets.UTF_8));
		}
		// The stub answers API calls with status 200 even on errors, so failures show up in the
		// JSON rather than as an IOException.
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a user at the stub (password "pw") and answers the id its login gives. */
	String user(String name) throws Exception {
		// The stub numbers users 1, 2, ... in registration order, so the first user() in a test
		// gets "1". Registering a name that is already taken is refused, but the login below still
		// answers the existing id.
		api("api=registration&username=" + name + "&name=" + name + "&email=" + name + "@mail&mobile=1", "password=pw");
		return new JSONObject(api("api=login&username=" + name, "password=pw")).getJSONObject("login")
				.getJSONArray("user").getJSONObject(0).getString("user_id");
	}

	/** Stores the user as logged in, as Login_Screen does. */
	static void logIn(String userId) {
		CK_AppPreferences prefs = new CK_AppPreferences(RuntimeEnvironment.getApplication());
		prefs.saveUserId(userId);
		prefs.saveIslogin(true);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
