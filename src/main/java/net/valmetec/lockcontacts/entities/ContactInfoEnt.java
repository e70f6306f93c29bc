/*
 * Holds one contact row's columns. ContactInfoDAL.AddContact writes every field and GetContactInfo
 * fills every field back.
 */
package net.valmetec.lockcontacts.entities;

public class ContactInfoEnt
{
	/**
	 * There is no Id field, so an instance cannot name its own row. Callers obtain ids through
	 * GetLastContactId instead.
	 */
	private String Name;
	private String EmailId;
	private String contactPhotoPath;
	/**
	 * An int flag; ContactInfoDAL.GetContactsDetail filters on the same stored value.
	 */
	private int IsBlocked;
	private String Address;
	private String Street;
	private String POBox;
	private String Neighborhood;
	private String City;
	private String State;
	private String ZipCode;
	private String Country;
	private String ContactDetailsFilePath;

	public String getName()
	{
		return Name;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getEmailId()
	{
		return EmailId;
	}

	public void setEmailId(String EmailId)
	{
		this.EmailId = EmailId;
	}

	public String getcontactPhotoPath()
	{
		return contactPhotoPath;
	}

	public void setcontactPhotoPath(String contactPhotoPath)
	{
		this.contactPhotoPath = contactPhotoPath;
	}

	public int getIsBlocked()
	{
		return IsBlocked;
	}

	public void setIsBlocked(int IsBlocked)
	{
		this.IsBlocked = IsBlocked;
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

	/**
	 * Accessor names mix "get" and "Get", and "set" and "Set". ContactInfoDAL calls them exactly
	 * as spelled, so a rename must change both places.
	 */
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

	public String getContactDetailsFilePath()
	{
		return ContactDetailsFilePath;
	}

	public void setContactDetailsFilePath(String ContactDetailsFilePath)
	{
		this.ContactDetailsFilePath = ContactDetailsFilePath;
	}
}
