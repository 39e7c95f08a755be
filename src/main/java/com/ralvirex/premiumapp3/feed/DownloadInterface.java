package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.utils.DownloadQueueItem;

/**
 * A finished download that knows which download queue item it belongs to.
 */
public interface DownloadInterface
{
	public DownloadQueueItem getDownloadQueueItem();
}
