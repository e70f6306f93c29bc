/*
 * Holds process-wide state shared by the app's screens as public static fields: status flags, tab
 * and record indices, cached entity lists, storage path pieces and one image loader. Any class can
 * read or overwrite these fields, and values last until the process ends, so a flag set by one
 * screen is what the next screen sees. It also defines the phone-type and message-status enums,
 * configures the image loader singleton, deletes a contact's stored rows, and strips punctuation
 * from phone numbers.
 */
package net.valmetec.lockcontacts.Utilities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.lockcontacts.adpaters.ContactsInfoAdapter;
import net.valmetec.lockcontacts.db.dal.ContactInfoDAL;
import net.valmetec.lockcontacts.db.dal.ContactNumberInfoDAL;
import net.valmetec.lockcontacts.entities.CallLogEnt;
import net.valmetec.lockcontacts.entities.ContactInfoEnt;
import net.valmetec.lockcontacts.entities.ContactNumberInfoEnt;
import net.valmetec.lockcontacts.entities.ContactsDataBindEnt;
import net.valmetec.lockcontacts.entities.ImportContactEnt;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class Common 
{
	/**
	 * Screen and mode flags all start false and are set and cleared by other classes, so their
	 * value at any moment depends on which code ran last.
	 */
	public static boolean IsEditContact = false;
	public static boolean IsSearchContact = false;
	public static boolean IsCallLog = false;
	public static boolean IsCallRecorder = false;
	public static boolean IsMessageLog = false;
	public static boolean IsContactActivity = false;
	public static boolean IsAddContact  = false;
	public static boolean IsMessageLogActivityResumed = false;
	public static boolean IsMessageNotification = false;
	public static boolean IsCallLogActivityResumed = false;
	public static boolean IsAddContactFromCallLog = false;
	
	public static boolean isAppOpen = false;
	public static boolean IsAppDeactive = false;
	
	public static boolean isShareContact = false;
	
	public static boolean isKitKatOS = false;
	
	public static boolean IsContactDetailsActivity = false;
	public static boolean IsMessageDetailActivity = false;
	
	public static boolean Isfreshlogin = false;
	
	public static boolean IsImportContact = false;
	public static boolean IsImportPhoneContact = false;
	
	public static boolean IsDeleteContact = false;
	public static boolean IsDeleteCallLog = false;
	public static boolean IsDeleteMessageLog = false;
	
	public static boolean IsCallMissed = false;
	
	public static boolean IsMainFeatureActivity = false;
	public static boolean IsMessageActivity = false;
	public static boolean IsIncomingCallMainFeatureActivity = false;
	
	public static boolean IsStealthModeOn = false;
	
	public static int loginCount = 0;
	
	public static boolean IsRateDialogShowing = false;
	
	/**
	 * 19 is the Android API level of KitKat.
	 */
	public static int Kitkat = 19;
	
	/**
	 * Selected tab positions and ids of the record currently being worked on;
	 * CallLogActionTabIndex alone starts at -1 rather than 0.
	 */
	public static int ActionTabIndex = 0;
	public static int CallLogActionTabIndex = -1;
	public static int MessageLogActionTabIndex = 0;
	public static int ContactHistoryActionTabIndex = 0;
	public static int ISBlocked = 0;
	public static int Contact_ID = 0;
	public static int ContactNumberInfoId = 0;
	public static int CallLogId = 0;
	public static int MessageLogId = 0;
	public static int Contact_Postion = 0;
	
	public static int NumberOfAllMessages = 0;
	public static int NumberOfAllRecordedCalls = 0;
	
	public static boolean IsAppFree = false;
	public static int MaximumMessagesLimit = 500;
	public static int MaximumRecordedCallsLimit = 500;
	
	/**
	 * Same singleton that initImageLoader configures; initImageLoader has to run before images are
	 * displayed through it, since the library rejects display calls on a loader that has not been
	 * initialised.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public static ContactsInfoAdapter adapter;

	/**
	 * Shared list caches: the ones created here start empty, and the ones set to null stay null
	 * until other code assigns them, so readers must allow for both.
	 */
	public static ArrayList<ContactsDataBindEnt> contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
	public static ArrayList<ContactsDataBindEnt> allContactsDataBindEntList = null;
	public static ArrayList<ContactsDataBindEnt> secureContactsDataBindEntList = null;
	public static ArrayList<ContactsDataBindEnt> blockContactsDataBindEntList = null;
	
	public static ArrayList<ContactInfoEnt> filteredResults = null;
	
	public static ArrayList<CallLogEnt> ContactCallLogHistoryList = null;
	public static ArrayList<ContactNumberInfoEnt> contactNumberInfoList = new ArrayList<ContactNumberInfoEnt>();
	public static ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
	
	public static ArrayList<ContactNumberInfoEnt> contactNumberInfoListUnHideContact = new ArrayList<ContactNumberInfoEnt>();
	
	public static ArrayList<CallLogEnt> allCallDataBindEntList = null;
	public static ArrayList<CallLogEnt> IncomingCallDataBindEntList = null;
	public static ArrayList<CallLogEnt> MissedCallDataBindEntList = null;
	public static ArrayList<CallLogEnt> OutgoingCallDataBindEntList = null;
	
	public static ArrayList<MessageLogEnt> messageLogEntListDetailMessages = null;
	
	public static ArrayList<ImportContactEnt> importContactEntList = new ArrayList<ImportContactEnt>();
	
	public static Uri contactUri;
	
	public static String AppName = "/SecureCallAndSMS/";
	/**
	 * Evaluated once when the class loads: the external storage root, then /data, then AppName,
	 * giving a path ending in /data/SecureCallAndSMS/.
	 */
	public static String StoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data" + AppName;
	
	public static String SMS = "/SMS/";
	public static String CallLog = "/CallLog/";
	public static String Recording = "/Recording/";
	public static String HackAttempts = "/HackAttempts/";
	
	public static boolean WhatsNew = false;
	
	public static Activity CurrentActivity = null;
	
    public static enum PhoneType 
    {
    	Mobile,Home, Work,Other
    }
    
    public static enum MessageStatus 
    {
    	Sending,Sent,NotSent
    }
    
    /**
     * Must run before any adapter, such as CallLogAdapter, displays images through
     * Common.imageLoader.
     */
    public static void initImageLoader(Context context) 
    {
        // Loader threads run two steps below normal priority, only one size of each image is kept
        // in memory, disc cache files are named by the MD5 of the image URI, and queued loads run
        // first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        
        ImageLoader.getInstance().init(config);
    }
    
    /**
     * Removes a contact's stored data by id: first its phone-number rows via ContactNumberInfoDAL,
     * then its row via ContactInfoDAL, with each DAL opened and closed around its single call.
     */
    public static void Delete(Context context, int ContactsId) throws IOException
    {
    	ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(context);
    	contactNumberInfoDAL.open();
    	contactNumberInfoDAL.DeleteContactPhoneInfo(ContactsId);
    	contactNumberInfoDAL.close();

		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context);
		contactInfoDAL.open();
		contactInfoDAL.DeleteContactPhoneInfo(ContactsId);
		contactInfoDAL.close();
    }
    
    /**
     * Removes spaces and each listed punctuation character, while letters and all other characters
     * are kept; for example "+12 (34) 56-78" becomes "12345678".
     */
    public static String PhoneNumberInvalidWords(String phoneNumber)
    {
    	return phoneNumber.replace(" ", "").replace("(", "").replace(")", "").replace("/", "").replace(":", "").replace("+", "").replace("-", "").replace("$", "").replace("!", "").replace(",", "").replace(".", "").replace(";", "").replace("?", "").replace("*", "").replace("'", "").replace("#", "");
    }
}
