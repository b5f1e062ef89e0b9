// Stand-in for the chat SDK (a messaging service that can't be had): the callback of asynchronous calls.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
