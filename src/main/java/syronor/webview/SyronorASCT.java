/*
 * Opens a fixed web page inside a dialog after checking that it can be reached. show first asks
 * the connectivity service whether a network is connected and offers a retry dialog if not.
 * Otherwise it runs a background HTTP GET to the same URL while a spinner is shown, and on a
 * status below 400 builds a WebView that loads the page inside an AlertDialog. A status of 400 or
 * more, or any exception, leads to the retry dialog instead, and every retry calls show again from
 * the start.
 */
package syronor.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 指定サイトをWebViewで表示するクラス
 */
public final class SyronorASCT {
	
	private static final String ASCT_URL = "http://www.publisher.example/asct/asct.html";

	/**
	 * With a private constructor, no instance can be created outside the class; all members are
	 * static.
	 */
	private SyronorASCT(){}
	
	/**
	 * ネットワークに接続できるか判断する
	 * @return　ネットワークに接続できるときtrue
	 */
    private static boolean checkReachable(Context activity){
    	ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getActiveNetworkInfo returns null when there is no default network, and that case counts
    	// as unreachable.
    	NetworkInfo ni = cm.getActiveNetworkInfo();
    	if(ni != null){
	    	return ni.isConnected();
    	}
    	return false;
    }
	/**
	 * AlertDialogの中にWebViewで指定サイトを開く。
	 */
	public static void show(final Activity activity){
		
		if(checkReachable(activity) != true){
			activity.runOnUiThread(new Runnable(){
				public void run(){
					new AlertDialog.Builder(activity)
						.setTitle("接続エラー")
						.setMessage("ネットワークに接続できません\n端末の設定を確認して下さい")
						.setPositiveButton("リトライ", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SyronorASCT.show(activity);
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.setCancelable(true)
						.create().show();
				}
			});
			return;
		}
		
		// The AsyncTask is created and executed on the UI thread, so onPreExecute and
		// onPostExecute run there even if show is called from another thread.
		activity.runOnUiThread(new Runnable(){
			public void run(){
				new AsyncTask<Void,Void,Void>(){
					private ProgressDialog progressDialog = null;
			    	
			    	@Override
			    	protected Void doInBackground(Void... params) {
			    		// Runs on a worker thread and only reads the status code; the WebView
			    		// later fetches the page a second time.
			    		HttpClient client = new DefaultHttpClient();
			    		HttpGet get = new HttpGet(ASCT_URL);
			    		try{
							HttpResponse res = client.execute(get);
							// Any code below 400 counts as success.
							if(res.getStatusLine().getStatusCode() >= 400){
					    		// Dialogs and views must be built on the UI thread, so each
					    		// outcome is posted back through runOnUiThread.
					    		activity.runOnUiThread(new Runnable(){
									public void run() {
										new AlertDialog.Builder(activity)
						    				.setTitle("接続エラー")
						    				.setMessage("サイトに接続出来ませんでした")
						    				.setPositiveButton("リトライ", new DialogInterface.OnClickListener(){
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													SyronorASCT.show(activity);
												}
						    				})
						    				.setNegativeButton(android.R.string.cancel, null)
						    				.create()
						    				.show();
									}
					    		});
							}else{
					    		activity.runOnUiThread(new Runnable(){
									public void run() {
										WebView wv = new WebView(activity);
								        wv.setWebViewClient(new WebViewClient());
								        wv.pageUp(false);
								        wv.pageDown(false);
								        
								        wv.loadUrl(ASCT_URL);
								        
						                AlertDialog alertDialog = new AlertDialog.Builder(activity)
						                    .setPositiveButton("閉じる", null)
						                    .create();
						                // Zero spacing places the WebView flush with the dialog's
						                // edges.
						                alertDialog.setView(wv, 0, 0, 0, 0);
						                alertDialog.show();
									}
					    		});
							}
			    		}catch(Exception e){
			    			// Any exception thrown by the request ends here and shows the same
			    			// retry dialog as an error status.
			    			e.printStackTrace();
			    			activity.runOnUiThread(new Runnable(){
								public void run() {
									new AlertDialog.Builder(activity)
					    				.setTitle("接続エラー")
					    				.setMessage("サイトに接続出来ませんでした")
					    				.setPositiveButton("リトライ", new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												SyronorASCT.show(activity);
											}
					    				})
					    				.setNegativeButton(android.R.string.cancel, null)
					    				.create()
					    				.show();
								}
				    		});
			    		}finally{
			    			// Closes the connection and the response body, which is never read.
			    			client.getConnectionManager().shutdown();
			    		}
			    		return null;
			    	}
					@Override
					protected void onPostExecute(Void result) {
						// This runs once doInBackground returns, which may be before the posted
						// dialog appears; the spinner is dismissed in either case.
						if(progressDialog != null){
							progressDialog.dismiss();
							progressDialog = null;
						}
						super.onPostExecute(result);
					}
					@Override
					protected void onPreExecute() {
						if(progressDialog != null){
							progressDialog.dismiss();
							progressDialog = null;
						}
						progressDialog = new ProgressDialog(activity);
						progressDialog.setMessage("サイトを開いています");
						progressDialog.setIndeterminate(false);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.show();
						super.onPreExecute();
					}
			    }.execute();
			}
		});
	}
}
