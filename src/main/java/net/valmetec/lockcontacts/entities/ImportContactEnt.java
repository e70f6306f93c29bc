/*
 * Holds one contact together with its list of numbers. The address fields parallel ContactInfoEnt,
 * but the photo is kept as a Bitmap and a URI string rather than a stored path, and there is no
 * details file path. Every accessor copies values straight through without validation.
 */
package net.valmetec.lockcontacts.entities;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ImportContactEnt
{
	/**
	 * An int that is 0 until set.
	 */
	private int ContactId;
	private String Name;
	/**
	 * The field and accessors are spelled EmailAddres; callers must use that spelling.
	 */
	private String EmailAddres;
	private String Address;
	private String Street;
	private String POBox;
	private String Neighborhood;
	private String City;
	private String State;
	private String ZipCode;
	private String Country;
	/**
	 * Held by reference; the entity neither copies nor recycles the Bitmap.
	 */
	private Bitmap contactPhotoBitmap;
	private String contactPhotoUri;
	/**
	 * Null until setContactNumberInfo is called. The getter returns this same list object, so a
	 * caller's changes to it change the entity.
	 */
	private ArrayList<ContactNumberInfoEnt> ContactNumberInfo;
	/**
	 * False by default; any meaning comes from the code that sets it.
	 */
	private boolean FileCheck;

	public int getContactId()
	{
		return ContactId;
	}

	public void setContactId(int ContactId)
	{
		this.ContactId = ContactId;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getEmailAddres()
	{
		return EmailAddres;
	}

	public void setEmailAddres(String EmailAddres)
	{
		this.EmailAddres = EmailAddres;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String Address)
	{
		this.Address = Address;
	}

	public String getStreet()
	{
		return Street;
	}

	public void SetStreet(String Street)
	{
		this.Street = Street;
	}

	public String GetPOBox()
	{
		return POBox;
	}

	public void SetPOBox(String POBox)
	{
		this.POBox = POBox;
	}

	public String GetNeighborhood()
	{
		return Neighborhood;
	}

	public void SetNeighborhood(String Neighborhood)
	{
		this.Neighborhood = Neighborhood;
	}

	public String GetCity()
	{
		return City;
	}

	public void SetCity(String City)
	{
		this.City = City;
	}

	public String GetState()
	{
		return State;
	}

	public void SetState(String State)
	{
		this.State = State;
	}

	public String GetZipCode()
	{
		return ZipCode;
	}

	public void SetZipCode(String ZipCode)
	{
		this.ZipCode = ZipCode;
	}

	public String GetCountry()
	{
		return Country;
	}

	public void SetCountry(String Country)
	{
		this.Country = Country;
	}

	public Bitmap getcontactPhotoBitmap()
	{
		return contactPhotoBitmap;
	}

	public void setcontactPhotoBitmap(Bitmap contactPhotoBitmap)
	{
		this.contactPhotoBitmap = contactPhotoBitmap;
	}

	public String getcontactPhotoUri()
	{
		return contactPhotoUri;
	}

	public void setcontactPhotoUri(String contactPhotoUri)
	{
		this.contactPhotoUri = contactPhotoUri;
	}

	public ArrayList<ContactNumberInfoEnt> getContactNumberInfo()
	{
		return ContactNumberInfo;
	}

	public void setContactNumberInfo(ArrayList<ContactNumberInfoEnt> ContactNumberInfo)
	{
		this.ContactNumberInfo = ContactNumberInfo;
	}

	public boolean getFileCheck()
	{
		return FileCheck;
	}

	public void setFileCheck(boolean FileCheck)
	{
		this.FileCheck = FileCheck;
	}
}
