package net.valmetec.lockcontacts.entities;

/**
 * Holds one stored phone number and the contact row it belongs to. Both forms of the number travel
 * together, but ContactInfoDAL's number lookup compares only the Number column.
 */
public class ContactNumberInfoEnt
{
	/**
	 * 0 on a new instance. ContactNumberInfoDAL.AddContactNumberInfo sets it from the insert's row
	 * id, which is -1 if the insert failed.
	 */
	private int Id;
	/**
	 * Replaced by AddContactNumberInfo with the id it finds by name, whatever it held before.
	 */
	private int contact_info_id;
	private String Number;
	private String OrignalNumber;
	private String Contact_Category;
	private String ContactNumberDetailsFilePath;

	public int getId()
	{
		return Id;
	}

	public void setId(int Id)
	{
		this.Id = Id;
	}

	public int getcontact_info_id()
	{
		return contact_info_id;
	}

	public void setcontact_info_id(int contact_info_id)
	{
		this.contact_info_id = contact_info_id;
	}

	public String getNumber()
	{
		return Number;
	}

	public void setNumber(String Number)
	{
		this.Number = Number;
	}

	public String getOrignalNumber()
	{
		return OrignalNumber;
	}

	public void setOrignalNumber(String OrignalNumber)
	{
		this.OrignalNumber = OrignalNumber;
	}

	public String getContact_Category()
	{
		return Contact_Category;
	}

	public void setContact_Category(String Contact_Category)
	{
		this.Contact_Category = Contact_Category;
	}

	public String getContactNumberDetailsFilePath()
	{
		return ContactNumberDetailsFilePath;
	}

	public void setContactNumberDetailsFilePath(String ContactNumberDetailsFilePath)
	{
		this.ContactNumberDetailsFilePath = ContactNumberDetailsFilePath;
	}
}
