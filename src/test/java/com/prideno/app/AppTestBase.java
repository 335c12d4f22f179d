package com.prideno.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import model.GlobalApplication;
import model.PreferenceStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/**
 * Runs the app against the server replacement, started once on a free loopback port and set as the
 * app's server before the app reads its settings. Each test starts the app afresh: the
 * process-wide state that the app keeps in statics is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final ReplacementServer server = startServer();

	private static ReplacementServer startServer() {
		try {
			ReplacementServer s = new ReplacementServer(0);
			for (Map.Entry<String, String> p : s.serverProperties().entrySet()) {
				System.setProperty(p.getKey(), p.getValue());
			}
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void freshProcess() throws Exception {
		PreferenceStore.prefs = null;
		Field instance = GlobalApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GlobalApplication.transactions.clear();
		GlobalApplication.recentTransactions.clear();
		GlobalApplication.operatorList.clear();
		GlobalApplication.complaints.clear();
		GlobalApplication.cards.clear();
		// An installed app is signed; Robolectric's package record has no signature.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] {new Signature("0102030405")};
	}

	/** Runs the main looper, while requests run on their threads, until the condition holds (at most 10 s). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** The texts that the activity's window shows, in layout order. */
	protected static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
