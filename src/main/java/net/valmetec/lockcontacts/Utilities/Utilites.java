package net.valmetec.lockcontacts.Utilities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.valmetec.lockcontacts.CallLogBroadCast;
import net.valmetec.lockcontacts.MainFeatureActivity;
import net.valmetec.lockcontacts.R;
import net.valmetec.lockcontacts.WriteXMLSMSLog;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;
import net.valmetec.lockcontacts.entities.ImportContactEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;
import net.valmetec.lockcontacts.telephony.ITelephony;
import net.valmetec.lockcontacts.telephony.TelephonyControl;

public class Utilites
{
	public static Context context;
	public static boolean isDialogShowing = false;

	static final String DateFormat = "yyyy-MM-dd";
	static final String TimeFormat = "hh:mm a";

	public static String GetDate()
	{
		return new SimpleDateFormat(DateFormat, Locale.US).format(new Date());
	}

	public static String Gettime()
	{
		return new SimpleDateFormat(TimeFormat, Locale.US).format(new Date());
	}

	/**
	 * Equal once cleaned, or one ends with the other (a stored number without its country code).
	 */
	public static boolean IsSameNumber(String cleanNumber, String otherNumber)
	{
		String cleanOther = Common.PhoneNumberInvalidWords(otherNumber);
		return cleanNumber.length() > 0 && cleanOther.length() > 0
				&& (cleanNumber.endsWith(cleanOther) || cleanOther.endsWith(cleanNumber));
	}

