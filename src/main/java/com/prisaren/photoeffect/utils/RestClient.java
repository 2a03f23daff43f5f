/*
 * Collects query or form parameters and headers, then runs a blocking GET or POST through Apache
 * HttpClient and keeps the status code, reason phrase and body text for the getters. get appends
 * the parameters to the URL; post sends either the JSON from setJSONString or the parameters as a
 * form body. Both methods clear the parameters once executeRequest returns, but headers and the
 * JSON body remain for later requests. Any failure leaves response null.
 */
package com.prisaren.photoeffect.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class RestClient {

	protected Integer mBasePort = null;
	protected ArrayList<NameValuePair> mHttpParams;
	protected ArrayList<NameValuePair> mHttpHeaders;
	protected HttpClient mHttpClient;

	/**
	 * Keeps the status of the last request that got a response; a failed request does not reset
	 * it.
	 */
	private int responseCode;
	private String message = null;
	private String response = null;
	private String jsonBody = null;
	
	public String executeToken = "";
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout: 20 seconds
	 * each.
	 */
	private static final int CONNECT_TIMEOUT = 20000;

	public RestClient() {
		mHttpParams = new ArrayList<NameValuePair>();
		mHttpHeaders = new ArrayList<NameValuePair>();
		mHttpClient = createHttpClient(new BasicHttpParams());
	}
	
	/**
	 * Builds an HTTP/1.1, UTF-8 client on a thread-safe connection pool, registered for http on
	 * port 80 and https on port 443. If anything in this setup throws, it falls back to a default
	 * client with the same params.
	 */
	protected HttpClient createHttpClient(HttpParams params) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // With redirects off, a 301 is returned as is, so responseCode is 301 and the body is
            // that response's body.
            HttpClientParams.setRedirecting(params, false);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(manager, params);

        } catch (Exception e) {
            return new DefaultHttpClient(params);
        }
    }
    
    public HttpClient getHttpClient() {
		return mHttpClient;
	}
    
	/**
	 * Parameters keep the order they were added; numbers go through string concatenation, so 2.5
	 * becomes "2.5".
	 */
	public void addParam(String name, String value) {
		mHttpParams.add(new BasicNameValuePair(name, value));
	}
	
	public void addParam(String name, double value) {
		mHttpParams.add(new BasicNameValuePair(name, value+""));
	}
	
	public void addParam(String name, int value) {
		mHttpParams.add(new BasicNameValuePair(name, value+""));
	}
	
	public void addParam(String name, float value) {
		mHttpParams.add(new BasicNameValuePair(name, value+""));
	}

	public void get(String url) {
		
		Logger.e("RESTCLIENT", "GET: " + url);

		try {
			
			HttpGet request = new HttpGet(url + getParams());
			Logger.e(getClass().toString(), url + getParams());
			request = (HttpGet) addHeaderParams(request);
			executeRequest(request, url);
			
			// removeAll on the list itself empties it; this is reached only when no exception was
			// thrown above.
			mHttpParams.removeAll(mHttpParams);
			
		} catch (Exception e) {
			// A request that fails here leaves no response.
			response = null;
			Log.e("RESTCLIENT", "Exception" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Headers are added first, then the body. A set jsonBody takes precedence over the parameters
	 * and stays in effect for every later post.
	 */
	public void post(String url) {
		HttpPost request = new HttpPost(url);
		try {
			request = (HttpPost) addHeaderParams(request);
			request = (HttpPost) addBodyParams(request);
			// The parameters appear here in query form for the log only; they travel in the body.
			Logger.e("RESTCLIENT", "POST: " + url + getParams());

			executeRequest(request, url);
			
			mHttpParams.removeAll(mHttpParams);
		
		} catch (Exception e) {
			response = null;
			e.printStackTrace();
		}
	}

	public String getErrorMessage() {
		return message;
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	public void setJSONString(String jsonBody) {
		this.jsonBody = jsonBody;
	}

	/**
	 * response is reset first, so a failed request leaves null rather than the previous body. The
	 * timeouts are written into the client's shared params, so they apply to every later request.
	 * A response with no entity also leaves response null.
	 */
	private void executeRequest(HttpUriRequest request, String url) {
		
		response = null;
		 
		HttpParams httpParameters = mHttpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECT_TIMEOUT);
	
		HttpResponse httpResponse;

		try {
			
			// ClientProtocolException and HttpHostConnectException are both IOException
			// subclasses, so their catches must come before the IOException catch.
			httpResponse = mHttpClient.execute(request);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			message = httpResponse.getStatusLine().getReasonPhrase();

			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				response = convertStreamToString(instream);
				instream.close();
			}

		}  catch (ClientProtocolException e)  {
			
			response = null;
			Logger.e("ClientProtocolException", "ClientProtocolException");
			e.printStackTrace();
		
		} catch (HttpHostConnectException e) {
			
			response = null;
			Logger.e("HTTP", "Connection is refuse");
			e.printStackTrace();
			
			
		} catch (IOException e) {
			
			response = null;
			// ConnectTimeoutException is also an IOException, so it lands in this catch and is
			// told apart by instanceof.
			if(e instanceof ConnectTimeoutException){
				Logger.e("ConnectTimeoutException", "ConnectTimeoutException");

			} else {
				Logger.e("IOException", "IOException");
			}
			
			e.printStackTrace();
		}
	}

	/**
	 * Copies every stored header onto the request; the header list is never cleared, so the same
	 * headers go on each request.
	 */
	private HttpUriRequest addHeaderParams(HttpUriRequest request)
			throws Exception {

		for (NameValuePair h : mHttpHeaders) {
			request.addHeader(h.getName(), h.getValue());
		}
		
		return request;
	}

	/**
	 * With JSON set, the request gets a Content-Type header and a UTF-8 string entity. Otherwise,
	 * non-empty parameters become a form-encoded entity, and empty parameters leave no body. Only
	 * HttpPost and HttpPut receive an entity.
	 */
	private HttpUriRequest addBodyParams(HttpUriRequest request) throws Exception {
		if(jsonBody != null){
			request.addHeader("Content-Type", "application/json");
			if (request instanceof HttpPost) {
				((HttpPost) request).setEntity(new StringEntity(jsonBody, HTTP.UTF_8));
			} else if (request instanceof HttpPut) {
				((HttpPut) request).setEntity(new StringEntity(jsonBody, HTTP.UTF_8));
			}
		} else {
			if (!mHttpParams.isEmpty()) {
				if (request instanceof HttpPost) {
					((HttpPost) request).setEntity(new UrlEncodedFormEntity(mHttpParams, HTTP.UTF_8));
					Log.e("RESTCLIENT", "POST PARAMS");
					Log.e("RESTCLIENT", new UrlEncodedFormEntity(mHttpParams, HTTP.UTF_8).toString());
				} else if (request instanceof HttpPut) {
					((HttpPut) request).setEntity(new UrlEncodedFormEntity(mHttpParams, HTTP.UTF_8));
				}
			}
		}
		return request;
	}

	/**
	 * Parameters (q, "a b") and (n, 2) give "?q=a+b&n=2"; only values are URL-encoded, and an
	 * empty list gives "". A length above 1 means something already follows "?", so an "&" is
	 * needed.
	 */
	private String getParams() throws Exception{
		
		StringBuffer combinedParams = new StringBuffer();
		
		Log.e("RESTCLIENT", "GET PARAMS");
		
		if (!mHttpParams.isEmpty()) {
			combinedParams.append("?");

			for (NameValuePair p : mHttpParams) {
				String paramString = "";
				
				if(combinedParams.length() > 1){
					paramString = "&";
				}
				
				paramString += p.getName() + "=" + URLEncoder.encode(p.getValue(), HTTP.UTF_8);
				combinedParams.append(paramString);
				
				Log.e("RESTCLIENT", p.getName() + " - " + URLEncoder.encode(p.getValue(), HTTP.UTF_8));
			}
		}
		
		return combinedParams.toString();
	}

	/**
	 * Reads line by line with the platform default charset and appends "\n" after each line, so
	 * "a\r\nb" becomes "a\nb\n". Returns null if reading fails, and always closes the stream.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
 
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A body cut off while reading is no response.
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
 
		return sb.toString();
	}

}
