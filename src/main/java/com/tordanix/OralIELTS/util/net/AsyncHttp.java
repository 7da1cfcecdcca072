/*
 * Gives the app one shared entry point for GET and POST calls, layered over AsyncHttpRequest.send.
 * The public overloads differ by callback type: an AsyncHttpResponseStr gets the raw response
 * text, while an AsyncHttpResponseClazz is wrapped in a BaseResponseClazz so its result arrives on
 * the Activity's UI thread. Shorter overloads fill in nulls, or wrap a single FormFile in a
 * one-element array, and fall through to the private post or get, which packs the arguments into a
 * fresh HttpParams before sending. Because the instance is a singleton, its cookie map and
 * Activity are shared by every caller.
 */
package com.tordanix.OralIELTS.util.net;

import android.app.Activity;

import com.tordanix.OralIELTS.util.net.parse.ParserFactory;

import java.util.Map;

public class AsyncHttp extends AsyncHttpRequest {

	/**
	 * Passed to every BaseResponseClazz and to send; it is fixed by the first getInstance call.
	 */
	private Activity activity;
	private AsyncHttp(Activity activity) {
		super();
		this.activity = activity;
	}

	private static AsyncHttp asyncHttp;
	/**
	 * Lazily creates the single instance; only the Activity from the very first call is stored,
	 * and later arguments are ignored.
	 */
	public static AsyncHttp getInstance(Activity activity) {
		if (asyncHttp == null) {
			asyncHttp = new AsyncHttp(activity);
		}
		return asyncHttp;
	}
	
	//POST===========================================
	public void post(String requestUrl, HttpParams httpParams,
			AsyncHttpResponseStr response) {
		// Passes a null handler, so only the string callback hears the result; send adds its fixed
		// fields to this HttpParams' textParams.
		this.send(POST, requestUrl, httpParams, response, null, activity);
	}
	public void post(String requestUrl, HttpParams httpParams,
			AsyncHttpResponseClazz responseClazz) {
		// BaseResponseClazz is a Handler built with the no-argument constructor, so this overload
		// must be called on a thread that has a Looper, such as the UI thread.
		BaseResponseClazz handler = new BaseResponseClazz(activity,responseClazz);
		this.send(POST, requestUrl, httpParams, null, handler, activity);
	}
	
	//GET
	public void get(String requestUrl, HttpParams httpParams,
			AsyncHttpResponseStr response) {
		this.send(GET, requestUrl, httpParams, response, null, activity);
	}
	public void get(String requestUrl, HttpParams httpParams,
			AsyncHttpResponseClazz responseClazz) {
		BaseResponseClazz handler = new BaseResponseClazz(activity,responseClazz);
		this.send(GET, requestUrl, httpParams, null, handler, activity);
	}
	
	//POST=========================================
	private void post(String requestUrl, Object obj, Map<String, String> params,
			FormFile[] files,ParserFactory parserFactory,
			AsyncHttpResponseStr responseStr,
			AsyncHttpResponseClazz responseClazz) {
		// A fresh HttpParams is made for each call, but textParams is still the caller's own map,
		// so the fields send adds land in that map too.
		HttpParams httpParams = new HttpParams();
		httpParams.obj = obj;
		httpParams.textParams = params;
		httpParams.formFiles = files;
		// When parserFactory is set, sendResponse parses with obj.getClass(), so obj must then be
		// non-null.
		httpParams.parserFactory=parserFactory;
		BaseResponseClazz handler=null;
		// With no class callback the handler stays null and send reports only to responseStr; the
		// public overloads pass at most one of the two callbacks.
		if(responseClazz!=null)
			handler = new BaseResponseClazz(activity,responseClazz);
		this.send(POST, requestUrl, httpParams, responseStr, handler, activity);
	}
	//POST-FormFiles				
	public void post(String requestUrl,Map<String, String> params,
			FormFile[] files, AsyncHttpResponseStr response) {
		this.post(requestUrl,null,params, files, null,response,null);
	}
	public void post(String requestUrl,Object object,Map<String, String> params,
			FormFile[] files,ParserFactory parserFactory, AsyncHttpResponseClazz response) {
		this.post(requestUrl, object, params, files, parserFactory, null, response);
	}
	
