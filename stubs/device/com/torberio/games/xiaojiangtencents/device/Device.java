/*
 * Stand-in for an Android device (run by ./start), with Robolectric as its host.
 */
package com.torberio.games.xiaojiangtencents.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import com.torberio.game.proxy.GameProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Stands in for an Android device: a landscape screen of 800x480 pixels (mdpi), with Robolectric as
 * its host. Starts the app's launcher activity, runs the main looper in real time, follows activity
 * starts and results, and takes commands on standard input, one a line, answering each with one
 * line on standard output:
 * <pre>
 * tap X Y        touch down and up at screen pixel (X, Y)
 * drag X1 Y1 X2 Y2  touch down at (X1, Y1), move to (X2, Y2) and lift
 * click ID       click the view shown with resource id name ID, in a dialog shown, else the
 *                activity (app ids, then android ids)
 * type ID TEXT   set the text of that view
 * back           the back key
 * network on|off switch the mobile network on or off (Wi-Fi stays off)
 * logout         the channel SDK's own account menu logs the player out (GameProxy.logout)
 * shot FILE      draw the screen, with a dialog shown over it, into a PNG file
 * wait MS        let the app run until its clock has moved MS milliseconds
 * quit           switch the device off
 * </pre>
 * When the input ends, the device runs on for -Ddevice.seconds=N seconds (default 0), then quits.
 * The app's storage (its data folder) is kept between runs in -Ddevice.data (default
 * target/device-data), as a device keeps it between starts of the app.
 * Device events (activity starts, finishes, broadcasts the app sends, crashes) go to standard
 * error. An exception the app does not catch, on any thread, ends the run with status 1, as the
 * app's process would end; the app may also end its process itself (System.exit).
 * Not a test (Surefire does not run it): DeviceMain starts it; DeviceRunner is Robolectric's runner
 * with the app's javax.microedition classes inside the sandbox.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Device {
	/** Real time between two runs of the main looper. */
	private static final long STEP_MS = 20;
	/**
	 * The most the app's clock moves in one step: longer gaps are the host's own pauses (Robolectric
	 * loading and instrumenting classes), not time that passes for the app.
	 */
	private static final long MAX_STEP_MS = 100;
	/** Time between the finger's down and up in a tap. */
	private static final long TAP_MS = 60;
	/** Moves of the finger in a drag, TAP_MS apart. */
	private static final int DRAG_MOVES = 5;
	/** Standard output as the device started: the answers to the commands. */
	private static final PrintStream ANSWERS = System.out;
	/** Where the app's storage is kept between runs. */
	private static final Path KEPT_DATA = Paths.get(System.getProperty("device.data", "target/device-data"));
	/** The app's data folder in this run. */
	private static Path appData;
	/** Set when the device itself ends the run (quit, crash), not the app's own System.exit. */
	private static volatile boolean switchingOff;
	/** Put in the command queue when standard input ends (compared by identity). */
	private static final String END_OF_INPUT = new String("end of input");

	/** An activity on the back stack, with the entry that started it and its request code (-1: none). */
	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final Entry caller;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}

		Activity activity() {
			return controller.get();
		}
	}

	/** Back stack, top first. */
	private final Deque<Entry> stack = new ArrayDeque<>();
	private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
	private Application app;
	/** Real time up to which the main looper's clock has been moved. */
	private long clockNanos;
	/** Toasts shown so far (the latest one of each step goes to the log). */
	private int toastsShown;
	/** Broadcasts of the app logged so far. */
	private int broadcastsLogged;

	@Test
	public void run() {
		System.setOut(System.err); // the app's own output; standard output carries the answers only
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash(t, e));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (!switchingOff) {
				log("the app ended its process");
			}
		}));
		try {
			// Frames (layout, drawing, animations) as on a device: only as the clock moves, i.e. in
			// real time, with the views really drawn, so view animations follow the clock.
			ShadowChoreographer.setPaused(true);
			ShadowView.setUseRealDrawTraversals(true);
			ShadowView.setUseRealViewAnimations(true);
			app = RuntimeEnvironment.getApplication();
			appData = app.getDataDir().toPath();
			copy(KEPT_DATA, appData);
			readInput();
			launch();
			clockNanos = System.nanoTime();
			step(); // the first frame lays the window out
			for (;;) {
				String line = input.poll();
				if (line == END_OF_INPUT) {
					break;
				}
				if (line == null) {
					step();
				} else if (!line.isBlank()) {
					ANSWERS.println(command(line.trim()));
					shadowOf(Looper.getMainLooper()).idle();
					follow();
				}
			}
			long seconds = Long.getLong("device.seconds", 0);
			log("input ended" + (seconds > 0 ? ", running " + seconds + " s more" : ""));
			pump(seconds * 1000);
			quit();
		} catch (Throwable e) {
			crash(Thread.currentThread(), e);
		}
	}

	/** Keeps the app's data folder for the next run. */
	private static void keepStorage() {
		try {
			if (appData != null) {
				copy(appData, KEPT_DATA);
			}
		} catch (IOException e) {
			log("storage not kept: " + e);
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from)) {
			return;
		}
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(t);
				} else {
					Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Reads standard input on its own thread into the command queue. */
	private void readInput() {
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					input.add(line);
				}
			} catch (IOException e) {
				log("standard input: " + e);
			}
			input.add(END_OF_INPUT);
		}, "DeviceInput");
		reader.setDaemon(true);
		reader.start();
	}

	/** Starts the activity the manifest names as launcher, as the home screen does. */
	private void launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(activityClass(intent.getComponent().getClassName()), intent, null, -1);
		follow();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(name, true, Device.class.getClassLoader());
	}

	/** Builds, creates and resumes an activity on top of the stack; the one below is paused and stopped. */
	private void open(Class<? extends Activity> cls, Intent intent, Entry caller, int requestCode) {
		Entry below = stack.peek();
		if (below != null) {
			below.controller.pause();
		}
		log("starts " + cls.getName());
		stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), caller, requestCode));
		if (below != null && !below.activity().isFinishing()) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	/** Follows the activities the app started and the ones it finished, until nothing changes. */
	private void follow() throws Exception {
		for (boolean changed = true; changed;) {
			changed = false;
			List<IntentForResult> started = new ArrayList<>();
			for (IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null;) {
				started.add(s);
			}
			Collections.reverse(started); // Robolectric hands them out last first
			for (IntentForResult s : started) {
				String target = target(s.intent);
				if (target == null) {
					// Only logged. A caller that started this for a result never gets
					// onActivityResult for it, where on a device the other app's activity would
					// return a result when it ends (RESULT_CANCELED at the least).
					log("not followed (outside the app): " + s.intent + (s.intent.getData() == null ? "" : " " + s.intent.getDataString()));
				} else {
					open(activityClass(target), s.intent, stack.peek(), s.requestCode);
					changed = true;
				}
			}
			for (Entry e : new ArrayList<>(stack)) {
				if (e.activity().isFinishing()) {
					close(e);
					changed = true;
				}
			}
		}
	}

	/** The class name of the app activity an intent opens, or null when it opens none. */
	private String target(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
			if (r != null) {
				c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
			}
		}
		return c != null && c.getPackageName().equals(app.getPackageName()) ? c.getClassName() : null;
	}

	/**
	 * Takes a finished activity off the stack: its result goes to the activity that started it for
	 * one, the activity below comes back to the front, and the finished one is stopped and destroyed.
	 */
	private void close(Entry e) {
		boolean top = e == stack.peek();
		stack.remove(e);
		log("finished " + e.activity().getClass().getName());
		if (top) {
			e.controller.pause();
		}
		// The result reaches the caller while it is still stopped, before restart() below. On a
		// device, onActivityResult comes after onStart, just before onResume.
		if (e.requestCode >= 0 && stack.contains(e.caller)) {
			ShadowActivity finished = shadowOf(e.activity());
			shadowOf(e.caller.activity()).callOnActivityResult(e.requestCode, finished.getResultCode(),
					finished.getResultIntent());
		}
		Entry next = stack.peek();
		if (top && next != null) {
			if (next.stopped) {
				next.controller.restart();
				next.stopped = false;
			}
			next.controller.resume().postResume();
		}
		if (!e.stopped) {
			e.controller.stop();
		}
		keepStorage(); // the app may end its process as its activity goes (System.exit)
		e.controller.destroy();
		if (stack.isEmpty()) {
			log("no activity left: the app has closed");
			quit();
		}
	}

	/** Waits out the rest of a step of real time and runs what fell due on the main looper meanwhile. */
	private void step() throws Exception {
		long rest = STEP_MS - (System.nanoTime() - clockNanos) / 1_000_000;
		if (rest > 0) {
			Thread.sleep(rest);
		}
		long now = System.nanoTime();
		long due = (now - clockNanos) / 1_000_000;
		if (due > MAX_STEP_MS) {
			due = MAX_STEP_MS;
			clockNanos = now;
		} else {
			clockNanos += due * 1_000_000;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due));
		follow();
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			log("toast " + ShadowToast.getTextOfLatestToast());
		}
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		for (; broadcastsLogged < broadcasts.size(); broadcastsLogged++) {
			log("broadcast " + broadcasts.get(broadcastsLogged) + " " + broadcasts.get(broadcastsLogged).getExtras());
		}
	}

	/** Lets the app run until its clock has moved ms milliseconds (at least as long in real time). */
	private void pump(long ms) throws Exception {
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end) {
			step();
		}
	}

	/** Runs one command line and returns the line that answers it. */
	private String command(String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "tap": {
			String[] xy = arg.split("\\s+");
			if (!arg.matches("\\d+\\s+\\d+")) {
				return "error " + line + ": usage: tap X Y";
			}
			tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			return "ok " + line;
		}
		case "drag": {
			String[] xy = arg.split("\\s+");
			if (!arg.matches("\\d+\\s+\\d+\\s+\\d+\\s+\\d+")) {
				return "error " + line + ": usage: drag X1 Y1 X2 Y2";
			}
			drag(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Integer.parseInt(xy[2]), Integer.parseInt(xy[3]));
			return "ok " + line;
		}
		case "click": {
			View v = view(arg);
			if (v == null) {
				return "error " + line + ": no view with id " + arg + " on screen";
			}
			v.performClick();
			return "ok " + line;
		}
		case "type": {
			String[] idText = arg.split("\\s+", 2);
			View v = view(idText[0]);
			if (!(v instanceof TextView)) {
				return "error " + line + ": no text view with id " + idText[0] + " on screen";
			}
			((TextView) v).setText(idText.length > 1 ? idText[1] : "");
			return "ok " + line;
		}
		case "back":
			back();
			return "ok " + line;
		case "network":
			if (!arg.equals("on") && !arg.equals("off")) {
				return "error " + line + ": usage: network on|off";
			}
			network(arg.equals("on"));
			return "ok " + line;
		case "logout":
			GameProxy.getInstance().logout(current(), null);
			return "ok " + line;
		case "shot":
			if (arg.isEmpty()) {
				return "error " + line + ": usage: shot FILE";
			}
			String size = shot(new File(arg));
			return size == null ? "error " + line + ": the window is not laid out yet (wait first)" : "ok " + line + " " + size;
		case "wait":
			if (!arg.matches("\\d+")) {
				return "error " + line + ": usage: wait MS";
			}
			pump(Long.parseLong(arg));
			return "ok " + line;
		case "quit":
			ANSWERS.println("ok " + line);
			quit();
			return null;
		default:
			return "error " + line + ": unknown command (tap, drag, click, type, back, network, logout, shot, wait, quit)";
		}
	}

	private Activity current() {
		return stack.peek().activity();
	}

	/** A finger touching the screen at (x, y) and lifting again. */
	private void tap(int x, int y) throws Exception {
		Activity a = current();
		long down = SystemClock.uptimeMillis();
		touch(a, down, down, MotionEvent.ACTION_DOWN, x, y);
		pump(TAP_MS);
		touch(a, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
	}

	/** A finger touching the screen at (x1, y1), moving to (x2, y2) in DRAG_MOVES steps and lifting. */
	private void drag(int x1, int y1, int x2, int y2) throws Exception {
		Activity a = current();
		long down = SystemClock.uptimeMillis();
		touch(a, down, down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= DRAG_MOVES; i++) {
			pump(TAP_MS);
			touch(a, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / DRAG_MOVES, y1 + (y2 - y1) * i / DRAG_MOVES);
		}
		pump(TAP_MS);
		touch(a, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2);
	}

	private static void touch(Activity a, long downTime, long time, int action, int x, int y) {
		MotionEvent ev = MotionEvent.obtain(downTime, time, action, x, y, 0);
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		a.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * The view shown with resource id name name in the dialog shown, else the current activity (app
	 * ids first, then android's).
	 */
	private View view(String name) {
		Activity a = current();
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		if (id == 0) {
			id = a.getResources().getIdentifier(name, "id", "android");
		}
		if (id == 0) {
			return null;
		}
		View v = dialog() == null ? null : dialog().findViewById(id);
		if (v == null || !v.isShown()) {
			v = a.findViewById(id);
		}
		return v != null && v.isShown() ? v : null;
	}

	/** The dialog the app shows over its activity, or null. */
	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private void back() {
		Activity a = current();
		long down = SystemClock.uptimeMillis();
		a.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		a.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}

	/** Mobile data on (connected) or off; Wi-Fi is off either way. */
	private void network(boolean on) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
	}

	/**
	 * Draws the current activity's window, and the dialog shown over it (centred), into a PNG file;
	 * returns its size as WxH, null before its first layout.
	 */
	private String shot(File file) throws IOException {
		View decor = current().getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		decor.draw(canvas);
		if (dialog() != null) {
			View window = dialog().getWindow().getDecorView();
			canvas.translate((bmp.getWidth() - window.getWidth()) / 2f, (bmp.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bmp.getWidth() + "x" + bmp.getHeight();
	}

	/** Switches the device off: the JVM ends without destroying the activities. */
	private static void quit() {
		switchingOff = true;
		keepStorage();
		ANSWERS.flush();
		// Unlike a device that kills the app's process, the activities get no onPause, onStop or
		// onDestroy here. Only the storage is copied first.
		System.exit(0);
	}

	/** An exception the app did not catch ends its process, as on a device. */
	private static void crash(Thread t, Throwable e) {
		switchingOff = true;
		log("the app crashed in thread " + t.getName() + ":");
		e.printStackTrace();
		keepStorage();
		ANSWERS.flush();
		System.exit(1);
	}

	private static void log(String s) {
		System.err.println("device: " + s);
	}
}
