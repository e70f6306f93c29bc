/*
 * Holds one call log record: its own Id, the number row it belongs to, the call's type, SIM,
 * network, recording value, date, time and hide flag. It also carries the contact name, number and
 * photo path, in the same shape as MessageLogEnt. Accessors copy values in and out without any
 * checks.
 */
package net.valmetec.lockcontacts.entities;

public class CallLogEnt
{
	private int Id;
	private int contact_Number_info_id;
	private String CallType;
	private String SimType;
	private String NetworkType;
	private String Recorded_Calls;
	private String CreateDate;
	private String CreateTime;
	/**
	 * An int flag rather than a boolean, so any value can be stored.
	 */
	private int IsLogHide;
	private String CallLogFilePath;
	/**
	 * Name, Number and contactPhotoPath describe the contact rather than the call itself.
	 */
	private String Name;
	private String Number;
	private String contactPhotoPath;
	/**
	 * A plain boolean that is false on every new instance until setFileCheck is called.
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

	public String getCallType()
	{
		return CallType;
	}

	public void setCallType(String CallType)
	{
		this.CallType = CallType;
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

	public String getRecorded_Calls()
	{
		return Recorded_Calls;
	}

	public void setRecorded_Calls(String Recorded_Calls)
	{
		this.Recorded_Calls = Recorded_Calls;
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

	public int getIsLogHide()
	{
		return IsLogHide;
	}

	public void setIsLogHide(int IsLogHide)
	{
		this.IsLogHide = IsLogHide;
	}

	public String getCallLogFilePath()
	{
		return CallLogFilePath;
	}

	public void setCallLogFilePath(String CallLogFilePath)
	{
		this.CallLogFilePath = CallLogFilePath;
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

	public boolean getFileCheck()
	{
		return FileCheck;
	}

	public void setFileCheck(boolean FileCheck)
	{
		this.FileCheck = FileCheck;
	}
}
