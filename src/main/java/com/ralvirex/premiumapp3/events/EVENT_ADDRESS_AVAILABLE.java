/*
 * Carries one or more geocoded addresses to subscribers of the application bus, together with the
 * target address type, whether the update was manual and whether it came from a search. Each
 * constructor posts the event itself as its last step, so creating an instance is what publishes
 * it, and every field is set before that post.
 */
package com.ralvirex.premiumapp3.events;

import android.location.Address;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class EVENT_ADDRESS_AVAILABLE
{

	private List<Address> addresses;
	private boolean mManuallyUpdated = false;
	private LocationAddress.TARGET_ADDRESS_TYPE mTargetAddressType;	
	private boolean mIsSearch;

	/**
	 * Wraps the single address in a new list and always marks the event as not coming from a
	 * search.
	 */
	public EVENT_ADDRESS_AVAILABLE (Address address,boolean manuallyUpdated, LocationAddress.TARGET_ADDRESS_TYPE targetAddressType)
	{
		addresses = new ArrayList<Address>();
		addresses.add(address);
		this.mManuallyUpdated = manuallyUpdated;
		this.mTargetAddressType = targetAddressType;
		this.mIsSearch = false;
		
		ApplicationInstance.mBus.post(this);		 
	}
	
	
	/**
	 * Keeps the caller's list as given, so it may be null or empty; the first-address getters then
	 * return null.
	 */
	public EVENT_ADDRESS_AVAILABLE (List<Address> addresses, boolean manuallyUpdated, LocationAddress.TARGET_ADDRESS_TYPE targetAddressType, boolean isSearch)
	{
		this.addresses = addresses;
		this.mManuallyUpdated = manuallyUpdated;
		this.mTargetAddressType = targetAddressType;
		this.mIsSearch = isSearch;
				
		ApplicationInstance.mBus.post(this);
	}

	public LocationAddress.TARGET_ADDRESS_TYPE getTargetAddressType()
	{
		return mTargetAddressType;
	}
	
	public String getAddressFirstLine()
	{
		return addresses != null && addresses.size() > 0 ? addresses.get(0).getAddressLine(0) : null;
	}

	public Address getAddress()
	{
		return addresses !=  null && addresses.size() != 0 ? addresses.get(0) : null;
	}
	
	/**
	 * Unlike the getters above, this needs at least one address in the list.
	 */
	public LatLng getAddressLatLng()
	{
		return new LatLng(addresses.get(0).getLatitude(),addresses.get(0).getLongitude());
	}
	

	public boolean isSearch() 
	{
		return mIsSearch;
	}
	

	public boolean getManuallyUpdated() 
	{
		return mManuallyUpdated;
	}
	
	public List<Address> getAddresses()
	{
		return this.addresses;
	}
	
	public List<String> getAddressStringList()
	{
		List<String> addressList = new ArrayList<String>();
		
		for(int i = 0; i < addresses.size(); i++)
		{
			addressList.add(addresses.get(i).getAddressLine(0));
		}
		
		return addressList;
	}
	
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		for(int i = 0; i < addresses.size(); i++)
		{
			stringBuilder.append(addresses.get(i).getAddressLine(0));
		}
		
		return stringBuilder.toString();
	}

}
