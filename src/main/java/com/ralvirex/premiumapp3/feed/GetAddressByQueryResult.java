package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the address query call, together with the query it answers.
 */
public class GetAddressByQueryResult extends BaseResult
{
	@SerializedName("Content")
	public List<AppAddressContent> content;

	private transient String mSearchQuery;

	public void setSearchQuery(String searchQuery)
	{
		mSearchQuery = searchQuery;
	}
}
