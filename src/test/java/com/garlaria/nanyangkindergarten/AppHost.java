package com.garlaria.nanyangkindergarten;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.Cookie;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

/** Runs the app under Robolectric the way a user does: the launcher, taps, and the screens that follow. */
public class AppHost {
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	/** The replacement server up, storage mounted, and the manifest's launcher Activity shown. */
	public static Activity launch() throws Exception {
		KindergartenServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the admission forms' server is a setting: here, the replacement server
		new Cookie(RuntimeEnvironment.getApplication()).set("joinServer", "http://127.0.0.1");
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(launcher);
	}

	/** Logs in from the launcher; answers the home it lands on, or the login screen when it stays. */
	public static Activity login(String account, String password) throws Exception {
		final Activity login = launch();
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		// the login's own answer: its loading dialog closes with a toast, or the screen closes
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing());
		return login.isFinishing() ? next(login) : login;
	}

	/** Shows the Activity that the given one started last. */
	public static Activity next(Activity from) {
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// a device starts only the screens that the manifest declares
			RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			controllers.put(controller.get(), controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers the picker that a tap opened (an avatar's, a picture sender's) with its first row, 拍照, and the camera with a picture. */
	public static void takePhoto(Activity activity) throws Exception {
		idle();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, null);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Hands what a screen opened for a result answered back to the screen that opened it. */
	public static void answer(Activity from, Activity picker) {
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** Answers the list (HalfScreenActivity) a screen opened with the given row. */
	public static void pick(Activity from, int row) {
		Activity picker = next(from);
		shadowOf((ListView) picker.findViewById(R.id.iv_half_screenlist)).performItemClick(row);
		answer(from, picker);
	}

	/** A file in the device's storage: the picture as a JPEG, or the start of a video or voice clip. */
	public static File file(String name, Bitmap picture) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (picture != null) {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
			}
		}
		return file;
	}

	/** Records a clip on the recorder (RecordingVoiceActivity), taps 完成 and shows the sender it opens. */
	public static Activity record(Activity recorder) throws Exception {
		recorder.findViewById(R.id.img_record).performClick();
		java.lang.reflect.Field field = recorder.getClass().getDeclaredField("mRecorder");
		field.setAccessible(true);
		String path = ((ShadowMediaRecorder) org.robolectric.shadow.api.Shadow.extract(field.get(recorder))).getOutputPath();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		recorder.findViewById(R.id.img_record).performClick();
		tap(recorder, "完成");
		return next(recorder);
	}

	/** Taps the visible view that shows this text, such as a tab, a list's footer or a list's row. */
	public static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the visible view under root that shows this text, such as a dialog's button. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			// it may be further down a list: scroll the lists to their ends
			scrollDown(root);
			idle();
			view = find(root, text);
		}
		if (view == null) {
			StringBuilder shown = new StringBuilder();
			texts(root, shown);
			throw new AssertionError("no \"" + text + "\" in\n" + shown);
		}
		View row = view;
		while (!row.hasOnClickListeners() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.hasOnClickListeners() || !(row.getParent() instanceof AdapterView)) {
			(row.hasOnClickListeners() ? row : view).performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		// a second of frames for what the tap animates, such as a drawer sliding open
		View screen = root.getRootView();
		Bitmap frame = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			screen.draw(new Canvas(frame));
		}
	}

	private static void scrollDown(View view) {
		for (int i = 0; view instanceof ListView && i < ((ListView) view).getCount()
				&& ((ListView) view).getLastVisiblePosition() < ((ListView) view).getCount() - 1; i++) {
			((ListView) view).scrollListBy(view.getHeight());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			scrollDown(((ViewGroup) view).getChildAt(i));
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Goes back to a screen that another one covered: it is stopped and restarted. */
	public static void returnTo(Activity activity) {
		controllers.get(activity).pause().stop().restart().start().resume();
		idle();
	}

	/** Goes back to a screen, then leaves it for good before the server answers what the return asked. */
	public static void leaveBeforeTheAnswer(Activity activity) throws InterruptedException {
		leaveBeforeTheAnswer(activity, () -> returnTo(activity));
	}

	/** Takes a step that asks the server, then leaves the screen for good before the server answers. */
	public static void leaveBeforeTheAnswer(Activity activity, Runnable ask) throws InterruptedException {
		synchronized (KindergartenServer.instance()) {
			ask.run();
			controllers.get(activity).pause().stop().destroy();
		}
		// the answers reach a screen that is gone
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Lets the main thread run what the workers posted, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
			idle();
		}
		throw new AssertionError("timed out");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a screen shows, one visible text view a line. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString().replaceAll(
					text.getTransformationMethod() instanceof PasswordTransformationMethod ? "." : "^$", "•")
					: text.getHint() != null && view instanceof EditText ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty()) {
				out.append("  ").append(shown).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
