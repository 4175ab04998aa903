/*
 * Base for the payment screens: each view takes the shared engine and PayState from the hosting
 * PayActivityEx, builds a header and a layout, and becomes the engine's response listener once
 * attached to a window. onResponse reads the reply envelope (resp, msg, params), maps failures to
 * error codes and hands the params object to the subclass's onPageData. showError turns a code
 * into text and an alert. openView switches screens by mode number, and exitWithResult reports
 * payState.request.result to the caller in a way chosen by the request type and then finishes the
 * activity.
 */
package com.unionpay.mpay.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.unionpay.mpay.global.LayoutDimens;
import com.unionpay.mpay.languages.LanguageStrings;
import com.unionpay.mpay.resource.ResourceLoader;
import com.unionpay.mpay.utils.AppLog;
import com.unionpay.mpay.utils.JsonUtils;
import com.unionpay.mpay.utils.ResponseListener;
import com.unionpay.mpay.utils.UPPayEngine;
import com.unionpay.mpay.widgets.ClearableWidget;
import com.unionpay.mpay.widgets.DialogManager;
import com.unionpay.mpay.widgets.FormWidget;
import com.unionpay.mpay.widgets.MaskedInputWidget;
import com.unionpay.mpay.widgets.SecureInputWidget;
import com.unionpay.mpay.widgets.UPPinWidget;
import com.unionpay.uppay.PayActivityEx;
import com.unionpay.uppay.PayState;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UPViewBase extends RelativeLayout 
		implements ResponseListener, PageListener {

	/** these are some kind of states passing between UI and terminal */
	protected PayState payState = null;
	protected DialogManager dialog = null;
	
	/** main layout where views derived from this base 
	 * 	will add their content */
	protected RelativeLayout contentLayout = null;
	protected RelativeLayout headerLayout = null;
	/** this anchor is used for vertical layout position */
	protected View anchorView = null;
	protected ResourceLoader resources = null;
	protected Context context = null;
	protected UPPayEngine engine = null;
	
	/** parameter from server response */
	private String respCode = null;
	/**
	 * Both values are kept from the last reply; errorTextFor shows respMsg as the text for codes 3
	 * and 17.
	 */
	private String respMsg = null;
	/**
	 * Cleared when a list click starts a request and set again in onResponse; reload only closes
	 * the screen while it is true.
	 */
	protected boolean ready = true;

	/**
	 * Subclasses set this to their own mode number, e.g. BankTabView uses 4, which openView also
	 * uses for that view.
	 */
	protected int layoutMode = 0;

	public UPViewBase(Context context) {
		super(context);
		this.context = context;
		// get ref to engine and paystate
		engine = (UPPayEngine) ((PayActivityEx)context).getSharedObject(
				UPPayEngine.class.toString()); 
		// The engine is stored in the activity's shared objects under its class's toString, and
		// PayState under a null key.
		payState = (PayState) ((PayActivityEx)context).getSharedObject((String)null);
		dialog = new DialogManager(this.context);
		resources = ResourceLoader.getInstance(context);
		this.setId(8888);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		setBackgroundColor(0xfff3f3f3);

		AppLog.info("uppayEx", "UPViewBase:" + this.toString());

	}

	/**
	 * Clears the content of every PIN, secure-input and masked-input widget in the list through
	 * ClearableWidget and leaves other form widgets unchanged; a null or empty list does nothing.
	 */
	protected static void clearSensitiveInfo(List widgets){
		
		AppLog.debug("uppay", "clearSentiveInfo() +++");
		
		if(widgets != null && widgets.size() > 0){
			for(FormWidget widget : (List<FormWidget>)widgets){
				if(widget instanceof UPPinWidget
					|| widget instanceof SecureInputWidget
					|| widget instanceof MaskedInputWidget){
					((ClearableWidget)widget).clearContent();
				}
			}
			AppLog.debug("uppay", "clearSentiveInfo() ---");
		}
	}

		
	/** build header layout and tell
	 * derived classed to overwrite this function
	 * to set icon and title for header layout
	 */
	protected void buildHeader(){
		
		RelativeLayout headerBody = new RelativeLayout(getContext());
		// The header needs an id so that subclasses can place content BELOW it.
		headerBody.setId(headerBody.hashCode());
		
		LayoutParams headerBodyLP =
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		headerBodyLP.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		addView(headerBody, headerBodyLP);
		
		headerLayout = headerBody;
		
	}
	
	/**
	 * Codes 8 (session timeout) and 17 (order timeout) set the request result to "fail" and pass
	 * true as isFinished to the alert; every other code passes false.
	 */
	public void showError(int errorcode) {
		
		if(errorcode != 8 && errorcode != 17) {

			AppLog.debug("uppay", "showErrDialog 2");
			showErrorDialog(errorTextFor(errorcode), false);
		}else {

			payState.request.result = "fail";
			AppLog.debug("uppay", "showErrDialog 1");
			showErrorDialog(errorTextFor(errorcode), true);
		}
	}
	
	@Override
	public final void onResponse(int errorCode, String response) {
		
		// Any reply, including a failed one, marks the view ready again.
		ready = true;
		
		int error = 0;
		
		AppLog.debug("uppay", " " + this.toString());
		
		// A non-zero transport code is shown as is, and the body isn't read.
		if(errorCode != 0){
			
			showError(errorCode);
			
		}else{
			
			AppLog.debug("uppay", "parserResponseMesage() +++");

			JSONObject jsonObj = null;

			if(response != null && response.length() != 0){
				try {
					
					jsonObj = new JSONObject(response);
					respCode = JsonUtils.getString(jsonObj, "resp");
					respMsg = JsonUtils.getString(jsonObj, "msg");
					// From here on jsonObj is only the params object, so onPageData never sees
					// resp or msg.
					jsonObj = JsonUtils.getJSONObject(jsonObj, "params");

					// check for response code
					if(!respCode.equalsIgnoreCase("00")){
						
						// E.g. resp "21" gives 17, any other value besides "00" gives 3 with msg
						// as the text, and an empty or unparseable body gives 2.
						if(respCode.equalsIgnoreCase("21") ){ 
							AppLog.debug("uppay", " ERROR_ORDER_TIMEOUT");
							error = 17;
						}else{	
							error = 3;
							AppLog.debug("uppay", " ERROR_TRANSACTION");
						}
					}

				} catch (JSONException e) {
					AppLog.debug("uppay", " ERROR_MSG_FORMAT");
					error = 2;
				}
			}else{
				AppLog.debug("uppay", " ERROR_MSG_FORMAT");
				error = 2;
			}

			if(error != 0){
				
				AppLog.debug("uppay", " doErrHappended()");
				
				showError(error);
				
			}else{
				// onPageData runs only when the envelope parsed and resp was "00".
				onPageData(jsonObj);
			}
			
			AppLog.debug("uppay", "parserResponseMesage() ---");

		}
	}
	
	protected final void showErrorText(String text) {
		
		showErrorDialog(text, false);
	}
	
	protected final void showErrorDialog(String errText, boolean isFinished) {
		
		ErrorDialogCallback callback = new ErrorDialogCallback(this, isFinished);
	    
	
		AppLog.debug("uppay", " showErrDialog(msg, boolean)  ");

	    dialog.setListeners(callback, null);
		dialog.showAlert(LanguageStrings.current.errorTitle, errText, LanguageStrings.current.okButton);
	}
	
	/**
	 * Codes 3 and 17 use the server's msg from the last reply; any code without a case gets the
	 * default text.
	 */
	protected final String errorTextFor(int errorCode) {
		
		String errorText;
		
		switch(errorCode){
		
		case 2:
			errorText = LanguageStrings.current.msgFormatError;
			break;
			
		case 3:
		case 17:
			errorText = respMsg;
			break;
			
		case 4:
			errorText = LanguageStrings.current.communicationError;
			break;
	
		case 5:
			errorText = LanguageStrings.current.mobileError;
			break;
			
		case 6:
			errorText = LanguageStrings.current.serverError;
			break;
		
		case 7:
			errorText = LanguageStrings.current.securityError;
			break;
			
		case 8:
			errorText = LanguageStrings.current.sessionTimeoutError;
			break;
			
		case 9:
			errorText = LanguageStrings.current.systemError;
			break;
			
		case 16:
			errorText = LanguageStrings.current.payFailTimeoutError;
			break;
			
		default:
			errorText = LanguageStrings.current.defaultError;
			break;
		}
		
		return errorText;
	}

	/**
	 * Default form layout: a ScrollView between the anchor view (or the header when there is no
	 * anchor) and a bottom margin kept for the bottom bar, holding a RelativeLayout that becomes
	 * contentLayout.
	 */
	protected void buildLayout(){
		
		/** create scroll view for form page */
		LayoutParams svLP =
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		svLP.bottomMargin = LayoutDimens.bottomBarHeight;
		svLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		
		if(anchorView != null){
			svLP.addRule(RelativeLayout.BELOW, anchorView.getId());
		}else if(headerLayout != null){
			svLP.addRule(RelativeLayout.BELOW, headerLayout.getId());
		}
		ScrollView sv = new ScrollView(context);
		addView(sv, svLP);

		/** create a relative container for scroll view content */
		RelativeLayout formContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		
		sv.addView(formContainer, rl);
		contentLayout = formContainer;
		
	}
	
	@Override
	protected void onAttachedToWindow(){
		AppLog.info("uppayEx", this.toString() + " onAttachedToWindow()");
		super.onAttachedToWindow();
		// The view attached most recently receives engine responses, so a newly shown screen takes
		// over replies from the one before it.
		engine.setResponseListener(this);
	}
	
	public void reload(){
		// Goes back only when no request is pending.
		if(ready) {
			closeActivity();
		}
	}
	
	protected final void openView(int mode) {
		
		PayActivityEx activity = (PayActivityEx) context;
		
		UPViewBase nextView = null;

		// A mode without a case leaves nextView null, and nothing is shown.
		switch(mode){
		
			case 2:
				nextView = new HomeView(context);
				break;
			case 3:
				nextView = new AccountView(context);
				break;
			case 4:
				nextView = new BankTabView(context);
				break;
			case 5:
				nextView = new RulesView(context);
				break;
			case 6:
				nextView = new EntrustView(context);
				break;
			case 7:
				nextView = new TencentView(context);
				break;
			case 8:
				nextView = new CardView(context);
				break;
			default:
				break;
		}
		
		if(nextView != null){
			activity.showView(nextView);
		}
		
	}
	
	protected final boolean isFinished(){
		
		return !payState.active 
				|| payState.status == 100;
	}
	
	protected final void dismissDialog() {
		
		if(dialog != null) {
			if(dialog.isShowing()) dialog.dismiss();
		}
	}
	
	public final void exitWithResult(){
		
		AppLog.info("uppay", "exit() +++");
		
		AppLog.debug("uppay", "reqId=" + payState.request.reqType);
		
		PayActivityEx activity = (PayActivityEx) context;
		
		// With an empty result nothing is reported, but the activity still finishes below.
		if(payState.request.result.length() > 0){
			
			AppLog.debug("uppay",
					"result=" + payState.request.result);
			
			switch(payState.request.reqType){
			
				// Request types 0 and 2 return the result to the calling activity as the
				// pay_result extra.
				case 0:
				case 2: {
					String pluginResult = payState.request.result;
					AppLog.info("uppay",
							"notifyAppResult() +++");
					Intent intent = new Intent();

					// add the pay result
					intent.putExtra("pay_result",
							payState.request.result);

					activity.setResult(Activity.RESULT_OK, intent);
					AppLog.info("uppay",
							"notifyAppResult() ---");
					
					break;
				}
					
				case 1:
				case 4:
				case 1000:{
					
					String browserResult = payState.request.result;

					AppLog.info("uppay", " notifyBrowserResult() +++ ");

					// Types 1, 4 and 1000 turn the result into a code appended to
					// payState.resultUrl: "fail" gives "1", "cancel" gives "-1" and anything else
					// "0"; e.g. "cancel" with resultUrl U yields U-1.
					String ret = "0";
					if(browserResult.equalsIgnoreCase("fail")){
						ret = "1";
					}else if(browserResult.equalsIgnoreCase("cancel")){
						ret = "-1";
					}

					Intent intent = null;

					switch(payState.request.reqType){

					case 4: { //deal with uc browser
						
						// Type 4 first broadcasts an inactive activity state, then reports through
						// the fixed result-URL action.
						Intent bs = new Intent("com.UCMobile.PluginApp.ActivityState"); 
						bs.putExtra("ActivityState", "inactive"); 
						bs.addCategory(Intent.CATEGORY_DEFAULT); 
						activity.sendBroadcast(bs); 
						intent = new Intent("com.unionpay.uppay.resultURL"); 
						AppLog.info("uppay", " uc browser ");
						break;
					}
					case 1: {//send broad cast
						intent = new Intent(payState.request.action);
						AppLog.info("uppay", " other browser ");
						break;
					}
					default:
						break;

					} // inner switch

					String URL = payState.resultUrl + ret;
					AppLog.debug("uppay",
							"result URL= " + URL);

					// Type 1000 opens the result URL in a browsable VIEW activity; the other two
					// broadcast it as the ResultURL extra.
					if (1000 == payState.request.reqType) {
						
						Uri uri = Uri.parse(URL);
						intent = new Intent("android.intent.action.VIEW", uri);
						intent.addCategory("android.intent.category.BROWSABLE");
						activity.startActivity(intent);
					}else{
						intent.putExtra("ResultURL", URL);
						activity.sendBroadcast(intent);
					}
					
					AppLog.info("uppay", " notifyBrowserResult() --- ");
					
					break;
				}
					
				case 3: {
					String pluginResult = payState.request.result;
					AppLog.info("uppay",
							"notifyTencentJarResult() +++");
					// Type 3 returns pay_result together with the request's ids, bank info, card
					// type and card number; bankInfo and cardType are filled in when a bank row is
					// clicked.
					Intent intent = new Intent();

					// add the pay result
					intent.putExtra("pay_result",
							payState.request.result);

					// add param
					intent.putExtra("tencentWID",
							payState.request.tencentWid);
					intent.putExtra("tencentUID",
							payState.request.tencentUid);
					intent.putExtra("bankInfo",
							payState.request.bankInfo);
					intent.putExtra("cardType",
							payState.request.cardType);
					intent.putExtra("cardNo",
							payState.request.cardNo);
					AppLog.info("uppay",
							"wID:"+payState.request.tencentWid
							+"\n uID:"+payState.request.tencentUid
							+"\n bankInfo:"+payState.request.bankInfo
							+"\n cardType:"+payState.request.cardType
							+"\n cardNum:"+payState.request.cardNo);
					activity.setResult(Activity.RESULT_OK, intent);
					AppLog.info("uppay",
							"notifyTencentJarResult() ---");
					
					break;
				}

				default:
					break;
			}

		}
		
		// Finishing happens on every path, whatever the request type or result.
		activity.finish();
		
		AppLog.info("uppay", "exit() +++");
		
	}
	
	public final void closeActivity(){
		PayActivityEx activity = (PayActivityEx) context;
		activity.goBack();
	}
	
	protected final boolean isDialogShowing() {
		
		boolean isShowing = false;
		
		if(dialog != null) {
			if(dialog.isShowing()) 
				isShowing=true;
		}
		
		AppLog.debug("uppay", " dialog showing:" + isShowing);
		
		return isShowing;
	}
}
