/*
 * Wraps every request so that the cached token is sent as a parameter and the response is checked
 * before the base success path runs. A response that does not parse, or that carries a non-zero
 * error_code, is reported through onFailed instead.
 */
package com.ixvitia.app.network;

import com.extend.library.net.BaseClient;
import com.extend.library.net.SimpleRequest;
import com.google.gson.Gson;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.model.BaseResponse;

public class XlgRequest extends SimpleRequest {

	public XlgRequest(String requestUrl, BaseClient.Method method) {
		super(requestUrl, method);

		putParam("token", LocalCache.getToken());
	}

	@Override
	public void onSuccess(String result) {
		// 服务端返回 error_code 非 0 时按失败处理
		BaseResponse response = BaseResponse.fromJson(result, BaseResponse.class);

		// A null parse result is reported with code -1. Exceptions thrown by onFailed are printed,
		// not passed on.
		if (null == response) {
			try {
				onFailed(-1, "未知错误");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response.error_code != 0) {
			try {
				onFailed(response.error_code, response.error_message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onSuccess(result);
		}
	}
}
