package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for okhttputils' string callback (see OkHttpUtils): called on the main thread with the
 * response body, or with the failure.
 */
public abstract class StringCallback {
	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(String response, int id);
}