	/**
	 * The stored number matching the given one, or an empty entity (Number null) when none does.
	 */
	public static ContactNumberInfoEnt GetContactNumberAfterCompare(String number, Context context)
	{
		ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
		String cleanNumber = Common.PhoneNumberInvalidWords(number);

		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context);
		contactInfoDAL.open();
		ArrayList<ContactsDataBindEnt> contactsDataBindEntList = contactInfoDAL.GetAllContactDetail();
		contactInfoDAL.close();

		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList)
		{
			if (IsSameNumber(cleanNumber, contactsDataBindEnt.getNumber()))
			{
				ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(context);
				contactNumberInfoDAL.open();
				for (ContactNumberInfoEnt numberInfoEnt : contactNumberInfoDAL.GetContactNumberInfo(contactsDataBindEnt.getContactId()))
				{
					if (numberInfoEnt.getId() == contactsDataBindEnt.getContactNumberId())
					{
						contactNumberInfoEnt = numberInfoEnt;
					}
				}
				contactNumberInfoDAL.close();
				break;
			}
		}
		return contactNumberInfoEnt;
	}

	/**
	 * Fills Common.importContactEntList with the phone's contacts that have a number, on a worker
	 * thread, then clears Common.Isfreshlogin.
	 */
	public static void LoadImportContacts(final Context context)
	{
		new Thread() {
			public void run() {
				ArrayList<ImportContactEnt> importContactEntList = new ArrayList<ImportContactEnt>();
				ContentResolver contentResolver = context.getContentResolver();
				Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
						ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[] { "1" },
						ContactsContract.Contacts.DISPLAY_NAME + " ASC");
				while (cursor.moveToNext())
				{
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					ImportContactEnt importContactEnt = new ImportContactEnt();
					importContactEnt.setContactId(Integer.parseInt(contactId));
					importContactEnt.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

					ArrayList<ContactNumberInfoEnt> contactNumberInfolist = new ArrayList<ContactNumberInfoEnt>();
					Cursor phoneCursor = contentResolver.query(Phone.CONTENT_URI, null,
							Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
					while (phoneCursor.moveToNext())
					{
						String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
						ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
						contactNumberInfoEnt.setOrignalNumber(phoneNumber);
						contactNumberInfoEnt.setNumber(Common.PhoneNumberInvalidWords(phoneNumber));
						contactNumberInfolist.add(contactNumberInfoEnt);
					}
					phoneCursor.close();
					importContactEnt.setContactNumberInfo(contactNumberInfolist);

					Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
					importContactEnt.setcontactPhotoUri(Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString());
					InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);
					if (photoStream != null)
					{
						importContactEnt.setcontactPhotoBitmap(BitmapFactory.decodeStream(photoStream));
						try
						{
							photoStream.close();
						}
						catch (IOException e)
						{
							Log.e("Utilites.LoadImportContacts", e.toString());
						}
					}
					importContactEnt.setFileCheck(false);
					importContactEntList.add(importContactEnt);
				}
				cursor.close();

				Common.importContactEntList.clear();
				Common.importContactEntList.addAll(importContactEntList);
				Common.Isfreshlogin = false;
			}
		}.start();
	}

	/**
	 * Reads the vCard at Common.contactUri into Common.importContactEntList: one entry per card,
	 * with its name (FN, else N), numbers (TEL) and first email (EMAIL).
	 */
	public static void BindContact()
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getContentResolver().openInputStream(Common.contactUri), "UTF-8"));
			ImportContactEnt importContactEnt = null;
			ArrayList<ContactNumberInfoEnt> contactNumberInfolist = null;
			String line;
			while ((line = reader.readLine()) != null)
			{
				int colon = line.indexOf(':');
				if (colon < 0)
				{
					continue;
				}
				// "item1.TEL;TYPE=CELL" gives the property TEL with its parameters.
				String head = line.substring(0, colon).toUpperCase(Locale.US);
				String property = head.split(";")[0];
				property = property.substring(property.lastIndexOf('.') + 1);
				String value = line.substring(colon + 1).trim();

				if (property.equals("BEGIN"))
				{
					importContactEnt = new ImportContactEnt();
					contactNumberInfolist = new ArrayList<ContactNumberInfoEnt>();
					importContactEnt.setContactNumberInfo(contactNumberInfolist);
					importContactEnt.setFileCheck(false);
				}
				else if (property.equals("END"))
				{
					Common.importContactEntList.add(importContactEnt);
				}
				else if (property.equals("FN"))
				{
					importContactEnt.setName(value);
				}
				else if (property.equals("N") && importContactEnt.getName() == null)
				{
					// Family;Given;Middle;Prefix;Suffix
					String[] names = (value + ";").split(";", -1);
					importContactEnt.setName((names[1] + " " + names[0]).trim());
				}
				else if (property.equals("TEL"))
				{
					ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
					contactNumberInfoEnt.setOrignalNumber(value);
					contactNumberInfoEnt.setNumber(Common.PhoneNumberInvalidWords(value));
					if (head.contains("CELL"))
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Mobile.toString());
					else if (head.contains("HOME"))
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Home.toString());
					else if (head.contains("WORK"))
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Work.toString());
					else
						contactNumberInfoEnt.setContact_Category(Common.PhoneType.Other.toString());
					contactNumberInfolist.add(contactNumberInfoEnt);
				}
				else if (property.equals("EMAIL") && importContactEnt.getEmailAddres() == null)
				{
					importContactEnt.setEmailAddres(value);
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			Log.e("Utilites.BindContact", e.toString());
		}
	}

	/**
	 * Plays a recording in a small dialog showing the name and number; Stop, the end of the
	 * recording or closing the dialog stops it.
	 */
	public void PlaySong(String path, Context context, String name, String number)
	{
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.play_song_dialog);
		((TextView) dialog.findViewById(R.id.lblPlaySongName)).setText(name);
		((TextView) dialog.findViewById(R.id.lblPlaySongNumber)).setText(number);

		final MediaPlayer mediaPlayer = new MediaPlayer();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mediaPlayer.release();
				isDialogShowing = false;
			}
		});
		dialog.findViewById(R.id.btnStopSong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				dialog.dismiss();
			}
		});

		isDialogShowing = true;
		dialog.show();
		try
		{
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (IOException e)
		{
			Log.e("Utilites.PlaySong", e.toString());
			Toast.makeText(context, R.string.play_song_error, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}
	}

	/**
	 * Ends the current call; a missed (still ringing) call is silenced first.
	 */
	public static void EndCall(String callType)
	{
		ITelephony telephony = new TelephonyControl(CallLogBroadCast.DataBaseContext);
		if ("Missed".equals(callType))
		{
			telephony.silenceRinger();
		}
		telephony.endCall();
	}

	/**
	 * Shows the unread count on MainFeatureActivity's badge while that screen exists (created and
	 * not yet destroyed), so a paused screen shows it when it comes back.
	 */
	public static void MessageCounterUpdate(int count)
	{
		if (Common.IsIncomingCallMainFeatureActivity)
		{
			if (count > 0)
			{
				MainFeatureActivity.lblMessageNotificationCount.setVisibility(View.VISIBLE);
				MainFeatureActivity.lblMessageNotificationCount.setText(String.valueOf(count));
			}
			else
			{
				MainFeatureActivity.lblMessageNotificationCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Moves the phone's SMS to and from the number into the app's log (unless Common.isKitKatOS,
	 * when the receiver stored it already), then deletes them from the phone.
	 */
	public static void ReadSmsFromInbox(String number, Context context, int contactNumberInfoId, String name, int isMessageRead)
	{
		String cleanNumber = Common.PhoneNumberInvalidWords(number);
		Uri smsUri = Uri.parse("content://sms");
		ContentResolver contentResolver = context.getContentResolver();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<String> smsIds = new ArrayList<String>();

		Cursor cursor = contentResolver.query(smsUri, null, null, null, "date ASC");
		while (cursor.moveToNext())
		{
			String address = cursor.getString(cursor.getColumnIndex("address"));
			if (address == null || !IsSameNumber(cleanNumber, address))
			{
				continue;
			}
			smsIds.add(cursor.getString(cursor.getColumnIndex("_id")));
			if (Common.isKitKatOS)
			{
				continue;
			}

			// Provider type 1 is received; every other type was written on the phone.
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			Date smsDate = new Date(cursor.getLong(cursor.getColumnIndex("date")));
			String date = new SimpleDateFormat(DateFormat, Locale.US).format(smsDate);
			String time = new SimpleDateFormat(TimeFormat, Locale.US).format(smsDate);

			MessageLogEnt messageLogEnt = new MessageLogEnt();
			messageLogEnt.setcontact_Number_info_id(contactNumberInfoId);
			messageLogEnt.setMessage(cursor.getString(cursor.getColumnIndex("body")));
			messageLogEnt.setNetworkType(telephonyManager.getNetworkOperatorName());
			messageLogEnt.setSimType("");
			messageLogEnt.setCreateDate(date);
			messageLogEnt.setCreateTime(time);
			if (type == 1)
			{
				messageLogEnt.setSmsType("Incoming");
				messageLogEnt.setIsMessageRead(isMessageRead);
			}
			else
			{
				messageLogEnt.setSmsType("Outgoing");
				messageLogEnt.setIsMessageRead(1);
				messageLogEnt.setMessage_Status(type == 2 ? Common.MessageStatus.Sent.toString() : Common.MessageStatus.NotSent.toString());
			}
			time = time.replace(" ", "").replace(":", "");
			messageLogEnt.setMessageFilePath(Common.StoragePath + name + "/" + number + "/" + Common.SMS + "Message" + "_" + date + "_" + time + ".txt");

			MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
			messageLogInfoDAL.open();
			messageLogInfoDAL.AddMessage(messageLogEnt);
			messageLogInfoDAL.close();
			try
			{
				WriteXMLSMSLog.WriteSMSLog(messageLogEnt);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		cursor.close();

		for (String smsId : smsIds)
		{
			contentResolver.delete(smsUri, "_id = ?", new String[] { smsId });
		}
	}
}
