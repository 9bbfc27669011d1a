/*
 * Gates entry into the app on an activation check. Each time the activity starts, it installs a
 * global uncaught-exception logger and initialises the shared container with automatic market
 * selection. It then either begins authorization or, if already authorized, opens the start
 * activity. Because it finishes itself on pause or a back press, it does not remain once another
 * screen covers it.
 */
package syronor.sample.pac;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import jp.syronor.activation.SyronorContainer;

import syronor.wws.ixtna.wwsStartA;

public class SyronorAuthActivity extends Activity {

	private SyronorContainer kContainer;
	private final SyronorAuthActivity myInstance = this;
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// BACKキーが押された時はfinishで終了する。
		boolean ret = true;
		// Back key events never reach super, so the default back handling is skipped; only
		// ACTION_DOWN finishes the activity, and other keys are passed through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 実機の戻るキーを押された時　
				finish();  
				ret = false;
			}
		}else{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Any pause, including the one caused by launching the start activity, closes this
		// activity.
		finish();
		super.onPause();
	}
	
	@Override
    public void onStart() {
        super.onStart();
        
		// エラー時にログを出力する。
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				// エラーメッセージをデバッグ画面に書き出し
				Log.e("Uncaught Exception", String.valueOf(e.getMessage()));

			}
		});
		
		kContainer = SyronorContainer.getInstance();
		kContainer.init(myInstance, SyronorContainer.Market.Auto);
		
		if (! kContainer.isAuthorized()) {
			// 認証されていなかったら
			Log.d("SyronorAuthActivity", "認証を開始します");
			kContainer.authorize();
		}else{
			// すでに認証済みの場合
			startActivity(new Intent(myInstance, wwsStartA.class));
		}
	}

}
