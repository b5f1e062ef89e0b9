package com.garlaria.nanyangkindergarten;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program (README): the launcher's screen, or with -Dlogin=account:password the home
 * that account lands on, printed.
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
		System.out.println(AppHost.screen(screen));
	}
}
