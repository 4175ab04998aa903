/*
 * Shared base for the package's activities. onCreate registers the activity with ActivityStack,
 * loads resource ids once and finishes when they are missing; onDestroy closes tracked dialogs and
 * unregisters. The toast, progress-dialog and alert helpers draw on currentActivity, which
 * showProgressDialog may move to the parent when this activity is embedded. switchTab replaces the
 * parent ActivityGroup's tab content, so it works only for activities hosted in such a group.
 */
package cn.cw.yyh.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;
import com.cw.platform.util.StringUtils;

public abstract class BaseActivity extends Activity {
	
	private Activity currentActivity;
	private Toast toast;
	private ProgressDialog progressDialog;
	private Dialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ActivityStack.register(this);
		currentActivity = this;
			if (ResIds.LayoutRes.sentinelLayout == 0) {
	        	ResIds.initRes(currentActivity);
	        }
			// finish does not return here, so a subclass's onCreate keeps running and must check
			// again.
			if (ResIds.LayoutRes.sentinelLayout <= 0) {
				currentActivity.finish();
	        } 
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs even when onStop's dismissal was skipped because the activity was finishing.
		if (alertDialog != null) {
			Logger.error("DIALOG", "onStop dialog dismiss");
			if (alertDialog.isShowing()){
				alertDialog.dismiss();
				}
			alertDialog = null;
		}
		if (progressDialog != null) {
			Logger.error("DIALOG", "onStop dialog dismiss");
			if (progressDialog.isShowing()){
				progressDialog.dismiss();
				}
			progressDialog = null;
		}
		ActivityStack.unregister(this);
	}
	
	/**
	 * One toast is reused, so new text replaces the message on screen instead of stacking another
	 * toast.
	 */
	protected synchronized void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		}
		toast.setText(text);
		toast.show();
		
	}

	protected void showToast(final int msgId) {
		showToast(getResources().getString(msgId));
	}

	protected void showProgressDialog(final String tips) {
		// Dismissing first keeps at most one dialog in the field. Off the main thread both
		// runnables queue in this order; on it, both run at once in this order.
		dismissProgressDialog();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An embedded activity shows the dialog through its parent. The change stays in
				// currentActivity for every later dialog call.
				if(currentActivity.isChild()){
					
					currentActivity = currentActivity.getParent();
				}
				if(currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isChild()){
					
					progressDialog = new ProgressDialog(currentActivity);
					if(StringUtils.isEmpty(tips)){
						progressDialog.setMessage("努力请求中...");
					}else{
						progressDialog.setMessage(tips);
					}
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					if(currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isChild())
						progressDialog.show();
				}
				
			}
		});
	}

	protected void dismissProgressDialog() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Skipped while currentActivity is finishing; onDestroy then dismisses whatever is
				// left.
				if(currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isChild())
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
		            }
			}
		});
		
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		// Any progress dialog is hidden once the screen stops.
		dismissProgressDialog();
	}

	protected void showErrorDialog(final int errorCode) {

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				String tip = ErrorCodes.getErrorMessage(errorCode);
				showAlertDialog(tip, "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			}
		});
	}
	
	protected void showErrorDialog(final String tip) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showAlertDialog(tip, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
			}
		});
	}

	protected void showAlertDialog(String text, String positiveText,
			DialogInterface.OnClickListener positive) {
		// Cancelable, titled "提示", with the default icon because iconId is 0. No second button is
		// added, since its listener is null.
		showAlertDialog(0, "提示", text, positiveText, positive, "", null);
	}

	protected void showAlertDialog(int iconId, String title, String text,
			String positiveText, DialogInterface.OnClickListener positive,
			String negativeText, DialogInterface.OnClickListener negative) {
		showAlertDialog(true, iconId, title, text, positiveText, positive,
				negativeText, negative);
	}
	
	

	protected void showAlertDialog(boolean cancelable, int iconId, String title, 
			String text, String positiveText, DialogInterface.OnClickListener positive,
			String negativeText, DialogInterface.OnClickListener negative) {
		// Nothing is shown once the activity is finishing.
		if(currentActivity.isFinishing())
			return ;
		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		if (iconId > 0) {
			builder.setIcon(iconId);
        }else{
        	builder.setIcon(ResIds.DrawableRes.dialogIcon);
        }
		builder.setTitle(title);
		builder.setMessage(text);
		// A button is added only when both its text and its listener are given.
		if (positive != null && positiveText != null) {
			builder.setNegativeButton(positiveText, positive);
		}
		if (negative != null && negativeText != null) {
			builder.setPositiveButton(negativeText, negative);
		}
		builder.setCancelable(cancelable);
		// Stored so onDestroy can dismiss it. A newer dialog replaces the reference, and the older
		// one is no longer tracked.
		alertDialog = builder.create();
		alertDialog.show();

	}
	
	protected void switchTab(Activity context, Class clz) {

		switchTab(context, clz,null);
	}

	protected void switchTab(Activity context, Class clz, Bundle extras) {

		// The context's parent must be an ActivityGroup whose window holds a FrameLayout with id
		// tabcontent; otherwise the cast or the call below throws.
		final FrameLayout content = (FrameLayout) (((ActivityGroup) context.getParent())
				.getWindow().findViewById(android.R.id.tabcontent));
		content.removeAllViews();
		Intent intent = new Intent(context, clz);
		if(extras!=null){
			intent.putExtras(extras);
		}
		// The group's manager then removes every activity it holds before starting the new one
		// under the class's simple name.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((ActivityGroup) context.getParent()).getLocalActivityManager()
				.removeAllActivities();
		final Window window = ((ActivityGroup) context.getParent())
				.getLocalActivityManager().startActivity(clz.getSimpleName(),
						intent);
		// The new activity's decor view fills the cleared tab area.
		content.addView(window.getDecorView());
	}
	
	
	

}
