/*
 * Base class for the Robolectric tests. Its helpers start activities, follow the intents they
 * fire, hand results back, and send taps, long presses and drags to views, then run the main
 * looper until the app is idle. The selected base file, Base/Select_base.db on the emulated
 * external storage, is opened directly to set up rows with sql and to check them with query. Each
 * helper that changes the UI ends with settle, so assertions after it see the finished state.
 */
package com.QualaTix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.DragEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.QualaTix.libs.HelpClass.HorizontalListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: starts, taps, long presses, dialogs and results. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected File base(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Base/" + name);
	}

	/** Runs what the app posted to the main thread, also from its own worker threads. */
	protected static void settle() {
		// Five rounds of idling with short sleeps give background threads about 100 ms to post
		// their results before the last idle runs them.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start, post-create, resume and visible.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the app as the launcher does. */
	protected static MainActivity startMain() {
		Context context = RuntimeEnvironment.getApplication();
		return start(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Starts the activity that `from` asked for, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent off the queue, so each call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** Hands `finished`'s result back to `caller`, as Android would. */
	protected static void returnResult(Activity caller, Activity finished) {
		// The request must be one that caller started for a result; its intent is matched when the
		// result is delivered.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	protected static void click(View view) {
		view.performClick();
		settle();
	}

	private static void touch(View view, int action, float x, float y, long down) {
		// Down and up share the down time, which makes them one gesture; the meta state is 0.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void tap(HorizontalListView list, int position) {
		View item = list.getChildAt(position);
		// The item's centre in content coordinates, minus the scroll offset, gives view
		// coordinates, which HorizontalListView.positionAt adds back.
		float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX(), y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, x, y, down);
		// A down followed at once by an up is a single tap to the GestureDetector, which calls
		// onSingleTapUp.
		touch(list, MotionEvent.ACTION_UP, x, y, down);
		settle();
	}

	protected static void longPress(HorizontalListView list, int position) {
		View item = list.getChildAt(position);
		float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX(), y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, x, y, down);
		// Advances the paused looper past the long-press timeout, so the detector's delayed
		// long-press message runs before the up event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(list, MotionEvent.ACTION_UP, x, y, down);
		settle();
	}

	protected static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return (AlertDialog) dialog;
	}

	/** Picks an item of the latest menu dialog. */
	protected static void choose(int item) {
		// Clicks a list item of the latest AlertDialog, such as the menu that a long press opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		settle();
	}

	/** Types into the latest dialog's text field and presses its positive button. */
	protected static void enter(int field, String text) {
		((EditText) dialog().findViewById(field)).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	protected static HorizontalListView profiles(MainActivity main) {
		return (HorizontalListView) main.findViewById(R.id.profile_view);
	}

	/** The text of a list item's view with that id. */
	protected static String text(View list, int position, int id) {
		// Expects each child to be a view group holding a TextView with that id; position is the
		// child index, which for HorizontalListView equals the adapter position.
		return ((TextView) ((android.view.ViewGroup) list).getChildAt(position).findViewById(id)).getText().toString();
	}

	protected static MainActivity withProfiles(String... names) {
		MainActivity main = startMain();
		for (String name : names) {
			// Each profile is added through the action bar's add icon and the name dialog, so the
			// rows exist both in the base and in the list.
			click(main.getActionBar().getCustomView().findViewById(R.id.ImageMainAction));
			enter(R.id.pc_edittext, name);
		}
		return main;
	}

	protected static SQLiteDatabase open(File file) {
		// Opens the file directly, beside the app's own connection; callers close it.
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	protected static int count(SQLiteDatabase db, String sql) {
		return (int) DatabaseUtils.longForQuery(db, sql, null);
	}

	/** Runs statements on the selected base. */
	protected void sql(String... statements) {
		// This is the name the first start gives the selected base.
		SQLiteDatabase db = open(base("Select_base.db"));
		for (String statement : statements) {
			db.execSQL(statement);
		}
		db.close();
	}

	/** The one number that a query of the selected base gives. */
	protected int query(String sql) {
		SQLiteDatabase db = open(base("Select_base.db"));
		int value = count(db, sql);
		db.close();
		return value;
	}

	/** A drag as Android delivers it: start and end to every view, a move to the view under it. */
	protected static void drag(Activity activity, int action, View over) {
		int[] at = new int[2];
		// Start and end events carry x and y of 0; only location events point at a view.
		float x = 0, y = 0;
		if (over != null) {
			over.getLocationInWindow(at);
			// Takes the window coordinates of the view's centre.
			x = at[0] + over.getWidth() / 2f;
			y = at[1] + over.getHeight() / 2f;
		}
		DragEvent event = DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
				.setClipDescription(new android.content.ClipDescription("", new String[] { "text/plain" })).build();
		activity.getWindow().getDecorView().dispatchDragEvent(event);
		settle();
	}

	/** Long-presses a row of a ListView, then drags it over the given views and lets go. */
	protected static void dragRow(Activity activity, android.widget.ListView list, int row, View... over) {
		// Calls the long-click listener directly instead of timing a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, list.getItemIdAtPosition(row));
		drag(activity, DragEvent.ACTION_DRAG_STARTED, null);
		for (View view : over) {
			drag(activity, DragEvent.ACTION_DRAG_LOCATION, view);
		}
		drag(activity, DragEvent.ACTION_DRAG_ENDED, null);
	}

	/** Waits out the pause the lists keep between two drag steps. */
	protected static void afterDragStep() throws InterruptedException {
		// Sleeps in real time, then settles to run whatever the wait let through.
		Thread.sleep(600);
		settle();
	}
}
