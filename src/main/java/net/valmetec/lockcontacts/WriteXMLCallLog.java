/*
 * Writes one CallLogEnt as an XML document at the path the entity holds, creating missing parent
 * directories first. Null string fields are replaced with empty strings on the entity itself. The
 * fields are then written as child elements of root/CallLogInfo in a fixed order, with integer
 * fields as decimal text. Errors while opening the output go to the caller.
 */
package net.valmetec.lockcontacts;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.lockcontacts.entities.CallLogEnt;

import org.xmlpull.v1.XmlSerializer;

public class WriteXMLCallLog {
	public static void WriteCallLog(CallLogEnt callLogEnt)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// A path with no parent makes getParent return null, and this File constructor then throws
		// NullPointerException.
		File desfile = new File((new File(callLogEnt.getCallLogFilePath())).getParent());
		File newxmlfile = new File(callLogEnt.getCallLogFilePath());
		try {
			// Failures here are only logged; if the file still cannot be opened, the
			// FileOutputStream below throws FileNotFoundException to the caller.
			if (!desfile.exists()) {
				desfile.mkdirs();

			}
			if (!newxmlfile.exists()) {
				newxmlfile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("IOException", "Exception in create new File(");
		}
		FileOutputStream fileos = null;
		try {
			// Opened without append, so an existing file is truncated and ends up holding only
			// this entry.
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.toString());
			// Nothing to write to: the caller gets the real cause
			throw e;
		}

		// The defaults change the caller's object, which afterwards holds "" instead of null.
		if (callLogEnt.getRecorded_Calls() == null) {
			callLogEnt.setRecorded_Calls("");
		}
		if (callLogEnt.getCallType() == null) {
			callLogEnt.setCallType("");
		}
		if (callLogEnt.getSimType() == null) {
			callLogEnt.setSimType("");
		}
		if (callLogEnt.getNetworkType() == null) {
			callLogEnt.setNetworkType("");
		}
		if (callLogEnt.getCreateDate() == null) {
			callLogEnt.setCreateDate("");
		}
		if (callLogEnt.getCreateTime() == null) {
			callLogEnt.setCreateTime("");
		}

		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fileos, "UTF-8");
		serializer.startDocument(null, true);
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "root");
		serializer.startTag(null, "CallLogInfo");
		serializer.startTag(null, "Contact_Number_info_id");
		// Integers become decimal text; for example, an id of 12 is written as "12".
		serializer.text(Integer.toString(callLogEnt.getcontact_Number_info_id()));
		serializer.endTag(null, "Contact_Number_info_id");
		serializer.startTag(null, "Call_Type");
		serializer.text(callLogEnt.getCallType());
		serializer.endTag(null, "Call_Type");
		serializer.startTag(null, "Sim_Type");
		serializer.text(callLogEnt.getSimType());
		serializer.endTag(null, "Sim_Type");
		serializer.startTag(null, "Recorded_Calls");
		serializer.text(callLogEnt.getRecorded_Calls());
		serializer.endTag(null, "Recorded_Calls");
		serializer.startTag(null, "Network_Type");
		serializer.text(callLogEnt.getNetworkType());
		serializer.endTag(null, "Network_Type");
		serializer.startTag(null, "CreatedTime");
		serializer.text(callLogEnt.getCreateTime());
		serializer.endTag(null, "CreatedTime");
		serializer.startTag(null, "CreatedDate");
		serializer.text(callLogEnt.getCreateDate());
		serializer.endTag(null, "CreatedDate");
		serializer.startTag(null, "Log_Hide");
		serializer.text(Integer.toString(callLogEnt.getIsLogHide()));
		serializer.endTag(null, "Log_Hide");
		serializer.endTag(null, "CallLogInfo");
		serializer.endTag(null, "root");
		serializer.endDocument();
		serializer.flush();
		// Runs only when every serializer call succeeded.
		fileos.close();
	}

}