	//POST-FormFile
	public void post(String requestUrl,Map<String, String> params,
			FormFile file,AsyncHttpResponseStr response) {
		// Wraps the one file so the array path builds the multipart body.
		post(requestUrl,params,new FormFile[] { file },response);
	}
	public void post(String requestUrl,Object object,Map<String, String> params,
			FormFile file,ParserFactory parserFactory, AsyncHttpResponseClazz response) {
		post(requestUrl, object, params,new FormFile[] { file } ,parserFactory, response);
	}
	
	//POST=====
	public void post(String requestUrl,Map<String, String> params,
			AsyncHttpResponseStr response) {
		// The cast picks the FormFile[] overload over the single-FormFile one; a null array makes
		// send use a form-urlencoded body.
		this.post(requestUrl, params, (FormFile[])null,response);
	}
	public void post(String requestUrl,Object object,Map<String, String> params,
			ParserFactory parserFactory, AsyncHttpResponseClazz response) {
		this.post(requestUrl, object, params,(FormFile[])null,parserFactory, response);
	}
	
	public void post(String requestUrl,AsyncHttpResponseStr response) {
		// The typed local makes the call resolve to the Map overload; send then replaces the null
		// with a new map.
		Map<String, String> params = null;
		this.post(requestUrl, params, response);
	}
	public void post(String requestUrl,Object object,
			ParserFactory parserFactory, AsyncHttpResponseClazz response) {
		// The cast selects the Map overload that takes a ParserFactory, which then passes a null
		// file array.
		this.post(requestUrl, object, (Map<String, String>)null, parserFactory,response);
	}

	
	
	//GET=========================================
	private void get(String requestUrl, Object obj,Map<String, String> params,
			FormFile[] files,ParserFactory parserFactory,
			AsyncHttpResponseStr responseStr,
			AsyncHttpResponseClazz responseClazz) {
		HttpParams httpParams = new HttpParams();
		httpParams.obj = obj;
		httpParams.textParams = params;
		httpParams.formFiles = files;
		httpParams.parserFactory=parserFactory;
		BaseResponseClazz handler=null;
		if(responseClazz!=null)
			handler = new BaseResponseClazz(activity,responseClazz);
		this.send(GET, requestUrl, httpParams, responseStr, handler, activity);
	}
	
	//GET-FormFiles
	public void get(String requestUrl,Map<String, String> params,
			FormFile[] files, AsyncHttpResponseStr response) {
		this.get(requestUrl,null,params, files, null,response,null);
	}
	public void get(String requestUrl,Object object,Map<String, String> params,
			FormFile[] files,ParserFactory parserFactory, AsyncHttpResponseClazz response) {
		this.get(requestUrl, object, params, files, parserFactory, null, response);
	}
	//GET-FormFile
		public void get(String requestUrl,Map<String, String> params,
				FormFile file,AsyncHttpResponseStr response) {
			get(requestUrl,params,new FormFile[] { file },response);
		}
		public void get(String requestUrl,Object object,Map<String, String> params,
				FormFile file,ParserFactory parserFactory, AsyncHttpResponseClazz response) {
			get(requestUrl, object, params,new FormFile[] { file } ,parserFactory, response);
		}
		//GET=====
				public void get(String requestUrl,Map<String, String> params,
						AsyncHttpResponseStr response) {
					// A null array means a GET sends no body, and its parameters go only into the
					// URL.
					this.get(requestUrl, params, (FormFile[])null,response);
				}
				public void get(String requestUrl,Object object,Map<String, String> params,
						ParserFactory parserFactory, AsyncHttpResponseClazz response) {
					this.get(requestUrl, object, params,(FormFile[])null,parserFactory, response);
				}
				
				public void get(String requestUrl,AsyncHttpResponseStr response) {
					Map<String, String> params = null;
					this.get(requestUrl, params, response);
				}
				public void get(String requestUrl,Object object,
						ParserFactory parserFactory, AsyncHttpResponseClazz response) {
					// The typed null selects the Map overload, as in the string variant above.
					Map<String, String> params = null;
					this.get(requestUrl, object, params, parserFactory,response);
				}
	
}
