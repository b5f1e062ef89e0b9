/*
 * Robolectric tests for shared helpers. They check the MD5 utility against a fixed digest. They
 * check that AbstractManager.getDataFromServer still calls parseJson when the response body is
 * null, and answers null when parseJson throws. They check that WorkerTaskWipeRepeat runs the
 * tasks scheduled on it one after another, in the order they were scheduled.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.common.entity.AbstractManager;
import com.common.utils.MyMD5;
import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void md5IsLowerCaseHexOfTheUtf8Bytes() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MyMD5.MD5Encode("abc"));
	}

	@Test
	public void nullBodyStillReachesParseJsonAndAFailingParseGivesNull() {
		AbstractManager<String> offline = new AbstractManager<String>(RuntimeEnvironment.getApplication()) {
			protected String getResponseString(Bundle params) {
				return null;
			}

			protected String parseJson(String body) {
				return body == null ? "" : body.trim();
			}
		};
		// This subclass maps a null body to an empty string, so getting "" back shows that
		// parseJson ran even though there was no response.
		assertEquals("", offline.getDataFromServer(null));
		AbstractManager<String> broken = new AbstractManager<String>(RuntimeEnvironment.getApplication()) {
			protected String getResponseString(Bundle params) {
				return null;
			}

			protected String parseJson(String body) {
				// body.trim() throws on null here, and the test expects getDataFromServer to
				// return null rather than pass the exception on.
				return body.trim();
			}
		};
		assertNull(broken.getDataFromServer(null));
	}

	@Test
	public void tasksOfOneSchedulerRunOneAtATimeEvenWithoutDone() throws Exception {
		final WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
		final List<String> order = new CopyOnWriteArrayList<String>();
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(3);
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				try {
					// The first task holds the worker until the latch opens, so the other two have
					// to wait in the queue behind it.
					release.await();
				} catch (InterruptedException e) {
				}
				order.add("first");
				finished.countDown();
				wipeRepeat.done();
			}
		});
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				order.add("second");
				finished.countDown();
				// no done(): the end of run() lets the next task go
			}
		});
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				order.add("third");
				finished.countDown();
			}
		});
		Thread.sleep(200);
		// With the first task still blocked after 200 ms, nothing has been recorded, which shows
		// the later tasks did not start ahead of it.
		assertEquals(0, order.size());
		release.countDown();
		// The bounded wait stops a stuck scheduler from hanging the test; the order check below
		// then fails instead.
		finished.await(5, TimeUnit.SECONDS);
		assertEquals("[first, second, third]", order.toString());
	}
}
