/*
 * Saves one MessageLogEnt as its own small XML file at the path the entity carries. The single
 * method makes sure the folder and file exist, opens the file for writing, and fills null text
 * fields with empty strings. It then writes a root element holding one MessageInfo element with
 * seven child values.
 */
package net.valmetec.lockcontacts;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.lockcontacts.entities.MessageLogEnt;

import org.xmlpull.v1.XmlSerializer;

public class WriteXMLSMSLog
{
	public static void WriteSMSLog(MessageLogEnt messageLogEnt) throws IllegalArgumentException, IllegalStateException, IOException
	{
		
		FileOutputStream fileos = null;
		// Parent folder of the target path, created below if missing so the file can be made
		// inside it.
		File desfile = new File(new File(messageLogEnt.getMessageFilePath()).getParent());
				File newxmlfile = new File(messageLogEnt.getMessageFilePath());
		try
		{
			if(!desfile.exists())
			{
				desfile.mkdirs();
			}
			if(!newxmlfile.exists())
			{
				newxmlfile.createNewFile();
			}
		}
		catch(IOException e)
		{

			// A creation failure is only logged; the FileOutputStream call below then decides
			// whether writing can go ahead.
			Log.e("IOException", "Exception in create new File(");
		}
		try
		{
			// Opening without append truncates an existing file, so each call replaces the file's
			// previous contents.
			fileos = new FileOutputStream(newxmlfile);
		}
		catch(FileNotFoundException e)
		{
			Log.e("FileNotFoundException",e.toString());
			// Nothing to write to: the caller gets the real cause
			throw e;
		}
		// These defaults are written back into the caller's entity, so after the call its null
		// fields read as empty strings.
		if(messageLogEnt.getSmsType()==null)
			messageLogEnt.setSmsType("");
		if(messageLogEnt.getSimType()==null)
			messageLogEnt.setSimType("");
		if(messageLogEnt.getMessage()==null)
			messageLogEnt.setMessage("");	
		if(messageLogEnt.getNetworkType()==null)
			messageLogEnt.setNetworkType("");
		if(messageLogEnt.getCreateDate()==null)
			messageLogEnt.setCreateDate("");
		if(messageLogEnt.getCreateTime()==null)
			messageLogEnt.setCreateTime("");
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fileos, "UTF-8");
		serializer.startDocument(null, true);
		// Turns on indented output for the elements written after this point.
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "root");
		serializer.startTag(null, "MessageInfo");        
		
		serializer.startTag(null, "Contact_Number_info_id");		
		serializer.text(Integer.toString(messageLogEnt.getcontact_Number_info_id()));
		serializer.endTag(null, "Contact_Number_info_id");
		
		serializer.startTag(null, "Sms_Type");		
		serializer.text(messageLogEnt.getSmsType());
		serializer.endTag(null, "Sms_Type");

		serializer.startTag(null, "Sim_Type");		
		serializer.text(messageLogEnt.getSimType());
		serializer.endTag(null, "Sim_Type");

		serializer.startTag(null, "Message");		
		serializer.text(messageLogEnt.getMessage());
		serializer.endTag(null, "Message");

		serializer.startTag(null, "Network_Type");		
		serializer.text(messageLogEnt.getNetworkType());
		serializer.endTag(null, "Network_Type");

		serializer.startTag(null, "CreatedTime");		
		serializer.text(messageLogEnt.getCreateTime());
		serializer.endTag(null, "CreatedTime");
		
		serializer.startTag(null, "CreatedDate");		
		serializer.text(messageLogEnt.getCreateDate());
		serializer.endTag(null, "CreatedDate");		

		serializer.endTag(null, "MessageInfo");        		
		serializer.endTag(null, "root");		
		serializer.endDocument();		
		// Flushed before closing so buffered serializer output reaches the file.
		serializer.flush();
		fileos.close();
		
		
	}
}
