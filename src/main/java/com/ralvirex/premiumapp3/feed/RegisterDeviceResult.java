package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of registering or unregistering the device for notifications.
 */
public class RegisterDeviceResult extends BaseResult
{
	@SerializedName("Content")
	boolean content;

	@Override
	public boolean isSuccess()
	{
		return content;
	}
}
