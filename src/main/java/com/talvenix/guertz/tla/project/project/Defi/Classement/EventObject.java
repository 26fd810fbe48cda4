/*
 * Describes one event, with its id, name, year, type and distance plus the link to its next
 * ranking page, and can be passed between screens as a Parcelable. The constructor normalises type
 * to Course or Marche and distance to 5 or 10, which is what Classements matches on.
 */
package com.talvenix.guertz.tla.project.project.Defi.Classement;

import android.os.Parcel;
import android.os.Parcelable;

public class EventObject implements Parcelable
{
	private String nextPageLink;
	
	private int id;
	private String name;
	private int year;
	private String type;
	private int km;
	
	/**
	 * Any type other than "0" or "Marche" becomes Course, and any km other than "0" or "5" becomes
	 * 10, so "Course" and "10" pass through unchanged.
	 */
	public EventObject(int id, String name, int year, String type, String km)
	{

		this.id = id;
		this.name = name;
		this.year = year;
		//type =0 ou "Marche" --> marche, sinon course
        if(type.equals("0") || type.equals("Marche"))
        {
            this.type = "Marche";
        }
        else
        {
            this.type = "Course";
        }
		//km =0 ou "5" --> 5km, sinon 10km
		if(km.equals("0") || km.equals("5"))
        {
            this.km = 5;
        }
        else
        {
            this.km = 10;
        }
		
		// A single space means there is no further page; Classements stops paging on it until
		// setNextPageLink changes it.
		this.nextPageLink = " ";
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes five strings in a fixed order that the Parcel constructor reads back by index;
		// nextPageLink is not written.
		dest.writeStringArray(new String[]
		{ String.valueOf(this.id),
				this.name,
				String.valueOf(this.year),
				this.type,
				String.valueOf(this.km) });

	}
	
	public int GetId()
    {
        return this.id;
    }
	
	public int GetYear()
    {
        return this.year;
    }
	
	public int GetKm()
    {
        return this.km;
    }
	
	public String GetName()
    {
        return this.name;
    }
	
	public String GetType()
    {
        return this.type;
    }

    public void setNextPageLink(String s)
	{
		nextPageLink = s;
	}
	
	public String GetNextPageLink()
    {
        return nextPageLink;
    }
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public EventObject createFromParcel(Parcel in)
		{
			return new EventObject(in);
		}

		@Override
		public EventObject[] newArray(int size)
		{
			return new EventObject[size];
		}
	};

	public EventObject(Parcel in)
	{
		// Size and order must match writeToParcel, and the event arrives with its page link reset
		// to " ".
		String[] data = new String[5];
		in.readStringArray(data);
		this.id = Integer.parseInt(data[0]);
		this.name = data[1];
		this.year = Integer.parseInt(data[2]);
		this.type = data[3];
		this.km = Integer.parseInt(data[4]);
		nextPageLink = " ";
	}
}
