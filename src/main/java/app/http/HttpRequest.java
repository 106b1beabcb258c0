/*
 * Sends one form or multipart HTTP request per call, using a DefaultHttpClient owned by each
 * instance and built from state the caller fills in first. setParam replaces params and addParam
 * appends them, while putPart and putParams fill a map of files, file lists and byte-array pairs.
 * execute then sends a GET or url-encoded POST; executeMultipart and postEntity send multipart
 * bodies instead. Each sending path stores the request it built in a shared field so abort can
 * cancel it. The multipart path switches to a byte-counting entity when a ProgressListener is set.
 */
package app.http;

import cn.welravia.wisdom.base.tools.Logger;

import callback.ProgressListener;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
	
	public static final String METHOD_POST = "post";
	public static final String METHOD_GET = "get";
	private String url;

	private String method;

	private String charset;

	private List<NameValuePair> params;
	
	private Map<String,Object> parts;


	/**
	 * Volatile so that an abort from another thread sees the request most recently built by a
	 * sending method.
	 */
	private volatile HttpRequestBase request;
	
	private DefaultHttpClient client;

	/**
	 * Set only by the execute path (sendRequest). The multipart and postEntity paths read the
	 * status into locals and leave this field unchanged.
	 */
	public int statusCode;
	/**
	 * Defaults for the shorter constructors. HttpConnectionParams takes both timeouts in
	 * milliseconds, so 100000 is 100 seconds.
	 */
	private static int connectTimeout = 100000;
	private static int socketTimeout = 100000;
	
	private ProgressListener listener;
	/**
	 * Running total of File-part sizes added by postMultipartWithProgress. List and byte-array
	 * parts don't add to it, and nothing in this class clears it between calls.
	 */
	public long uploadLength;
	
	public long getUploadLength() {
		return uploadLength;
	}

	public HttpRequest(String url, String method, String charset, int connectTimeout, int socketTimeout) {
		params = new ArrayList<NameValuePair>();
		parts = new HashMap<String, Object>();
		this.url = url;
		this.method = method;
		this.charset = charset;

		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		// Disables Nagle's algorithm so small writes go out without waiting to be batched.
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		client = new DefaultHttpClient(httpParameters);
	}

	public HttpRequest(String url) {
		this(url, HttpRequest.METHOD_POST);
	}

	public HttpRequest(String url, String method) {
		this(url, method, "UTF-8");
	}

	public HttpRequest(String url, String method, String charset) {
		this(url, method, charset, connectTimeout, socketTimeout);
	}

	/**
	 * 设置参数：覆盖已存在的同名参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, String value) {
		// Removes only the first entry with this name; the break right after remove also keeps the
		// for-each from throwing ConcurrentModificationException. Further same-named entries added
		// through addParam stay.
		for (NameValuePair np : params) {
			if (np.getName().equals(key)) {
				params.remove(np);
				break;
			}
		}
		NameValuePair nameValuePair = null;
		// Null and empty values are both stored as an empty string, so setParam(k, null) still
		// sends "k=" rather than dropping k.
		if (value != null && !"".equals(value)) {
			nameValuePair = new BasicNameValuePair(key, value);
		} else {
			nameValuePair = new BasicNameValuePair(key, "");
		}
		params.add(nameValuePair);
	}

	/**
	 * 设置参数，可以忽略是否存在
	 * 
	 * @param parameters
	 */
	public void setParams(Map<String, String> parameters) {
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				setParam(key, parameters.get(key));
			}
		}
	}



	/**
	 * 添加参数，不检查key是否已存在
	 * 
	 * @param key
	 * @param value
	 */
	public void addParam(String key, String value) {
		NameValuePair nameValuePair = null;
		if (value != null && !"".equals(value)) {
			nameValuePair = new BasicNameValuePair(key, value);
		} else {
			nameValuePair = new BasicNameValuePair(key, "");
		}
		params.add(nameValuePair);
	}

	
	/**
	 * Appends every entry, as addParam does.
	 */
	public void addParams(Map<String, String> parameters) {
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				addParam(key, parameters.get(key));
			}
		}
	}

	public void addFile(String key, File file) {
		putPart(key, file);
	}

	/**
	 * String values become params (setParam); any other value (a File, a List of File, an
	 * Object[] of {byte[], filename}) becomes a part.
	 */
	public void putParams(Map<String, Object> values) {
		if (values != null) {
			for (String key : values.keySet()) {
				Object value = values.get(key);
				// A null value goes to setParam, where it becomes an empty-string param rather
				// than a part.
				if (value == null || value instanceof String) {
					setParam(key, (String) value);
				} else {
					putPart(key, value);
				}
			}
		}
	}

	public void putPart(String key, Object value) {
		// A map, so a later part under the same key replaces the earlier one. The value's type is
		// only inspected when a multipart body is built.
		parts.put(key, value);
	}

	
	public void putParts(Map<String, Object> parts) {
		if (parts != null) {
			for (String key : parts.keySet()) {
				putPart(key, parts.get(key));
			}
		}
	}




	public String execute() throws Exception {
		String httpResponse = "";
		httpResponse = executeRequest(url, params);
		return httpResponse;
	}

	private String executeRequest(String url, List<NameValuePair> params) throws Exception {

		String httpResponse = sendRequest(method, url, params);

		return httpResponse;
	}

	private String sendRequest(String method, String actionUrl, List<NameValuePair> params) throws Exception {
		String httpResponse = "";
		// A null or empty URL returns an empty string without any network call, and statusCode
		// keeps its old value.
		if (actionUrl == null || "".equals(actionUrl))
			return httpResponse;

		// 对请求的表单域进行填充
		if (!actionUrl.contains("?")) {
			actionUrl += "?";
		} else if (!actionUrl.endsWith("?") && !actionUrl.endsWith("&")) {
			actionUrl += "&";
		}
		for (NameValuePair nameValuePair : params) {
			actionUrl += URLEncoder.encode(nameValuePair.getName(), charset) + "="
					+ URLEncoder.encode(nameValuePair.getValue(), charset) + "&";
		}
		String completeUrl = actionUrl.substring(0, actionUrl.length() - 1);
		System.out.println(completeUrl);
		if (HttpRequest.METHOD_GET.equals(method)) {

			request = new HttpGet(completeUrl);

		} else if (HttpRequest.METHOD_POST.equals(method)) {

			// POST goes to the url field without the query string. The params travel only as a
			// url-encoded form body, always encoded as UTF-8 whatever the charset field says.
			request = new HttpPost(url);
			((HttpPost) request).setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));

		}

		HttpResponse response = client.execute(request);
		statusCode = response.getStatusLine().getStatusCode();
		// The body is returned for every status code, so callers must read statusCode to tell
		// success from failure. The body is decoded with the charset field.
		httpResponse = EntityUtils.toString(response.getEntity(), charset);

		System.out.println(httpResponse);
		return httpResponse;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	// 将参数写入到POST数据中， 提交数据（借助 HTTPMime类库），执行请求并获得返回结果
	public String executeMultipart() throws Exception {

		// Each overload fills one missing argument from instance state (url, then params, then
		// parts, then listener) and ends in executeMultipartWithProgress.
		return executeMultipart(url);
	}

	public String executeMultipart(String url) throws Exception {
		return executeMultipart(url, params);
	}

	public String executeMultipart(String url, List<NameValuePair> params) throws Exception {
		return executeMultipart(url, params, parts);

	}

	public String executeMultipart(String url, List<NameValuePair> params, Map<String, Object> parts) throws Exception {
		return executeMultipartWithProgress(url, params, parts, listener);
	}

	public String executeMultipartWithProgress(String url, List<NameValuePair> params, Map<String, Object> parts,
			ProgressListener listener) throws Exception {

		String response = null;
		// The progress path also drops any param named "content" from the body and adds File sizes
		// to uploadLength. The plain path does neither.
		if (listener != null) {
			response = postMultipartWithProgress(url, params, parts, listener);
		} else {
			response = postMultipart(url, params, parts);
		}

		return response;

	}

	public String postMultipart(String url, List<NameValuePair> params, Map<String, Object> parts) throws Exception {

		String actionUrl = url;
		if (!actionUrl.contains("?")) {
			actionUrl += "?";
		}
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		if (params != null) {
			for (NameValuePair nameValuePair : params) {
				StringBody strbody = new StringBody(nameValuePair.getValue(), Charset.forName(charset));
				entity.addPart(nameValuePair.getName(), strbody);
			}
			for (NameValuePair nameValuePair : params) {
				actionUrl += nameValuePair.getName() + "=" + nameValuePair.getValue() + "&";
			}
		}
		// 将文件项写入到POST数据中（）
		if (parts != null) {
			for (String name : parts.keySet()) {

				// The value's type picks how the part is encoded. Values that are not a File, List
				// or Object[] are skipped without error.
				if (parts.get(name) instanceof File) {
					File file = (File) parts.get(name);
					entity.addPart(name, new FileBody(file));
				} else if (parts.get(name) instanceof List) {

					// List elements must be File objects, or the loop throws ClassCastException.
					// For the name "file", each element gets a numbered part name (file0, file1,
					// ...); any other name repeats the same part name once per file.
					List<File> files = (List<File>) parts.get(name);
					if ("file".equals(name)) {
						int index = 0;
						for (File file : files) {
							FileBody fileBody = new FileBody(file);
							entity.addPart(name + (index++), fileBody);
						}
					} else {
						for (File file : files) {
							System.out.println("httpRequest files");
							entity.addPart(name, new FileBody(file));
						}
					}
				}else if (parts.get(name) instanceof Object[]) {
					// The pair is read from the given parts map under the same name. Element
					// 0 must be a byte[], and element 1 gives the filename through toString.
					Object[] o = (Object[]) parts.get(name);
					entity.addPart(name, new ByteArrayBody((byte[]) o[0], o[1].toString()));
				}
			}
		}
		// 获取完整的提交URL.
		String completeUrl = actionUrl.substring(0, actionUrl.length() - 1);
		System.out.println(completeUrl);

		// The request targets the url argument as given, so params reach the server only as string
		// parts of the body.
		request = new HttpPost(url);
		((HttpPost) request).setEntity(entity);

		String result = null;

		HttpResponse httpResponse = client.execute(request);

		int httpStatus = httpResponse.getStatusLine().getStatusCode();

		// Only 200 counts as success. Any other status, including other 2xx codes, reads and
		// prints the body and then returns null.
		if (httpStatus == 200) {
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			System.out.println(result);
		} else {
			Logger.info("httprequest status:" + httpStatus);
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			System.out.println(result);
			return result = null;

		}
		return result;
	}


	public String postMultipartWithProgress(String url, List<NameValuePair> params, Map<String, Object> parts,
			ProgressListener listener) throws Exception {

		// The listener fires from inside client.execute below, as the body is streamed out.
		ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, listener);
		if (params != null) {

			for (NameValuePair nameValuePair : params) {
				StringBody strbody = new StringBody(nameValuePair.getValue(), Charset.forName(charset));
				// 跳过名为 content 的参数
				if (!nameValuePair.getName().equals("content")) {
					entity.addPart(nameValuePair.getName(), strbody);
				}
			}
		}
		// 将文件项写入到POST数据中（）
		if (parts != null) {
			for (String name : parts.keySet()) {

				if (parts.get(name) instanceof File) {
					File file = (File) parts.get(name);
					entity.addPart(name, new FileBody(file));
					uploadLength+=file.length();
				} else if (parts.get(name) instanceof List) {

					List<File> files = (List<File>) parts.get(name);
					if ("file".equals(name)) {
						int index = 0;
						for (File file : files) {
							FileBody fileBody = new FileBody(file);
							entity.addPart(name + (index++), fileBody);
						}
					} else {
						for (File file : files) {
							System.out.println("httpRequest files");
							entity.addPart(name, new FileBody(file));
						}
					}
				} else if (parts.get(name) instanceof Object[]) {
					//only byte[] is allowed
					Object[] o = (Object[]) parts.get(name);
					entity.addPart(name, new ByteArrayBody((byte[]) o[0], o[1].toString()));
				}
			}
		}
		request = new HttpPost(url);

		((HttpPost) request).setEntity(entity);

		String result = null;

		// 执行请求，获取程序返回结果
		HttpResponse httpResponse = client.execute(request);
		int httpStatus = httpResponse.getStatusLine().getStatusCode();
		if (!url.contains("?")) {
			url += "?";
		}
		if (params != null) {

			for (NameValuePair nameValuePair : params) {
				StringBody strbody = new StringBody(nameValuePair.getValue(), Charset.forName(charset));
				entity.addPart(nameValuePair.getName(), strbody);
			}
			for (NameValuePair nameValuePair : params) {
				url += nameValuePair.getName() + "=" + nameValuePair.getValue() + "&";
			}
		}
		// 获取完整的提交URL.
		String completeUrl = url.substring(0, url.length() - 1);
		System.out.println(completeUrl);

		if (httpStatus == 200) {
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			System.out.println(result);
		} else {
			Logger.info("httprequest status:" + httpStatus);
			// On a non-200 status, the body is discarded and null is returned.
			if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent();
			}
			result = null;

		}
		return result;
	}

	
	
	
	/**
	 * 带参数提交
	 * @param entity
	 * @return 提交并返回结果
	 * @throws Exception
	 */
	public String postEntity(MultipartEntity entity) throws Exception {
		String actionUrl = url;
		if (!actionUrl.contains("?")) {
			actionUrl += "?";
		} else if (!actionUrl.endsWith("?") && !actionUrl.endsWith("&")) {
			actionUrl += "&";
		}
		if (params != null) {

			for (NameValuePair nameValuePair : params) {
				StringBody strbody = new StringBody(nameValuePair.getValue(), Charset.forName(charset));
				entity.addPart(nameValuePair.getName(), strbody);
			}
			for (NameValuePair nameValuePair : params) {
				actionUrl += URLEncoder.encode(nameValuePair.getName(), charset) + "="
						+ URLEncoder.encode(nameValuePair.getValue(), charset) + "&";
			}
		}
		// 将文件项写入到POST数据中（）
		if (parts != null) {
			// Unlike postMultipart, List values are not handled here; only File and Object[] parts
			// are added.
			for (String name : parts.keySet()) {

				if (parts.get(name) instanceof File) {
					File file = (File) parts.get(name);
					entity.addPart(name, new FileBody(file));
				}else if (this.parts.get(name) instanceof Object[]) {
					//only byte[] is allowed
					Object[] o = (Object[]) this.parts.get(name);
					entity.addPart(name, new ByteArrayBody((byte[]) o[0], o[1].toString()));
				}
			}
		}
		// 获取完整的提交URL.
		String completeUrl = actionUrl.substring(0, actionUrl.length() - 1);
		// Unlike the other multipart paths, the POST target here carries the encoded params in its
		// query string. Each param therefore arrives both there and as a body part.
		request = new HttpPost(completeUrl);
		System.out.println(completeUrl);
		((HttpPost) request).setEntity(entity);

		String result = null;
		HttpResponse httpResponse = client.execute(request);
		int httpStatus = httpResponse.getStatusLine().getStatusCode();
		System.out.println("结果状态码：" + httpStatus);
		// A non-200 response has its body consumed, which releases the connection, and result
		// stays null.
		if (httpStatus == 200) {
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

			System.out.println(result);
		} else if (httpResponse.getEntity() != null) {
			httpResponse.getEntity().consumeContent();
		}
		return result;
	}


	/**
	 * Aborts the request most recently built by any sending method, which makes a client.execute
	 * blocked on another thread fail. If no request has been built yet, it does nothing.
	 */
	public void abort() {
		if (request != null) {
			request.abort();
		}

	}

}
