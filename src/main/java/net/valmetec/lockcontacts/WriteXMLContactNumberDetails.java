/*
 * Creates the target folder and file when they are missing, then streams the entity through an
 * Android XmlSerializer into root/ContactNumberDetailsInfo, with one child element per field. A
 * failure to create the folder or file is only logged, and the method goes on to open the output
 * stream; if opening the stream fails, that exception is rethrown to the caller. Null text fields
 * are replaced by empty strings in the entity itself before writing, so the caller's object
 * changes too.
 */
package net.valmetec.lockcontacts;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes one ContactNumberInfoEnt as a single-record XML file at the entity's own path.
 */
public class WriteXMLContactNumberDetails {

	public static void WriteContactNumberDetails(ContactNumberInfoEnt contactNumberInfoEnt)
			throws IllegalArgumentException, IllegalStateException, IOException
	{
		// The parent folder of the target path; mkdirs creates every missing level of it.
		File desfile = new File((new File(contactNumberInfoEnt.getContactNumberDetailsFilePath())).getParent());
		File newxmlfile = new File(contactNumberInfoEnt.getContactNumberDetailsFilePath());
		try {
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
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.toString());
			// Nothing to write to: the caller gets the real cause
			throw e;
		}

		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fileos, "UTF-8");
		// Writes the XML declaration with UTF-8 encoding and standalone set to true.
		serializer.startDocument(null, true);
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "root");
		serializer.startTag(null, "ContactNumberDetailsInfo");

		// The serializer writes these values as element text, so a null field is turned into an
		// empty string here and an empty element is written for it instead.
		if (contactNumberInfoEnt.getNumber() == null) {
			contactNumberInfoEnt.setNumber("");
		}
		if (contactNumberInfoEnt.getOrignalNumber() == null) {
			contactNumberInfoEnt.setOrignalNumber("");
		}
		if (contactNumberInfoEnt.getContact_Category() == null) {
			contactNumberInfoEnt.setContact_Category("");
		}

		serializer.startTag(null, "ContactInfoId");
		serializer.text(Integer.toString(contactNumberInfoEnt.getcontact_info_id()));
		serializer.endTag(null, "ContactInfoId");
		serializer.startTag(null, "Number");
		serializer.text(contactNumberInfoEnt.getNumber());
		serializer.endTag(null, "Number");
		serializer.startTag(null, "OrignalNumber");
		serializer.text(contactNumberInfoEnt.getOrignalNumber());
		serializer.endTag(null, "OrignalNumber");
		serializer.startTag(null, "ContactCategory");
		serializer.text(contactNumberInfoEnt.getContact_Category());
		serializer.endTag(null, "ContactCategory");

		serializer.endTag(null, "ContactNumberDetailsInfo");
		serializer.endTag(null, "root");
		serializer.endDocument();
		// Pushes any buffered output into the file before the stream is closed.
		serializer.flush();
		fileos.close();
	}
}
