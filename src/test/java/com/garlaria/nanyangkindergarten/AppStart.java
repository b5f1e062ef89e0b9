package com.garlaria.nanyangkindergarten;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program (README): the launcher's screen, or with -Dlogin=account:password the home
 * that account lands on, printed; then, with -Dtaps=text,text,..., each screen that tapping the view
 * showing that text leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		String login = System.getProperty("login");
		Activity screen;
		if (login == null) {
			screen = AppHost.launch();
		} else {
			String[] account = login.split(":", 2);
			screen = AppHost.login(account[0], account[1]);
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		settle();
		System.out.println(AppHost.screen(screen));
		String taps = System.getProperty("taps");
		for (String text : taps == null ? new String[0] : taps.split(",")) {
			AppHost.tap(screen, text);
			settle();
			if (Shadows.shadowOf(screen).peekNextStartedActivity() != null) {
				screen = AppHost.next(screen);
				settle();
			}
			System.out.println("tap " + text + "\n" + AppHost.screen(screen));
		}
	}

	/** Gives the server's answers a second to reach the screen. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			AppHost.idle();
		}
	}
}
