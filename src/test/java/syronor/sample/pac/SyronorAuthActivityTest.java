/*
 * Robolectric tests for the activity that the package's launcher intent resolves to. The tests
 * check four things: it asks the shared SyronorContainer to authorize when not authorized, and
 * starts wwsStartA when already authorized; a back key press finishes it, and so does pausing; and
 * it installs a default uncaught-exception handler that logs. Every test launches through launch()
 * and checks results through log messages captured by ShadowLog or through the shadow's record of
 * started activities.
 */
package syronor.sample.pac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.lang.reflect.Field;

import jp.syronor.activation.SyronorContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import syronor.wws.ixtna.wwsStartA;

@RunWith(RobolectricTestRunner.class)
public class SyronorAuthActivityTest {

	// パッケージマネージャが解決したランチャーから起動する
	@SuppressWarnings("unchecked")
	private ActivityController<Activity> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("syronor.sample.pac");
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, so everything done in
		// onCreate and onResume has happened before any assertion.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Matches the message exactly under the given tag, and returns false when nothing was logged
	 * for that tag.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) return true;
		}
		return false;
	}

	@Test
	public void startUnauthorizedAsksAuthorizeAndStartsNothing() throws Exception {
		Activity activity = launch().get();
		assertTrue(activity instanceof SyronorAuthActivity);
		assertTrue(logged("SyronorContainer", "init Auto"));
		assertTrue(logged("SyronorAuthActivity", "認証を開始します"));
		assertTrue(logged("SyronorContainer", "未購入のため認証できません"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void startAuthorizedStartsWwsStartA() throws Exception {
		// The private flag on the singleton is set by reflection, and the finally block restores
		// false so later tests again see the unauthorized path.
		Field field = SyronorContainer.class.getDeclaredField("authorized");
		field.setAccessible(true);
		field.setBoolean(SyronorContainer.getInstance(), true);
		try {
			Intent next = shadowOf(launch().get()).getNextStartedActivity();
			assertEquals(wwsStartA.class.getName(), next.getComponent().getClassName());
			assertFalse(logged("SyronorAuthActivity", "認証を開始します"));
		} finally {
			field.setBoolean(SyronorContainer.getInstance(), false);
		}
	}

	@Test
	public void backDownFinishesOtherKeysGoToActivity() throws Exception {
		Activity activity = launch().get();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(activity.isFinishing());
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseFinishes() throws Exception {
		assertTrue(launch().pause().get().isFinishing());
	}

	@Test
	public void uncaughtExceptionIsLogged() throws Exception {
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		try {
			launch();
			// The installed handler is called directly instead of throwing, so the test thread
			// survives; the message must appear under the tag "Uncaught Exception".
			Thread.getDefaultUncaughtExceptionHandler()
					.uncaughtException(Thread.currentThread(), new RuntimeException("落ちました"));
			assertTrue(logged("Uncaught Exception", "落ちました"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
