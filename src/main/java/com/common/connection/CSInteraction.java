/*
 * Sends form-encoded POST and plain GET requests and wraps each outcome in a ResponseInfo,
 * answering from QCache instead of the network when caching is on and no refresh is asked for.
 * Otherwise it builds a fresh client through createHttpClient, applies per-request timeouts from a
 * CSParams, executes the request, and shuts the client's pool down in finally. Only status 200
 * gives an OK state with the body; any other code or any exception records a shared error message.
 * Writing a good body to the cache happens later, in ResponseInfo.isResponseOK.
 */
package com.common.connection;

import android.content.Context;
import android.util.Log;

import com.common.utils.cache.QCache;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class CSInteraction {

	/**
	 * Created on the first getInstance call and reused after that; the class keeps no other state,
	 * so each request still builds its own client.
	 */
	private static CSInteraction cs = null;

	public static CSInteraction getInstance() {
		if(cs == null) {
			cs = new CSInteraction();
		} 
		return cs;
	}
	private CSInteraction(){

	}
	/**
	 * Builds a new client with its own thread-safe pool on every call, so the caller owns it and
	 * must shut its connection manager down, as both request methods do. Defaults come from a
	 * fresh CSParams, giving 30000 ms for connecting and for socket reads.
	 */
	public HttpClient createHttpClient() {

		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");

		CSParams csParams = new CSParams();
		params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, csParams.getTimeout());
		params.setIntParameter(HttpConnectionParams.SO_TIMEOUT, csParams.getTimeout());

		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		return new DefaultHttpClient(conMgr, params);
	}

	public ResponseInfo requestServerWithPost(Context context, String address,List<NameValuePair> params,boolean saveCache ,boolean isRefresh) {
		return requestServerWithPost(context, address, params, saveCache, isRefresh, null);
	}
	/**
	 * params must be non-null because its size is read before the try block, where a null list
	 * would throw out of the method instead of becoming an error response; a null csParams falls
	 * back to the 30-second default.
	 */
	public ResponseInfo requestServerWithPost(Context context,String address,List<NameValuePair> params ,boolean saveCache ,boolean isRefresh,CSParams csParams) {


		Log.e("requestServerWithPost",address+"");
		System.out.println(">>>>>result:"+address);
		System.out.println(">>>>>result:"+params.size());
		ResponseInfo responseInfo = new ResponseInfo(context, address, saveCache);

		// The cache key is the address alone, so POSTs with different params to one address share
		// a cached body; a hit returns at once with no network use.
		if (saveCache && !isRefresh) {
			String responseString = QCache.get(context, address);
			if (responseString != null) {
				responseInfo.setResponseString(responseString);
				responseInfo.setResponseState(ResponseInfo.State.OK);
				return responseInfo;
			}
		}

		HttpClient httpClient = null;
		try {
			httpClient = createHttpClient();

			HttpParams httpParams = new BasicHttpParams();
			if(csParams == null) {
				csParams = new CSParams();
			}
			// These values are set on the request, so they take precedence over the client
			// defaults for this call; ConnManagerParams bounds the wait for a pooled connection,
			// and the other two bound connecting and reading.
			ConnManagerParams.setTimeout(httpParams, csParams.getTimeout());
			HttpConnectionParams.setConnectionTimeout(httpParams, csParams.getTimeout());
			HttpConnectionParams.setSoTimeout(httpParams, csParams.getTimeout());

			HttpPost httpRequest =new HttpPost(address);
			httpRequest.setParams(httpParams);
			HttpEntity entity;  
			// The form entity carries UTF-8 as its own charset, independent of the ISO-8859-1
			// default set on the client.
			entity = new UrlEncodedFormEntity(params,"UTF-8");
			
			httpRequest.setEntity(entity);
			HttpResponse httpResponse =httpClient.execute(httpRequest);
			int statusCode=httpResponse.getStatusLine().getStatusCode();
			System.out.println(">>>>>result:+statusCode:"+statusCode);
			//请求和响应都成功了  
			if(statusCode==200){
				//获得响应信息  
				String responseString =EntityUtils.toString(httpResponse.getEntity());
				responseInfo.setResponseString(responseString);
				Log.e("responseString","response received");
				responseInfo.setResponseState(ResponseInfo.State.OK);
			}else{

				// Any code other than 200, including other 2xx codes, clears the body, sets ERROR
				// and stores a "server under maintenance, try later" message.
				responseInfo.setResponseErrorInfo("服务器正在维护，请稍候尝试");
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// The network-failure message is stored in the static field of ResponseInfo, so it
			// replaces whatever message an earlier request left there.
			responseInfo.setResponseErrorInfo("网络连接失败，请稍候尝试");
		} finally {
			if(httpClient != null) {
				// The pool belongs to this one request and the client is never reused, so skipping
				// this would leave its sockets open.
				httpClient.getConnectionManager().shutdown();
			}
		}

		return responseInfo;
	}

	public ResponseInfo requestServerWithGet(Context context, String address, boolean saveCache ,boolean isRefresh) {
		return requestServerWithGet(context, address, saveCache, Boolean.valueOf(isRefresh), null);
	}
	public ResponseInfo requestServerWithGet(Context context, String address ,boolean saveCache, Boolean isRefresh, CSParams csParams) {


		Log.e("requestServerWithGet","========"+address);
		ResponseInfo responseInfo = new ResponseInfo(context, address, saveCache);

		// !isRefresh unboxes the Boolean, so a null isRefresh throws when saveCache is true; with
		// saveCache false the && stops before reading it.
		if (saveCache && !isRefresh) {
			String responseString = QCache.get(context, address);
			if (responseString != null) {
				responseInfo.setResponseString(responseString);
				responseInfo.setResponseState(ResponseInfo.State.OK);
				return responseInfo;
			}
		}

		HttpClient httpClient = null;
		try {
			httpClient = createHttpClient();

			HttpParams httpParams = new BasicHttpParams();
			if(csParams == null) {
				csParams = new CSParams();
			}
			ConnManagerParams.setTimeout(httpParams, csParams.getTimeout());
			HttpConnectionParams.setConnectionTimeout(httpParams, csParams.getTimeout());
			HttpConnectionParams.setSoTimeout(httpParams, csParams.getTimeout());

			HttpGet httpRequest =new HttpGet(address);
			httpRequest.setParams(httpParams);

			HttpResponse httpResponse =httpClient.execute(httpRequest);
			int statusCode=httpResponse.getStatusLine().getStatusCode();
			//请求和响应都成功了  
			if(statusCode==200){
				//获得响应信息  
				String responseString =EntityUtils.toString(httpResponse.getEntity());
				responseInfo.setResponseString(responseString);
				responseInfo.setResponseState(ResponseInfo.State.OK);
			}else{
				responseInfo.setResponseErrorInfo("服务器正在维护，请稍候尝试");
			} 
		} catch (Exception e) {
			e.printStackTrace();
			responseInfo.setResponseErrorInfo("网络连接失败，请稍候尝试");
		} finally {
			if(httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return responseInfo;
	}
}
