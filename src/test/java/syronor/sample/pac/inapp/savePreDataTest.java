/*
 * Robolectric tests for savePreData, a store kept in the SharedPreferences file named by its
 * second constructor argument. They cover the capped notification history, three comma-joined
 * backup lists that grow in step, and persistence across instances with the same name.
 */
package syronor.sample.pac.inapp;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class savePreDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void notifyHistoryKeepsNewest20() {
		savePreData data = new savePreData(context, "test");
		assertTrue(data.NotifyChack("id0"));
		// Saves 23 ids, id0 to id22. With a cap of 20, the oldest 23 - 20 = 3 are dropped, so the
		// history starts at id3.
		for (int i = 0; i < 23; i++) {
			data.savNotify("id" + i);
		}
		assertFalse(data.NotifyChack("id22"));
		assertEquals(20, data.resOldnotify().split(",").length);
		assertTrue(data.resOldnotify().startsWith("id3,"));
	}

	@Test
	public void backupAppendsParallelListsAndClearKeepsHistory() {
		savePreData data = new savePreData(context, "test");
		data.savBackup("a", "d1", "n1");
		data.savBackup("b", "d2", "n2");
		assertEquals("a,b", data.resBackup());
		assertEquals("d1,d2", data.resData());
		assertEquals("n1,n2", data.resNotify());
		data.savBackClear();
		assertEquals("", data.resBackup());
		assertEquals("", data.resData());
		assertEquals("", data.resNotify());
		assertEquals("n1,n2", data.resOldnotify());
	}

	@Test
	public void flagAndUuidOutlastTheObjectPerPrefix() {
		savePreData first = new savePreData(context, "test");
		first.savChackFlag(true);
		first.savUuid("uuid-1");
		savePreData again = new savePreData(context, "test");
		assertTrue(again.resChackFlag());
		assertEquals("uuid-1", again.resUuid());
		assertEquals("", again.getUnlockedItems());
		// The value is written straight into the file named "test" after the instance was built,
		// and it is still seen, so getUnlockedItems reads the preferences on every call.
		context.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("DLDATA", "item1").commit();
		assertEquals("item1", again.getUnlockedItems());
		// A different name means a separate file with defaults false and "".
		savePreData other = new savePreData(context, "other");
		assertFalse(other.resChackFlag());
		assertEquals("", other.resUuid());
	}
}
