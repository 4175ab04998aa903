/*
 * Runs one API call on a background thread and reports the outcome to a listener on the main
 * thread. The constructor captures the context, the API index, the listener and the request
 * payload, and gets an HTTP client from the factory. doInBackground checks connectivity, builds
 * the entity and request through ApiRequestFactory, executes it, and parses a 200 response with
 * ApiResponseFactory. Every failure is encoded as an Integer code, which onPostExecute sends to
 * onError; any other object goes to onSuccess.
 */
package com.galnovio.sdk.pay.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.galnovio.sdk.common.net.AndroidHttpClient;
import com.galnovio.sdk.common.net.ApiRequestListener;
import com.galnovio.sdk.common.net.HttpClientFactory;
import com.galnovio.sdk.common.utils.BaseUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {
    
    /**
     * doInBackground returns 610 when the request entity cannot be encoded or the parser yields
     * null, and 600 when there is no network or execution throws.
     */
    public static final int BUSSINESS_ERROR = 610;
    public static final int TIMEOUT_ERROR = 600;
    public static final int SC_XML_ERROR = 422;
    public static final int SC_XML_PARAMS_ERROR = 423;
    public static final int SC_ENCODE_ERROR = 427;
    public static final int SC_ILLEGAL_USER_AGENT = 421;
    public static final int SC_DATA_NOT_EXIST = 225;
    public static final int SC_SERVER_DB_ERROR = 520;
    public static final int SC_ILLEGAL_COMMENT = 232;

    private AndroidHttpClient httpClient;
    
    private Context context;
    
    private int apiId;
    
    private ApiRequestListener listener;
    
    private Object requestData;
    
    /**
     * Package-private, so tasks are built inside this package; the HTTP client is obtained here,
     * on the thread that constructs the task.
     */
    ApiAsyncTask(Context context, int apiId, ApiRequestListener listener, Object requestData) {
        this.context = context;
        this.apiId = apiId;
        this.listener = listener;
        this.requestData = requestData;
        this.httpClient = HttpClientFactory.get().getSDKHttpClient(null);
    }

    @Override
    protected Object doInBackground(Void... params) {
        // precondition
        if (!BaseUtils.isNetworkAvailable(context)) {
            BaseUtils.I("ApiAsyncTask", "TIMEOUT_ERROR");
            return TIMEOUT_ERROR;
        }

        // apiId must be a valid index into Api.API_URLS; this lookup sits outside the try blocks,
        // so a bad index is not turned into an error code.
        String requestUrl = Api.API_URLS[apiId];

        HttpEntity reqEntity = null;
        try {
            reqEntity = ApiRequestFactory.getRequestEntity(this.context, this.apiId, this.requestData);
        } catch (UnsupportedEncodingException e1) {
            BaseUtils.D("ApiAsyncTask", 
                    "OPPS...This device not support UTF8 encoding.[should not happend]");

            return BUSSINESS_ERROR;
        }
        
        HttpUriRequest request = null;
        HttpResponse response = null;
        Object result = null;
        // Both IOException and any other Exception end up as TIMEOUT_ERROR (600), so callers
        // cannot tell a timeout from a parsing or request-building failure.
        try {
            request = ApiRequestFactory.getRequest(requestUrl, this.apiId, reqEntity, context);
            response = httpClient.execute(request);
            
            int statusCode = response.getStatusLine().getStatusCode();
            BaseUtils.D("ApiAsyncTask", "requestUrl " + requestUrl + " statusCode: " + statusCode);
            // The raw status becomes the result as a boxed Integer, e.g. a 404 reaches
            // listener.onError(apiId, 404).
            if (HttpStatus.SC_OK != statusCode) {
                result = statusCode;

            } else {
                BaseUtils.D("ApiAsyncTask", "response :" + response);
                result = ApiResponseFactory.getResponse(context, this.apiId, response, null);

                if (result != null) {
                    BaseUtils.D("ApiAsyncTask", "result = " + result.toString());
                }
                // A null parse result becomes 610, so onSuccess is only ever called with a
                // non-null object.
                if (result == null) {
                    result = BUSSINESS_ERROR;
                }
            }
        } catch (IOException ioe) {
            BaseUtils.D("ApiAsyncTask", 
                    "Market API encounter the IO exception[mostly is timeout exception]", ioe);

            result = ApiAsyncTask.TIMEOUT_ERROR;
        } catch (Exception e) {
            BaseUtils.D("ApiAsyncTask", "Market API encounter the other exception", e);
            
            result = ApiAsyncTask.TIMEOUT_ERROR;
        } finally {
            if (request != null) {
                request.abort();
            }
            if (response != null) {
                try {
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        httpEntity.consumeContent();   
                    }
                } catch (IOException e) {
                    BaseUtils.D("ApiAsyncTask", "release low-level resource error");
                }                
            }
        }
    
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // If the activity is finished, do nothing.
        if (this.listener != null) {
            // A finishing Activity gets no callback; a context that is not an Activity always gets
            // one.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                // A null result is reported as error code 500.
                if (result == null) {
                    this.listener.onError(this.apiId, 500);
                } else if (result instanceof Integer) {
                    this.listener.onError(this.apiId, (Integer) result);
                } else {
                    this.listener.onSuccess(this.apiId, result);
                }
            }
        }
    }
}
