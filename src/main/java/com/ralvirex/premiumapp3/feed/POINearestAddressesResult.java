package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the nearest addresses call: points of interest nearest to a position.
 */
public class POINearestAddressesResult extends BaseResult
{
	@SerializedName("Content")
	public List<POIAddress> content;
}
