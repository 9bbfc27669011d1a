/*
 * Stores notification and backup records in one private SharedPreferences file, mostly as
 * comma-joined strings that grow by appending. The constructor opens the file and keeps one Editor
 * that every save method reuses and commits synchronously. savBackup appends to three parallel
 * lists and also adds the notification ID to a separate rolling history of at most 20 entries,
 * which NotifyChack searches for IDs already seen.
 */
package syronor.sample.pac.inapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class savePreData {
	SharedPreferences pref;
	/**
	 * Created once in the constructor and shared by every save method, each of which ends with
	 * commit(), a synchronous write.
	 */
	SharedPreferences.Editor editor;
	private static final String BACKUP = "SYRONOR_BACKUP";
	private static final String DATA = "SYRONOR_DAY";
	private static final String FLAG = "SYRONOR_FALG";
	private static final String NOTIFY = "SYRONOR_NOTIFY";
	private static final String OLD_NOTIFY = "SYRONOR_OLDNOTIFY";
	private static final String UID = "SYRONOR_UUID";
	private static final String UNLOCKED_ITEMS = "DLDATA";
	// ----------------------------------------------------
	//	SharedPref初期化
	// ----------------------------------------------------
	public savePreData(Context context, String keyprifix){
		pref = context.getSharedPreferences(keyprifix, Context.MODE_PRIVATE);
		editor = pref.edit();
	}
	// Notify重複チェック
	public boolean NotifyChack(String notifyStr){
		boolean chak = false;
		// Searches the comma-joined history as one string, so true means notifyStr occurs nowhere
		// in it.
		if (resOldnotify().indexOf(notifyStr) == -1){
			chak = true;
		} else{
			chak = false;
		}
		return chak;
	}
	// 専用のリストを取得する
	public String getUnlockedItems(){
		return pref.getString(UNLOCKED_ITEMS,"");
	}
	// データ保持
	public String resBackup(){
		return pref.getString(BACKUP, "");
	}
	// チェックフラグ
	public boolean resChackFlag(){
		return pref.getBoolean(FLAG, false);
	}
	// Data保持
	public String resData(){
		return pref.getString(DATA,"");
	}
	// Notify保持
	public String resNotify(){
		return pref.getString(NOTIFY,"");
	}
	// OldNotify保持
	public String resOldnotify(){
		return pref.getString(OLD_NOTIFY,"");
	}
	// UUID保持
	public String resUuid(){
		return pref.getString(UID,"");
	}
	// データクリア
	public void savBackClear(){
		// Clears only the three appended lists; the notification history, UUID and flag keep their
		// values.
		editor.putString(BACKUP, "");
		editor.putString(DATA, "");
		editor.putString(NOTIFY, "");
		editor.commit();
	}
	// データ保存
	public void savBackup(String strDat, String Day, String Notify){
		String saveDat;
		String backdat = resBackup();
		// An empty stored list takes the new value alone, so no leading comma appears; for
		// example, "a" followed by "b" becomes "a,b".
		if (backdat.equals("") || backdat == null){
			saveDat = "" + strDat;
		} else{
			saveDat = backdat+","+strDat;
		}
		Log.i("saveDat","saveDat="+saveDat);
		String saveDay;
		String backday = resData();
		if (backday.equals("") || backday == null){
			saveDay = Day;
		} else{
			saveDay = backday+","+Day;
		}
		Log.i("saveDay","saveDay="+saveDay);
		String saveNotify;
		String backnotify = resNotify();
		if (backnotify.equals("") || backnotify == null){
			saveNotify = Notify;
		} else{
			saveNotify = backnotify+","+Notify;
		}
		Log.i("saveNotify","saveNotify="+saveNotify);
		// savNotify writes and commits the history before the three lists below are committed.
		if (Notify != null){
			savNotify(Notify);
		}
		editor.putString(BACKUP, saveDat);
		editor.putString(DATA, saveDay);
		editor.putString(NOTIFY, saveNotify);
		editor.commit();
	}
	// データフラグ
	public void savChackFlag(boolean flags){
		editor.putBoolean(FLAG, flags);
		editor.commit();
	}
	// Notifyデータ保存（最新20件まで保持）
	public void savNotify(String notificationID){
		String strNotify;
		String chNotify = resOldnotify();
		if (chNotify.equals("") || chNotify == null){
			strNotify = notificationID;
		} else{
			strNotify = chNotify + "," + notificationID;
		}
		// Counts the entries in the combined history; once there are more than 20, the oldest ones
		// are cut from the front.
		String[] orinotify = strNotify.split(",");
		int cnt = orinotify.length;
		int delcnt = cnt-20 ;
		String useNotify = strNotify;
		if (cnt > 20){
			for (int i = 0;i < delcnt;i++){
				// Each pass drops the text up to and including the first comma, which is one
				// oldest entry; with 23 entries delcnt is 3 and the last 20 remain.
				useNotify = useNotify.substring(useNotify.indexOf(",")+1);
			}
			Log.i("OLD_NOTIFY","delcnt="+delcnt);
		}
		Log.i("OLD_NOTIFY","strNotify="+strNotify);
		Log.i("OLD_NOTIFY","cnt="+cnt);
		Log.i("OLD_NOTIFY","OLD_NOTIFY="+useNotify);
		editor.putString(OLD_NOTIFY, useNotify);
		editor.commit();
	}
	// UUID保存
	public void savUuid(String strUuid){
		editor.putString(UID, strUuid);
		editor.commit();
	}
}
