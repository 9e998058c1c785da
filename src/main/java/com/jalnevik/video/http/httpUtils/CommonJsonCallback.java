/*
 * Turns the outcome of an OkHttp call into calls on a DisposeDataListener, delivered on the main
 * thread. Transport failures are posted through a main-looper Handler. For responses, the body is
 * read on the calling thread and the result is then handed to UiThreadUtil. A non-200 status
 * becomes a failure built from the status and a string resource. A 200 body is parsed into HR and
 * sorted into success or failure by its result code. The isTip flag passed to the listener is true
 * only for the two server codes whose toast this class holds back.
 */
package com.jalnevik.video.http.httpUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jalnevik.video.http.HR;
import com.jalnevik.video.http.constants.RequestConfig;
import com.jalnevik.video.http.constants.RequestResult;
import com.jalnevik.video.mobilink.R;
import com.jalnevik.video.tools.ToastUtils;
import com.jalnevik.video.tools.UiThreadUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CommonJsonCallback implements Callback {

    /**
     * HTTP status codes that onResponse compares against response.code().
     */
    public static final int Success = 200;
    public static final int NotFound = 404;
    public static final int SystemError = 500;
    public static final int GatewayBad = 502;
    public static final int GatewayTimeout = 504;
    /**
     * Local error codes are negative, so they never equal an HTTP status, which travels in the
     * same HR code field.
     */
    public static final int NETWORK_ERROR = -1; //the network relative error
    public static final int JSON_ERROR = -2;//the JSON relative error
    public static final int OTHER_ERROR = -3; //the unknow error
    protected final String RESULT_CODE = "ecode"; // code
    protected final int RESULT_CODE_VALUE = 0;
    protected final String ERROR_MSG = "emsg"; // emsg
    protected final String EMPTY_MSG = "";
    protected final String COOKIE_STORE = "Set-Cookie"; // decide the cookie name

    /**
     * Taken from the handle at construction; every outcome of one call is reported to this single
     * listener.
     */
    private DisposeDataListener mListener;
    private final Context mContext;
    private final RequestConfig mRequestConfig;


    /**
     * Bound to the main looper, so runnables posted from onFailure run on the UI thread.
     */
    private Handler mDeliveryHandler;


    public CommonJsonCallback(final Context context, DisposeDataHandle handle, RequestConfig mRequestConfig) {
        mContext = context;
        mListener = handle.mListener;
        mDeliveryHandler = new Handler(Looper.getMainLooper());
        this.mRequestConfig = mRequestConfig;
    }

    // parse the response body into HR and report success or failure
    private void handleResponse(Object responseObj) {
        // A null or blank body, e.g. "  ", is reported as NETWORK_ERROR with an empty message
        // instead of being parsed.
        if (null == responseObj || responseObj.toString().trim().equals(EMPTY_MSG)) {
            mListener.onFailure(new HR(NETWORK_ERROR, EMPTY_MSG),false);
            return;
        }
        try {
            // A parse that yields null becomes JSON_ERROR, while a parse exception lands in the
            // catch below as OTHER_ERROR carrying the exception's message; none of these paths
            // shows a toast.
            HR obj = JSON.parseObject(responseObj.toString(), HR.class);
            if (null != obj) {
                handleResult(obj);
            } else {
                mListener.onFailure(new HR(JSON_ERROR, EMPTY_MSG),false);
            }
        } catch (Exception e) {
            mListener.onFailure(new HR(OTHER_ERROR, e.getMessage()),false);
            e.printStackTrace();
        }
    }

    /**
     * Sorts a parsed HR by its code: success codes go to onSuccess, and any other code goes to
     * onFailure.
     */
    private void handleResult(HR obj) {

        long resultCode = obj.getCode();
        if (RequestResult.isResultSuccess(resultCode)) {
            mListener.onSuccess(obj);
        } else {
            // isTip ends true only for the fast-request and attack-detected codes, which skip the
            // toast. Every other failure code toasts the server's message first and then passes
            // false.
            boolean isTip = false;
            // 处理拦截类常见提示
            if (RequestResult.isFastRequest(resultCode) || RequestResult.isAttackDetected(resultCode)) {
                isTip= true;
            }
            if(!isTip){
                ToastUtils.showCustomToast(mContext, obj.getMsg());
            }
            mListener.onFailure(obj,isTip);
        }
    }

    /**
     * Collects the value of every Set-Cookie header in header order, matching the name
     * case-insensitively, so repeated headers each yield an entry. An empty list means none were
     * sent.
     */
    private ArrayList<String> handleCookie(Headers headers) {
        ArrayList<String> tempList = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            if (headers.name(i).equalsIgnoreCase(COOKIE_STORE)) {
                tempList.add(headers.value(i));
            }
        }
        return tempList;
    }

    /**
     * Transport-level failures, where no HTTP response arrived, are posted to the main thread and
     * reported as NETWORK_ERROR with an empty message and isTip false.
     */
    @Override
    public void onFailure(final Call call, final IOException ioexception) {
        /**
         * call the OnFailure mehtod in mDeliveryHandler
         */
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(new HR(NETWORK_ERROR, EMPTY_MSG),false);
            }
        });
    }

    /**
     * The body is read here, before the thread switch, because string() blocks on network I/O.
     * OkHttp's string() also consumes and closes the body, so responseStr is the only copy used
     * afterward.
     */
    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        //此时还在非UI线程，因此要转发
        String responseStr = response.body().string();
        ArrayList<String> cookieList = handleCookie(response.headers());
        String url = call.request().url().toString();
        // Captured now so the UI runnable reports this status and URL. For a non-200 reply, this
        // HTTP status, not a server result code, becomes the HR code.
        Integer code=response.code();
        Request r=call.request();

        RequestBody body = r.body();

        if (body != null) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                buffer.readUtf8();
            } catch (Exception e) {

            }
        }

        UiThreadUtil.runOnUiThread(() -> {
            // For any status other than 200 the listener hears a failure carrying the status and
            // the message, after an optional toast.
            if (response.code() != Success) {
                String msg = EMPTY_MSG;
                // Worked cases: 404 appends the URL straight onto the not_found text, and 502 or
                // 504 insert a space before the URL. 500, or any other status such as 503, gets
                // the system_error text with no URL.
                switch (code){
                    case NotFound: //404
                        msg=mContext.getString(R.string.not_found)+url;
                        break;
                    case GatewayBad: // 502
                    case GatewayTimeout: // 504
                        msg=mContext.getString(R.string.not_found)+" "+url;
                        break;
                    case SystemError: //500
                    default:
                        msg = mContext.getString(R.string.system_error);
                        break;
                }
                // Only this HTTP-status path checks the config flag; the parsed-body path in
                // handleResult toasts regardless of it.
                if (mRequestConfig.getResponseFailureOpenToast()) {
                    ToastUtils.showCustomToast(mContext, msg);
                }
                mListener.onFailure(new HR(code, msg), false);
            } else {
                // Only a 200 reaches parsing, so result codes from the body are judged by
                // RequestResult inside handleResult.
                handleResponse(responseStr);
            }
        });
    }
}
