package syronor.wws.ixtna;

import android.app.Activity;

// 認証後に開くアプリの開始画面
public class wwsStartA extends Activity {
}
