package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (com.zhy:okhttputils, not served here): only the calls the app makes,
 * OkHttpUtils.get().url(u).build().connTimeOut(ms).execute(callback). Each request is handed to
 * the served okhttp3, and its answer is delivered to the callback on the main thread.
 */
public class OkHttpUtils {

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static class GetBuilder {
		private String url;

		public GetBuilder url(String url) {
			this.url = url;
			return this;
		}

		public RequestCall build() {
			return new RequestCall(url);
		}
	}

	public static class RequestCall {
		private final String url;
		private long connTimeOut = 10000L;

		RequestCall(String url) {
			this.url = url;
		}

		public RequestCall connTimeOut(long millis) {
			connTimeOut = millis;
			return this;
		}

		public void execute(final StringCallback callback) {
			final Handler main = new Handler(Looper.getMainLooper());
			// Each execute builds its own OkHttpClient, so calls share no connection pool, unlike
			// okhttputils, which sends requests through one shared client and derives a client
			// from it only when a timeout is set.
			OkHttpClient client = new OkHttpClient.Builder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
			client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, e, 0);
						}
					});
				}

				@Override
				public void onResponse(final Call call, Response response) {
					String body = null;
					IOException error = null;
					try {
						body = response.body().string();
						if (!response.isSuccessful()) {
							error = new IOException("HTTP " + response.code());
						}
					} catch (IOException e) {
						error = e;
					} finally {
						response.close();
					}
					final String text = body;
					final IOException failure = error;
					main.post(new Runnable() {
						@Override
						public void run() {
							if (failure != null) {
								callback.onError(call, failure, 0);
							} else {
								callback.onResponse(text, 0);
							}
						}
					});
				}
			});
		}
	}
}
