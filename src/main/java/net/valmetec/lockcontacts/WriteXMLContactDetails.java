/*
 * Writes one ContactInfoEnt as an XML document at its contact-details path, creating missing
 * parent directories first. After it opens root and ContactDetailsInfo, it replaces null string
 * fields with empty strings on the entity itself. It then writes twelve child elements in a fixed
 * order, with the blocked flag as decimal text. Errors while opening the output go to the caller.
 */
package net.valmetec.lockcontacts;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.lockcontacts.entities.ContactInfoEnt;

import org.xmlpull.v1.XmlSerializer;

public  class WriteXMLContactDetails {

	
	public static void WriteContactDetails(ContactInfoEnt  contactInfoEnt)
			throws IllegalArgumentException, IllegalStateException, IOException
	{
		// getParent returns null for a bare file name, and the File constructor then throws
		// NullPointerException.
		File desfile = new File((new File(contactInfoEnt.getContactDetailsFilePath())).getParent());
		File newxmlfile = new File(contactInfoEnt.getContactDetailsFilePath());
		try {
			// Failures are only logged; the stream below then throws FileNotFoundException if the
			// file still cannot be opened.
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
			// Without append, any earlier content is replaced by this one contact.
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.toString());
			// Nothing to write to: the caller gets the real cause
			throw e;
		}

		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fileos, "UTF-8");
		serializer.startDocument(null, true);
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "root");
		serializer.startTag(null, "ContactDetailsInfo");

		// Defaults are applied after the root tags are open but before any text is written, and
		// they stay on the caller's object as "".
		if (contactInfoEnt.getName() == null) {
			contactInfoEnt.setName("");
		}
		if (contactInfoEnt.getEmailId() == null) {
			contactInfoEnt.setEmailId("");
		}
		if (contactInfoEnt.getcontactPhotoPath() == null) {
			contactInfoEnt.setcontactPhotoPath("");
		}
		
		if (contactInfoEnt.getAddress() == null) {
			contactInfoEnt.setAddress("");
		}
		if (contactInfoEnt.GetPOBox() == null) {
			contactInfoEnt.SetPOBox("");
		}	
		
		if (contactInfoEnt.GetNeighborhood() == null) {
			contactInfoEnt.SetNeighborhood("");
		}
		if (contactInfoEnt.GetCity() == null) {
			contactInfoEnt.SetCity("");
		}	
		if (contactInfoEnt.GetCountry() == null) {
			contactInfoEnt.SetCountry("");
		}
		if (contactInfoEnt.GetZipCode() == null) {
			contactInfoEnt.SetZipCode("");
		}
		if (contactInfoEnt.getStreet() == null) {
			contactInfoEnt.SetStreet("");
		}			
		if (contactInfoEnt.GetState() == null) {
			contactInfoEnt.SetState("");
		}
	     
		serializer.startTag(null, "Name");
		serializer.text(contactInfoEnt.getName());
		serializer.endTag(null, "Name");
		serializer.startTag(null, "Email");
		serializer.text(contactInfoEnt.getEmailId());
		serializer.endTag(null, "Email");		
		serializer.startTag(null, "ContactPhotoPath");
		serializer.text(contactInfoEnt.getcontactPhotoPath());
		serializer.endTag(null, "ContactPhotoPath");
		serializer.startTag(null, "IsBlock");
		// The integer block flag is written as decimal text, for example 1 becomes "1".
		serializer.text(Integer.toString(contactInfoEnt.getIsBlocked()));
		serializer.endTag(null, "IsBlock");
		
		
		serializer.startTag(null, "Address");
		serializer.text(contactInfoEnt.getAddress());
		serializer.endTag(null, "Address");		
		serializer.startTag(null, "POBox");
		serializer.text(contactInfoEnt.GetPOBox());
		serializer.endTag(null, "POBox");
		
		serializer.startTag(null, "Neighborhood");
		serializer.text(contactInfoEnt.GetNeighborhood());
		serializer.endTag(null, "Neighborhood");
		
		serializer.startTag(null, "City");
		serializer.text(contactInfoEnt.GetCity());
		serializer.endTag(null, "City");		
		
		// ZipCode comes before Country in the output, unlike the order of the null checks above;
		// the output order is set only by this sequence of tags.
		serializer.startTag(null, "ZipCode");
		serializer.text(contactInfoEnt.GetZipCode());
		serializer.endTag(null, "ZipCode");
		
		serializer.startTag(null, "Country");
		serializer.text(contactInfoEnt.GetCountry());
		serializer.endTag(null, "Country");
		
		serializer.startTag(null, "Street");
		serializer.text(contactInfoEnt.getStreet());
		serializer.endTag(null, "Street");
		
		serializer.startTag(null, "State");
		serializer.text(contactInfoEnt.GetState());
		serializer.endTag(null, "State");

		serializer.endTag(null, "ContactDetailsInfo");
		serializer.endTag(null, "root");
		serializer.endDocument();
		// Flushing before close pushes any serializer buffer into the stream.
		serializer.flush();
		fileos.close();
		
		
	}
}
