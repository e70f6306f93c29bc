/*
 * Counts the stored message log entries and recorded calls and puts the totals in
 * Common.NumberOfAllMessages and Common.NumberOfAllRecordedCalls. Each method opens its DAL, loads
 * the full list, closes the DAL, and keeps only the list's size.
 */
package net.valmetec.lockcontacts;

import android.content.Context;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.db.dal.CallLogInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class FeatureLimitionMethods {

	public static void NumberOfAllMessages(Context context)
	{
		// This empty list is replaced by the DAL result; only its size is kept.
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>(); 		
		// Message log Information
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL.GetNumberOfMessages();
		messageLogInfoDAL.close();
		
		Common.NumberOfAllMessages = messageLogEntList.size();
	}
	
	public static void NumberOfAllRecordedCalls(Context context)
	{
		ArrayList<CallLogEnt> callLogEntList = new ArrayList<CallLogEnt>(); 			
		// Call log Information
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(context);
		callLogInfoDAL.open();
		callLogEntList = callLogInfoDAL.GetNumberOfAllRecordedCalls();
		callLogInfoDAL.close();
		
		
		// Keeps only the size; the loaded call entries are dropped when the method returns.
		Common.NumberOfAllRecordedCalls = callLogEntList.size();
		
	}
}
