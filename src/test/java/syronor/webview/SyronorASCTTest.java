/*
 * Robolectric tests for SyronorASCT.show against a real local HTTP server. show puts up a
 * "サイトを開いています" progress dialog and checks the network. It then either opens the page in a WebView
 * inside an AlertDialog with a "閉じる" button, or shows an error dialog with a retry button.
 * showAndWait polls until a dialog other than the spinner appears, and serve controls the status
 * code the page returns.
 */
package syronor.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import syronor.wws.ixtna.wwsStartA;

@RunWith(RobolectricTestRunner.class)
public class SyronorASCTTest {

	private static final String URL = "http://www.publisher.example/asct/asct.html";
	/**
	 * Built in a field initializer, so each test gets a fresh resumed activity to own the dialogs.
	 */
	private final Activity activity = Robolectric.buildActivity(wwsStartA.class).setup().get();
	private HttpServer server;

	// hosts ファイルで www.publisher.example をこの端末に向けている
	private void serve(int status) throws Exception {
		// Port 80 matches the port-less URL. A backlog of 0 lets the system choose its default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/asct/asct.html", exchange -> {
			byte[] body = "<html>ASCT</html>".getBytes();
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		// Tests that never call serve leave server null. stop(0) closes at once so the next test
		// can bind port 80 again.
		if (server != null) server.stop(0);
	}

	// バックグラウンドの通信が終わり、進捗以外のダイアログが出るまで待つ
	private AlertDialog showAndWait() throws Exception {
		SyronorASCT.show(activity);
		// Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so that
		// results posted from the background request are run.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// ProgressDialog is itself an AlertDialog, so the spinner must be excluded explicitly
			// before the cast.
			if (dialog != null && !(dialog instanceof ProgressDialog)) return (AlertDialog) dialog;
			Thread.sleep(50);
		}
		// fail throws; the return after it only satisfies the compiler.
		fail("no dialog");
		return null;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void pageOpensInWebViewDialog() throws Exception {
		serve(200);
		AlertDialog dialog = showAndWait();
		// The spinner is the first dialog shown, so it sits at index 0.
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("サイトを開いています", shadowOf(spinner).getMessage().toString());
		// The WebView is the first child of the android.R.id.custom frame, where a view set on the
		// dialog is placed.
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals("閉じる", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void errorStatusShowsRetry() throws Exception {
		serve(404);
		AlertDialog dialog = showAndWait();
		assertEquals("サイトに接続出来ませんでした", message(dialog));
		assertEquals("リトライ", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void refusedConnectionShowsRetry() throws Exception {
		// No server is started, so the refused connection must give the same message as the 404
		// case.
		assertEquals("サイトに接続出来ませんでした", message(showAndWait()));
	}

	@Test
	public void noNetworkShowsErrorAndRetryShowsAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes show report "接続エラー" with its own title.
		shadowOf(cm).setActiveNetworkInfo(null);
		AlertDialog dialog = showAndWait();
		assertEquals("接続エラー", shadowOf(dialog).getTitle().toString());
		assertTrue(message(dialog).startsWith("ネットワークに接続できません"));
		// The click handler runs through the main looper, hence the idle before checking that the
		// old dialog closed and a new one is showing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
