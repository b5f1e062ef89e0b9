/*
 * Holds one request's body and state and, in isResponseOK, decides whether the caller may use it,
 * writing good bodies to QCache under the request address and falling back to the cached body on
 * failure.
 */
package com.common.connection;

import android.content.Context;

import com.common.utils.cache.QCache;

import org.json.JSONObject;

public class ResponseInfo {

    public static final String ERROR_INFO = "服务器正在维护，请稍候尝试";
    /**
     * Static, so it holds the latest error message from any instance, not this one's.
     */
    private static String errorInfo = null;
    public static String getErrorInfo() {
        return errorInfo;
    }

    public static void clearErrorInfo() {
        errorInfo = null;
    }

    public enum State {
        OK, ERROR
    }




    private Context context;
    private String keyUrl;
    private boolean saveCache;

    public ResponseInfo() {
    }

    public ResponseInfo(Context context, String keyUrl, boolean saveCache) {
        this.context = context;
        this.keyUrl = keyUrl;
        this.saveCache = saveCache;
    }

    public void setResponseErrorInfo(String errorInfo) {
        this.responseString = null;
        this.responseState = State.ERROR;
        ResponseInfo.errorInfo = errorInfo;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public void setResponseState(State responseState) {
        this.responseState = responseState;
    }

    /**
     * Has side effects: on failure with caching on, it replaces responseString with the cached
     * copy, or null if there is none. Example: state OK, body whose success is false, cache
     * holding an older body gives true, that older body and a cleared message.
     */
    public boolean isResponseOK() {
        boolean isResponseOk = true;
        if(responseState != State.OK || hasError()) {
            isResponseOk = false;
        }
        if(isResponseOk && saveCache) {
            //保存数据
            QCache.put(context, keyUrl, responseString);
        } else if(saveCache) {
            //获取本地缓存数据
            responseString = QCache.get(context, keyUrl);
            if(responseString != null) {
                isResponseOk = true;
                clearErrorInfo();
            } else {
                isResponseOk = false;
            }
        }
        return isResponseOk;
    }

    /**
     * A body that is not JSON or lacks a success key makes parsing or getBoolean throw, and that
     * counts as no error.
     */
    private boolean hasError() {
        boolean hasError = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if(jsonObject.getBoolean("success")) {
                hasError = false;
            } else {
                hasError = true;
            }
            if (hasError) {
                errorInfo = jsonObject.optString("error_msg") + " " + jsonObject.optString("error_detail");
            }
        } catch (Exception e) {
            // unparsable or incomplete responses are not treated as server errors
            hasError = false;
        }
        return hasError;
    }

    public String responseString;

    /**
     * Starts as ERROR, so a new instance is not OK until a state is set.
     */
    public State responseState = State.ERROR;

}
