// Stand-in for the chat SDK's app library: the model that keeps the chat settings; the app implements it.
package com.easemob.applib.model;

public abstract class HXSDKModel {
	public abstract void setSettingMsgNotification(boolean paramBoolean);

	public abstract void setSettingMsgSound(boolean paramBoolean);

	public abstract void setSettingMsgVibrate(boolean paramBoolean);
}
