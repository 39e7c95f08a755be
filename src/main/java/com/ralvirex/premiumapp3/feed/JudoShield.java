/*
 * Keeps device data as raw JSON text. The Adapter reads any JSON value into that text and writes
 * it back as a JSON value rather than as a quoted string, and the Parcel carries the same text.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The device data the JudoPay SDK collected, sent with a booking confirmation as "deviceDNA". The
 * collected JSON is kept as it is and written back unchanged.
 */
@JsonAdapter(JudoShield.Adapter.class)
public class JudoShield implements Parcelable
{
	private final String mJson;

	JudoShield(String json)
	{
		mJson = json;
	}

	public static class Adapter extends TypeAdapter<JudoShield>
	{
		@Override
		public void write(JsonWriter out, JudoShield value) throws IOException
		{
			// A null JudoShield is written as JSON null.
			if (value == null)
				out.nullValue();
			else
				out.jsonValue(value.mJson);
		}

		@Override
		public JudoShield read(JsonReader in) throws IOException
		{
			// Parses the whole value at the reader's position into a tree, then stores Gson's
			// compact serialisation of that tree.
			return new JudoShield(new JsonParser().parse(in).toString());
		}
	}

	protected JudoShield(Parcel in)
	{
		// Reads back the single string that writeToParcel writes.
		mJson = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mJson);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<JudoShield> CREATOR = new Creator<JudoShield>()
	{
		@Override
		public JudoShield createFromParcel(Parcel in)
		{
			return new JudoShield(in);
		}

		@Override
		public JudoShield[] newArray(int size)
		{
			return new JudoShield[size];
		}
	};
}
