package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the popular addresses call; also kept in Prefs.
 */
public class AppGetPopularAddressesResult extends BaseResult
{
	@SerializedName("Content")
	public List<AppAddressContent> content;
}
