package net.valmetec.lockcontacts.entities;

/**
 * Holds one contact-and-number pair as returned by ContactInfoDAL's listings. A contact with
 * several numbers produces several instances.
 */
public class ContactsDataBindEnt
{
	/**
	 * ContactId is the contact row's Id and ContactNumberId the number row's Id. Several instances
	 * can share ContactId but never both ids.
	 */
	private int ContactId;
	private int ContactNumberId;
	private String Name;
	/**
	 * A freshly built instance leaves this null, which is how the single-result lookups signal
	 * that nothing matched.
	 */
	private String Number;
	private String Contact_Category;
	private String contactPhotoPath;
	private int IsBlocked;
	/**
	 * Not filled by ContactInfoDAL, so it stays false until setFileCheck is called.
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

	public int getContactNumberId()
	{
		return ContactNumberId;
	}

	public void setContactNumberId(int ContactNumberId)
	{
		this.ContactNumberId = ContactNumberId;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getNumber()
	{
		return Number;
	}

	public void setNumber(String Number)
	{
		this.Number = Number;
	}

	public String getContact_Category()
	{
		return Contact_Category;
	}

	public void setContact_Category(String Contact_Category)
	{
		this.Contact_Category = Contact_Category;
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

	public boolean getFileCheck()
	{
		return FileCheck;
	}

	public void setFileCheck(boolean FileCheck)
	{
		this.FileCheck = FileCheck;
	}
}
