package com.ralvirex.premiumapp3.feed;

/**
 * An image preference, referred to by its name; the image itself is fetched from the CDN. The
 * signature changes when the image should be loaded again.
 */
public class ImagePreference
{
	public String name;
	public long signature;

	/**
	 * The name, so resource keys such as name + "_X" can be built from it.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
