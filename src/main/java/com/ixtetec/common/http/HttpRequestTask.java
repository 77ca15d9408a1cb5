package com.ixtetec.common.http;

import android.os.Build;

import com.ixtetec.CommonDefine;
import com.ixtetec.xp.common.util.Log2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络请求的辅助类, 封装了网络请求的常用的逻辑。
 * 
 */
public final class HttpRequestTask {

	/**
	 * Set once in the constructor; a null requester fails there with a NullPointerException.
	 */
	protected IHttpRequester requester;
	/**
	 * Stays UNKNOWN when the GET path sees a non-error status on a non-download request.
	 */
	protected IHttpRequester.ResultCode resultCode = IHttpRequester.ResultCode.UNKNOWN;
	/**
	 * Captured once at construction, so later changes in the requester are not sent.
	 */
	private byte[] postData = null;

	/**
	 * 构造器
	 * 
	 * @param requester
	 *            处理网络请求的调用器
	 */
	public HttpRequestTask(IHttpRequester requester) {
		// Must come before getPostData below.
		this.requester = requester;

		// 对于POST请求, 这里取到postData
		this.postData = this.requester.getPostData();
	}

	/**
	 * 从输入流中读取数据
	 * 
	 * @param is
	 *            输入流
	 * @return 字节数组
	 */
	private static byte[] readStream(InputStream is) {
		// On an IOException, bytes read so far are dropped and an empty array is returned.
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			Log2.e(e);
			return new byte[0];
		}
	}
	
	/**
	 * Runs the platform's chain check first, then a subject-name check outside the "RELEASE"
	 * environment.
	 */
	public final class ValidatingTrustManager implements X509TrustManager {
		  private X509TrustManager delegate = null;
		  
		  public ValidatingTrustManager(KeyStore store) throws KeyStoreException, NoSuchAlgorithmException {
			  TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			  // A null store makes the factory use the system default trust store.
			  factory.init((KeyStore)null);
			  TrustManager[] managers = factory.getTrustManagers();
			  if (managers.length==0) {
				  Log2.e("NoSuchAlgorithmException");
				  throw new NoSuchAlgorithmException("no trust manager found");
			  }
			  this.delegate = (X509TrustManager) managers[0];
		}

		@Override
		  public final void checkClientTrusted( X509Certificate[] certificates, String authType ) throws CertificateException {
		    delegate.checkClientTrusted( certificates, authType );
		  }

		  @Override
		  public final void checkServerTrusted( X509Certificate[] certificates, String authType ) throws CertificateException {
			  // An empty array leaves this false and is rejected below.
			  boolean certOkFlag=false;
			  
			  if (certificates == null)
			  {
				  Log2.e( "CertificateException(\"certificates null\")");
				  throw new CertificateException("certificates null");
			  }

			  // Runs first, so a chain the platform rejects never reaches the name check.
			  delegate.checkServerTrusted(certificates, authType);
			  
			  for (X509Certificate certificate : certificates) {
				  String subjectName = certificate.getSubjectX500Principal().getName();
				  // In "RELEASE" the first certificate passes. Elsewhere, some certificate's
				  // subject must contain the wildcard CN.
				  if ("RELEASE".equals(CommonDefine.getCurrentEnv())
						  || (subjectName.contains("CN=*.ixtetec.com"))) {
					  certOkFlag = true;
					  break;
				  }
				  Log2.e("Invalid Certificates: " + subjectName);
			  }
			  if(!certOkFlag){
				  Log2.e("Invalid Certificates");
				  throw new CertificateException("Invalid Certificates");
			  }
		  }

		  @Override
		  public final X509Certificate[] getAcceptedIssuers() {
		    return delegate.getAcceptedIssuers();
		  }
		}

	/**
	 * The property is process-wide, so it affects every connection the process opens afterwards.
	 */
	private static void configureKeepAlive() {
		// API level 9以下的版本中关闭KeepAlive
		if (Build.VERSION.SDK_INT < 9) {
			System.setProperty("http.keepAlive", "false");
			Log2.d("Sys-SDK:" + Build.VERSION.SDK_INT);
		} 
	}

	/**
	 * 使用HttpURLConnection通信
	 */
	protected void processByHttpClientGet() {
		HttpURLConnection conn = null;
		IHttpRequester.HttpRequestType type = this.requester.getRequestType();

		try {
			try {
				configureKeepAlive();
			} catch (Exception e) {
				Log2.e(e);
			}

			KeyStore store = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty store, so the key managers carry no client keys.
			store.load(null, null);
			KeyManagerFactory keyManagerFactory = KeyManagerFactory
					.getInstance("X509");
			keyManagerFactory.init(store, null);
			KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

			// 使用系统默认的证书校验
			SSLContext ctx = SSLContext.getInstance("SSL");
			// Null trust managers fall back to the default trust check.
			ctx.init(keyManagers, null, new SecureRandom());

			Log2.info("HttpClient-> url:" + this.requester.getUrl());
			URL url = new URL(this.requester.getUrl());
			if (!"https".equals(url.getProtocol())) {
				conn = (HttpURLConnection) url.openConnection();
				Log2.d("not https task");
			} else {
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				https.setSSLSocketFactory(ctx.getSocketFactory());
				https.setHostnameVerifier(new GetRequestHostnameVerifier(this));
				conn = https;
				Log2.d("https task");
			}

			// 15 * 1000 = 15000 ms for connect and for each read.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);

			// 获取响应返回码
			int resultCode = conn.getResponseCode();
			Log2.info("HttpClient-> responseCode:" + resultCode
					+ " responseMessage:"
					+ conn.getResponseMessage());

			// 如果是4xx,5xx, 则表示失败
			if ((resultCode / 100 == 4) || (resultCode / 100 == 5)) {
				this.resultCode = IHttpRequester.ResultCode.FAILED;
				Log2.d("responseCode: " + resultCode + ", return");
				return;
			}

			// 只针对于下载
			if (IHttpRequester.HttpRequestType.DOWNLOAD == type) {
				// An unknown content length arrives as -1.
				int result = this.requester.processDownload(
						conn.getInputStream(),
						Integer.valueOf(conn.getContentLength()));

				// 0 is SUCCESS, 3 is STEAMCHANGE, and any other value is FAILED.
				switch (result) {
				case 0:
					this.resultCode = IHttpRequester.ResultCode.SUCCESS;
					break;
				case 3:
					this.resultCode = IHttpRequester.ResultCode.STEAMCHANGE;
					break;
				default:
					this.resultCode = IHttpRequester.ResultCode.FAILED;
					break;
				}
				Log2.d("mResultCode: " + this.resultCode);
			}
		} catch (Exception e) {
			Log2.e(e);
			this.resultCode = IHttpRequester.ResultCode.FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * 使用HttpURLConnection通信
	 */
	protected void processByHttpClient() {
		if (IHttpRequester.HttpRequestType.NORMAL != this.requester.getRequestType()) {
			// Thrown before the try, so it reaches execute, where onResult still runs.
			throw new IllegalAccessError();
		}

		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;

		try {
			try {
				configureKeepAlive();
			} catch (Exception e) {
				Log2.e(e);
			}

			KeyStore store = KeyStore.getInstance(KeyStore
					.getDefaultType());
			store.load(null, null);
			KeyManagerFactory keyManagerFactory = KeyManagerFactory
					.getInstance("X509");
			keyManagerFactory.init(store, null);
			KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(keyManagers, new TrustManager[] { new ValidatingTrustManager( null) },
					new SecureRandom());

			Log2.info("HttpClient-> url:" + this.requester.getUrl());
			// Checked after the SSL setup but before any connection is opened.
			if (this.requester.isCanceled()) {
				this.resultCode = IHttpRequester.ResultCode.CANCEL;
				Log2.d("cancel task, return");
				return;
			}

			URL url = new URL(this.requester.getUrl());
			if (!"https".equals(url.getProtocol())) {
				conn = (HttpURLConnection) url.openConnection();
				Log2.d("not https task");
			} else {
				HttpsURLConnection https = (HttpsURLConnection) url
						.openConnection();
				https.setRequestMethod("POST");
				https.setSSLSocketFactory(ctx.getSocketFactory());
				https.setHostnameVerifier(new PostRequestHostnameVerifier(this));
				conn = https;
				Log2.d("https task");
			}

			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setDoInput(true);
			// For plain http, writing the body with doOutput set makes HttpURLConnection send a
			// POST.
			conn.setDoOutput(true);
			conn.connect();

			os = conn.getOutputStream();

			// A null postData throws here and ends as FAILED.
			os.write(this.postData);
			is = conn.getInputStream();
			// On a 4xx or 5xx status getInputStream throws, so the result is FAILED without
			// calling processResponse.
			byte[] data = readStream(is);
			int resultCode = conn.getResponseCode();
			Log2.info("HttpClient-> responseCode:" + resultCode
					+ " responseMessage:" + conn.getResponseMessage());

			boolean result = this.requester.processResponse(data);
			this.resultCode = (result ? IHttpRequester.ResultCode.SUCCESS : IHttpRequester.ResultCode.FAILED);
			Log2.info("process result:" + result);
		} catch (Exception e) {
			Log2.e(e);
			this.resultCode = IHttpRequester.ResultCode.FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 启动任务
	 */
	public final void execute() {
		try {
			// A failure here is logged and the request still runs.
			this.requester.onPreExecute();
		} catch (Exception e) {
			Log2.e(e);
		}

		try {
			Log2.d("request type: " + this.requester.getRequestType());
			// Every type other than NORMAL takes the GET path.
			if (this.requester.getRequestType() == IHttpRequester.HttpRequestType.NORMAL) {
				this.processByHttpClient();
				Log2.d("processByHttpClient");
			} else {
				this.processByHttpClientGet();
				Log2.d("processByHttpClientGet");
			}
		} finally {
			// Always reported, even when an Error escapes the request method.
			this.requester.onResult(this.resultCode);
		}
	}

}
