/*
 * Sends GET and POST requests through an Apache HttpClient, optionally runs the reply through
 * DecStr.decrypt and ZipStr.uncompress, and decodes it as UTF-8. The public get and post methods
 * wrap the private httpGet and httpPost helpers, which return body bytes only on status 200 and
 * null otherwise. The public string methods turn any failure into the literal "error", which
 * PushService checks for. The client sits in a static field that every constructor call replaces.
 * httpGet stores the lengthn response header in an instance field that the list-returning get
 * reads right afterwards.
 */
package cn.com.dallanor.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class NetworkUtility {
	/**
	 * Both timeouts are in milliseconds, so 20000 means 20 seconds; the constructor applies them
	 * to the shared client.
	 */
	private final static int CONNECTION_TIMEOUT = 20000;
	private final static int SO_TIMEOUT = 20000;
	private static HttpClient httpClient;
	/**
	 * Set from the lengthn header of the last successful httpGet on this instance;
	 * ZipStr.splitByte uses it to cut one response body into parts.
	 */
	private String lengthn;

	public NetworkUtility() {
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
	}

	/**
	 * 联网发送get请求到服务器
	 * 
	 * @param reqURL
	 *            请求地址
	 * @param needDecrypt
	 *            是否需要解密
	 * @param needUncompress
	 *            是否需要解压缩
	 * @return
	 */
	public String get(String reqURL, boolean needDecrypt, boolean needUncompress) {
		byte[] responseData;
		// Stays "error" whenever a step throws. For example, with no decrypt or uncompress, a
		// non-200 reply leaves the body null and the String constructor rejects it.
		String responseStr = "error";
		try {
			responseData = httpGet(reqURL);

			// Decryption runs before uncompression, the reverse of the compress-then-encrypt order
			// used on the request in post.
			if (needDecrypt)
				responseData = DecStr.decrypt(responseData);

			if (needUncompress)
				responseData = ZipStr.uncompress(responseData);

			responseStr = new String(responseData, "UTF-8");
		} catch (Exception e) {
		}

		return responseStr;
	}

	/**
	 * 联网发送get请求到服务器
	 * 
	 * @param reqURL
	 *            请求地址
	 * @param needDecrypt
	 *            是否需要解密
	 * @return
	 */
	public List<String> get(String reqURL, boolean needDecrypt) {
		List<String> responseStringList = null;
		List<byte[]> responseData;
		try {
			// httpGet must run before splitByte because it sets lengthn. Each resulting part is
			// decrypted if asked and is always uncompressed.
			byte[] oldResponseData = httpGet(reqURL);
			responseData = ZipStr.splitByte(oldResponseData, lengthn);
			responseStringList = new ArrayList<String>();
			for (byte[] data : responseData) {
				if (needDecrypt)
					data = DecStr.decrypt(data);

				data = ZipStr.uncompress(data);

				responseStringList.add(new String(data, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure in any part discards the whole list and returns null, not a partial list
			// and not "error".
			responseStringList = null;
		}

		return responseStringList;
	}
	
	private byte[] httpGet(String reqURL) {
		HttpGet httpGet = new HttpGet(reqURL);
		HttpResponse httpResponse;
		byte[] responseData = null;

		try {
			httpResponse = httpClient.execute(httpGet);
			httpResponse.addHeader("Content-Type", "text/html");
			// Only status 200 yields body bytes; other statuses and exceptions leave the result
			// null.
			if (null != httpResponse && 200 == httpResponse.getStatusLine().getStatusCode()) {
				responseData = EntityUtils.toByteArray(httpResponse.getEntity());
				// The body is already stored, so if this header is missing the exception lands in
				// the empty catch and the body is still returned.
				lengthn = httpResponse.getFirstHeader("lengthn").getValue();
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path: abort releases the request's connection, and closing expired
			// connections tidies the shared connection manager.
			httpGet.abort();
			httpClient.getConnectionManager().closeExpiredConnections();
		}
		
		return responseData;
	}

	/**
	 * 联网发送post请求到服务器
	 * 
	 * @param reqURL
	 *            请求地址
	 * @param queryStr
	 *            请求的内容
	 * @param needCompress
	 *            是否需要压缩
	 * @param needEncrypt
	 *            是否需要加密
	 * @param needDecrypt
	 *            是否需要解密
	 * @param needUncompress
	 *            是否需要解压
	 * @return
	 */
	public String post(String reqURL, String queryStr, final boolean needCompress, final boolean needEncrypt, final boolean needDecrypt,
			final boolean needUncompress) {
		byte[] responseData;
		String responseStr = "error";

		try {
			// The query is encoded as UTF-8, then compressed, then encrypted, each as requested.
			// The reply is undone in the opposite order: decrypt, then uncompress.
			byte[] data = queryStr.getBytes("UTF-8");

			if (needCompress)
				data = ZipStr.compress(data);

			if (needEncrypt)
				data = DecStr.encrypt(data);

			responseData = httpPost(reqURL, data);

			if (needDecrypt)
				responseData = DecStr.decrypt(responseData);

			if (needUncompress)
				responseData = ZipStr.uncompress(responseData);

			responseStr = new String(responseData, "UTF-8");
		} catch (Exception e) {
		}

		return responseStr;
	}
	
	/**
	 * 提交map方式的post请求
	 * 
	 * @param reqURL
	 *            请求地址
	 * @param stringParams
	 *            string类型的参数
	 * @param byteArrayParams
	 *            byte[]类型的参数
	 * @param needDecrypt
	 *            是否需要解密
	 * @param needUncompress
	 *            是否需要解压缩
	 * @return
	 */
	public String post(String reqURL, Map<String, String> stringParams, Map<String, byte[]> byteArrayParams,
			boolean needDecrypt, final boolean needUncompress) {
		byte[] responseData;
		String responseStr = "error";
		
		try {
			responseData = httpPost(reqURL, stringParams, byteArrayParams);

			if (needDecrypt)
				responseData = DecStr.decrypt(responseData);

			if (needUncompress)
				responseData = ZipStr.uncompress(responseData);

			responseStr = new String(responseData, "UTF-8");
		} catch (Exception e) {
		}

		return responseStr;
	}
	
	private byte[] httpPost(String reqURL, byte[] data) {
		HttpPost httpPost = new HttpPost(reqURL);
		HttpResponse httpResponse;
		byte[] responseData = null;

		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data);
		// The entity is built outside the helper's try. An exception here propagates to post,
		// whose catch then returns "error".
		byteArrayEntity.setContentType("application/octet-stream");
		httpPost.setEntity(byteArrayEntity);

		try {
		    
		    httpResponse = httpClient.execute(httpPost);
		    
			if (null != httpResponse && 200 == httpResponse.getStatusLine().getStatusCode()) {
				responseData = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
		    
		} finally {
			httpPost.abort();
			httpClient.getConnectionManager().closeExpiredConnections();
		}

		return responseData;
	}
	
	private byte[] httpPost(String reqURL, Map<String, String> stringParams, Map<String, byte[]> byteArrayParams) {
		byte[] responseData = null;
		
		HttpPost httpPost = new HttpPost(reqURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			// Null or blank string values and null or empty byte arrays are skipped, so those keys
			// never become parts. Each byte part uses its map key as both the part name and the
			// file name.
			if (null != stringParams && !stringParams.isEmpty()) {
				for (Map.Entry<String, String> entry : stringParams.entrySet()) {
					if (null != entry.getValue() && entry.getValue().trim().length() > 0) {
						multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
					}
				}
			}
			if (null != byteArrayParams && !byteArrayParams.isEmpty()) {
				for (Map.Entry<String, byte[]> entry : byteArrayParams.entrySet()) {
					if (null != entry.getValue() && entry.getValue().length > 0) {
						multipartEntity.addPart(entry.getKey(), new ByteArrayBody(entry.getValue(), entry.getKey()));
					}
				}
			}
			httpPost.setEntity(multipartEntity);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (null != httpResponse && 200 == httpResponse.getStatusLine().getStatusCode()) {
				responseData = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
			// Unlike the other helpers, this one prints the failure before returning null.
			e.printStackTrace();
		}	finally {
			httpPost.abort();
			httpClient.getConnectionManager().closeExpiredConnections();
		}
		
		return responseData;
	}
}
