/*
 * Holds the coverage elements parsed from the "Content" field and carries them through a Parcel. A
 * byte flag is written ahead of the list, so a null list comes back as null rather than as an
 * empty list.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the operator coverage call: the coverage circles of the fleet and its partners.
 */
public class GetCabXOperatorCoverageResult extends BaseResult implements Parcelable
{
	@SerializedName("Content")
	public List<CabXCoverageElement> content;

	protected GetCabXOperatorCoverageResult(Parcel in)
	{
		// The flag has to be read before the list, matching the order writeToParcel writes them. A
		// flag of 0 leaves content null.
		if (in.readByte() != 0)
		{
			content = new ArrayList<>();
			in.readTypedList(content, CabXCoverageElement.CREATOR);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes 1 when a list follows and 0 when none does. Without this flag the reader could
		// not tell an absent list from an empty one.
		dest.writeByte((byte) (content != null ? 1 : 0));
		if (content != null)
			dest.writeTypedList(content);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Used by readTypedList and readParcelable to rebuild the result from the Parcel.
	 */
	public static final Creator<GetCabXOperatorCoverageResult> CREATOR = new Creator<GetCabXOperatorCoverageResult>()
	{
		@Override
		public GetCabXOperatorCoverageResult createFromParcel(Parcel in)
		{
			return new GetCabXOperatorCoverageResult(in);
		}

		@Override
		public GetCabXOperatorCoverageResult[] newArray(int size)
		{
			return new GetCabXOperatorCoverageResult[size];
		}
	};
}
