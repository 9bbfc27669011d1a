// アプリマーケットの認証サービスの代わり (stand-in)。購入されていないアプリとして答える:
// isAuthorized() は false で、authorize() もそのままにする。
package jp.syronor.activation;

import android.app.Activity;
import android.util.Log;

/**
 * One shared instance comes from getInstance, and init only logs the market it is given.
 */
public class SyronorContainer {

	public enum Market { Auto }

	private static final SyronorContainer instance = new SyronorContainer();
	private boolean authorized = false;

	public static SyronorContainer getInstance() {
		return instance;
	}

	public void init(Activity activity, Market market) {
		Log.d("SyronorContainer", "init " + market);
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void authorize() {
		// 購入情報は無いので認証しない
		Log.d("SyronorContainer", "未購入のため認証できません");
	}
}
