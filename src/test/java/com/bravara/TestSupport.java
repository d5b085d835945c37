package com.bravara;

import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import android.content.Context;
import android.os.Looper;

import stubserver.StubServer;

/**
 * Shared by the tests: the stand-in server, waiting for answers, a logged-in user. Surefire runs
 * it as a listener, so the server listens before any test's Application is created.
 */
public class TestSupport extends RunListener {

	/**
	 * Surefire calls this once before any test class, so the server is listening before an
	 * Application starts.
	 */
	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.ensureStarted();
	}

	/** Starts the stand-in server if needed and reloads its seed data. */
	public static void freshServer() throws Exception {
		StubServer.ensureStarted();
		// Every test calls this first, so no test sees data changed by another.
		HttpURLConnection c = (HttpURLConnection) new URL("http://hq-service.example/stub/reset").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// Opening and closing an empty body sends the POST without a payload.
		OutputStream out = c.getOutputStream();
		out.close();
		// Any other status stops the test here, so it never runs on stale data.
		if (c.getResponseCode() != 200) {
			throw new IllegalStateException("stand-in server reset failed");
		}
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The looper is idled before each check, so posted callbacks have run. The 10 ms sleep
		// lets network threads progress. The deadline is 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		// An AssertionError makes a timeout count as a test failure, not an error.
		throw new AssertionError("timed out waiting");
	}

	/** Runs the main looper for a while, for answers that should change nothing. */
	public static void settle(long millis) throws InterruptedException {
		// Never returns early. It is used where nothing should happen, so the full time must pass
		// before the check.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Stores a login in prefs "passwordFile" as DengLu does after a successful login (the seed
	 * users of stubs/server/data/users.json).
	 */
	public static void loginAs(Context context, String mid, String manageId, String userName, String userType) {
		// Each value goes under every key name DengLuTest expects after a login. commit() writes
		// at once, so a screen built next reads them.
		context.getSharedPreferences("passwordFile", Context.MODE_PRIVATE).edit()
				.putString("loginState", "true").putString("MID", mid).putString("id", mid)
				.putString("ManageID", manageId).putString("UserName", userName).putString("name", userName)
				.putString("username", userName).putString("UserType", userType).putString("type", userType)
				.commit();
	}
}
