package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope shared by every "<Operation>Result" reply: the status and messages of the call. Each
 * subclass adds its own "Content".
 */
public class BaseResult
{
	public static final String STATUS_SUCCESS = "SUCCESS";
	public static final String STATUS_WARNING = "WARNING";

	@SerializedName(value = "Info", alternate = {"info"})
	public Info info;

	public boolean isSuccess()
	{
		return info != null && STATUS_SUCCESS.equals(info.status);
	}

	public boolean isWarning()
	{
		return info != null && STATUS_WARNING.equals(info.status);
	}

	public static class Info
	{
		@SerializedName(value = "Status", alternate = {"status"})
		public String status;

		@SerializedName(value = "Messages", alternate = {"messages"})
		public List<Message> messages;

		public Info()
		{
		}

		/**
		 * The code of the first message, or "" when there is none.
		 */
		public String getCode()
		{
			return messages != null && messages.size() > 0 && messages.get(0).code != null ? messages.get(0).code : "";
		}
	}

	public static class Message
	{
		@SerializedName(value = "Code", alternate = {"code"})
		public String code;

		@SerializedName(value = "Details", alternate = {"details"})
		public String details;

		@SerializedName(value = "Url", alternate = {"url"})
		public String url;
	}
}
