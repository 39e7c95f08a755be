package com.ralvirex.premiumapp3.feed;

/**
 * Progress report of a download task.
 */
public class Update
{
	public int contentLength;
	public int index;
}
