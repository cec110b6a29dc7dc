/*
 * Sends a string as an HTTP POST and returns the server's reply as a string. doRequest turns the
 * text into UTF-8 bytes, encrypts them with AesCipher and gzips them with compress; a 200 reply is
 * undone with unzip, decrypt and UTF-8 decoding. After two failed attempts the URL is switched
 * between the primary and backup login or pay addresses in RequestURL, flipping the shared
 * RequestURL.use_b_url flag.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.configs.RequestURL;
import com.peldevik.overseas.sdk.common.util.AesCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GetDataImpl {

	private static GetDataImpl mInstance = null;


	/**
	 * The first caller's Context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static synchronized GetDataImpl getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GetDataImpl(context);
		}
		return mInstance;
	}

	private Context mContext;

	/**
	 * System property naming a backend to use instead of the hosts in the code's URLs, e.g.
	 * "http://127.0.0.1:8080": the scheme and host of every request URL are replaced by it.
	 */
	public static final String BACKEND_PROPERTY = "sdk.backend.url";

	private GetDataImpl(Context context) {
		mContext = context;
	}

	/**
	 * Returns the reply text, or null when url or data is blank, when all attempts fail, or when
	 * the thread is interrupted between attempts. The instance lock is held through the whole
	 * loop, sleeps included, so concurrent callers wait their turn.
	 */
	public synchronized String doRequest(String url, String data) {

		if ((url == null) || (url.trim().equals("")))
			return null;
		String backend = System.getProperty(BACKEND_PROPERTY);
		if (backend != null && !backend.equals("")) {
			// Only the leading scheme and host are replaced; the path and query are kept, so the
			// request reaches the same path on the backend.
			url = url.replaceFirst("^[a-zA-Z]+://[^/]+", backend);
		}
		if ((data == null) || (data.trim().equals(""))) {
			return null;
		}

		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream os = null;
		boolean wasUseRetry = false;

		int execCount = 0;
		int retryTimes = 2;

		while (true) {

			try {

				connection = (HttpURLConnection) new URL(url)
						.openConnection();

				connection.setRequestMethod("POST");
				//连接超时
				connection.setConnectTimeout(10000);
				//读取超时
				connection.setReadTimeout(2000);



				// 设置是否向HttpURLConnection输出，post请求参数要放在http正文内，所以设置成true

				connection.setDoOutput(true);
				connection.setDoInput(true);


				connection.setRequestProperty("content-type",
						"application/octet-stream");

				//拥有csd-g=1 表示该请求为gzip编码
				connection.setRequestProperty("csd-g", "1");

				//拥有csd-ae=1 表示该请求为AES加密
				connection.setRequestProperty("csd-ae", "1");


				os = connection.getOutputStream();

				// The body is encrypted before it is gzipped; the reply is undone in the reverse
				// order, unzip then decrypt.
				byte[] data_Aes = data.getBytes("utf-8");

				data_Aes = AesCipher.getInstance().encrypt(data_Aes);

				byte[] data_gzip = compress(data_Aes);
				os.write(data_gzip);
				os.flush();
				os.close();


				// Any status other than 200 falls through to the retry count below, the same as an
				// exception does.
				if (connection.getResponseCode() == 200) {

					if ((in = connection.getInputStream()) != null) {

						byte[] inData = null;


						inData = unzip(in);

						// unzip returns null when the reply is not valid gzip; the method then
						// returns null without retrying.
						if (inData != null) {

							inData = AesCipher.getInstance().decrypt(inData, 0, inData.length);
						}

						String retVal = null;

						if (inData != null) {
							try {
								retVal = new String(inData, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						in.close();
						in = null;

						connection.disconnect();

						return retVal;

					}
				}

				connection.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				try {

					if (connection != null)
						connection.disconnect();
					if (os != null)
						os.close();
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// Trace: fail, count 1; fail, count 2, so the URL is switched, count reset and
			// wasUseRetry set; fail, count 1; fail, count 2, so null is returned. At most four
			// attempts are made, two per address.
			execCount++;

			if (execCount == retryTimes) {

				// both the primary and the backup url have failed
				if (wasUseRetry) {
					return null;
				}

				// The static flag stays flipped after the call. A URL containing neither expected
				// address is left unchanged by replace, so the last two attempts reuse it.
				if (RequestURL.use_b_url) {
					RequestURL.use_b_url = false;
					if (url.contains(RequestURL.LOGIN_URL_B)) {
						url = url.replace(RequestURL.LOGIN_URL_B,
								RequestURL.LOGIN_URL);
					} else {
						url = url.replace(RequestURL.PAY_URL_B,
								RequestURL.PAY_URL);
					}
				} else {
					RequestURL.use_b_url = true;
					if (url.contains(RequestURL.LOGIN_URL)) {
						url = url.replace(RequestURL.LOGIN_URL,
								RequestURL.LOGIN_URL_B);
					} else {
						url = url.replace(RequestURL.PAY_URL,
								RequestURL.PAY_URL_B);
					}
				}

				execCount = 0;
				wasUseRetry = true;

			}
			// A 2000 ms pause separates attempts; an interrupt ends the loop and the method
			// returns null.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				break;
			}

		}

		return null;
	}

	public String post(String url, String data) {
		return doRequest(url, data);
	}

	/**
	 * Reads the stream to its end and decodes it with the platform default charset; a null stream
	 * or any read error gives null.
	 */
	public String convertInputStreamToByteArray(InputStream is) {


		if (is == null) {
			return null;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i;

			byte[] b = new byte[4096];
			while ((i = is.read(b)) != -1) {
				baos.write(b, 0, i);
			}
			return new String(baos.toByteArray());
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Inflates a whole gzip stream in memory; input that is not valid gzip gives null instead of
	 * an exception.
	 */
	public static byte[] unzip(InputStream is) {

		if (is == null) {
			return null;
		}

		try {
			GZIPInputStream gzin = new GZIPInputStream(is);
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			int numRead = 0;
			byte[] a = new byte[1024];
			while ((numRead = gzin.read(a)) > 0) {
				buff.write(a, 0, numRead);
			}

			Logger.d("Unzip -> done");
			gzin.close();
			gzin = null;
			buff.close();
			return buff.toByteArray();
		} catch (IOException e) {
			Logger.print_red("unzip_error", e.getLocalizedMessage());
			return null;
		}
	}

	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		compress(in, out);
		byte[] output = out.toByteArray();
		out.flush();
		out.close();
		in.close();
		return output;
	}

	/**
	 * finish writes the gzip trailer; closing gos also closes os.
	 */
	public static void compress(InputStream is, OutputStream os)
			throws Exception {
		GZIPOutputStream gos = new GZIPOutputStream(os);
		int count;
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, 1024)) != -1) {
			gos.write(data, 0, count);
		}
		gos.finish();
		gos.close();
	}


}
