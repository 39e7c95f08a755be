package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

import java.lang.reflect.Type;

/**
 * What a download task fetches: the URL, the class Gson parses the reply into and the request
 * parameters sent as the JSON body.
 */
public class ResultType<T>
{
	public String url;
	public Type classType;
	public Bundle pair;

	public ResultType(String url, Type classType, Bundle pair)
	{
		this.url = url;
		this.classType = classType;
		this.pair = pair;
	}
}
