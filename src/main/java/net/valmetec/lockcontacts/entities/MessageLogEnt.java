/*
 * Holds one message row together with the contact fields joined onto it by MessageLogInfoDAL. Only
 * some fields reach the database: AddMessage stores the owner, date and time plus the text, types,
 * read flag, status and file path. UpdateMessage stores only the latter group, keyed by Id. Name,
 * Number, contactPhotoPath and IsBlocked are filled by queries alone, so changing them on an
 * instance is never saved.
 */
package net.valmetec.lockcontacts.entities;

public class MessageLogEnt
{
	/**
	 * 0 on a new instance. Only entities that came from a query carry the real row Id that
	 * UpdateMessage needs.
	 */
	private int Id;
	private int contact_Number_info_id;
	private String Message;
	private String SmsType;
	private String SimType;
	private String NetworkType;
	/**
	 * These two strings are combined into CreatedOn on insert. After that, changing them on the
	 * entity has no effect in the database.
	 */
	private String CreateDate;
	private String CreateTime;
	/**
	 * Queries treat only 0 as unread, so any other value counts as read.
	 */
	private int IsMessageRead;
	private String Message_Status;
	private String MessageFilePath;
	private String Name;
	private String Number;
	private String contactPhotoPath;
	private int IsBlocked;
	/**
	 * Never written to or read from the database, so it is false on every entity a query returns.
	 */
	private boolean FileCheck;

	public int getId()
	{
		return Id;
	}

	public void setId(int Id)
	{
		this.Id = Id;
	}

	public int getcontact_Number_info_id()
	{
		return contact_Number_info_id;
	}

	public void setcontact_Number_info_id(int contact_Number_info_id)
	{
		this.contact_Number_info_id = contact_Number_info_id;
	}

	public String getMessage()
	{
		return Message;
	}

	public void setMessage(String Message)
	{
		this.Message = Message;
	}

	public String getSmsType()
	{
		return SmsType;
	}

	public void setSmsType(String SmsType)
	{
		this.SmsType = SmsType;
	}

	public String getSimType()
	{
		return SimType;
	}

	public void setSimType(String SimType)
	{
		this.SimType = SimType;
	}

	public String getNetworkType()
	{
		return NetworkType;
	}

	public void setNetworkType(String NetworkType)
	{
		this.NetworkType = NetworkType;
	}

	public String getCreateDate()
	{
		return CreateDate;
	}

	public void setCreateDate(String CreateDate)
	{
		this.CreateDate = CreateDate;
	}

	public String getCreateTime()
	{
		return CreateTime;
	}

	public void setCreateTime(String CreateTime)
	{
		this.CreateTime = CreateTime;
	}

	public int getIsMessageRead()
	{
		return IsMessageRead;
	}

	public void setIsMessageRead(int IsMessageRead)
	{
		this.IsMessageRead = IsMessageRead;
	}

	public String getMessage_Status()
	{
		return Message_Status;
	}

	public void setMessage_Status(String Message_Status)
	{
		this.Message_Status = Message_Status;
	}

	public String getMessageFilePath()
	{
		return MessageFilePath;
	}

	public void setMessageFilePath(String MessageFilePath)
	{
		this.MessageFilePath = MessageFilePath;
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
