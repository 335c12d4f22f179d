/*
 * Starts the splash screen, waits for it to finish, and checks that GlobalApplication's instance
 * is Robolectric's application and that the splash opened MainActivity. The home screen is then
 * built from that same intent, and its visible texts are printed and checked for the login and
 * prepaid entries.
 */
package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: the splash opens the home screen after its delay; the home screen's texts are printed. */
public class AppStartTest extends AppTestBase {
	@Test
	public void splashOpensHomeScreen() throws Exception {
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		assertSame(RuntimeEnvironment.getApplication(), model.GlobalApplication.getInstance());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Built with the splash's intent, so the home screen gets what the splash put into it.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// A condition that is already true still runs the main looper once, so work the screen
		// posted has run before its texts are read.
		waitFor(() -> true);
		List<String> texts = visibleTexts(home);
		System.out.println("Home screen shows: " + texts);
		assertTrue(texts.contains("Login/Register"));
		assertTrue(texts.contains("Prepaid"));
	}
}
