/*
 * Shows one contact's message thread and sends replies from it. The contact comes from
 * MessagesLogAllMessages.allMessagesContactID. BindContact loads its rows into static views, so
 * the incoming-SMS receiver can also rebind the open screen. A reply is first saved as an outgoing
 * row with status Sending and appended to Common.messageLogEntList; then MessageSendingService is
 * started. Navigation that stays inside the app clears Common.IsAppDeactive before leaving.
 * onPause with the flag still set sends the user to LoginActivity when a login type is configured,
 * and onResume sets the flag again.
 */
package net.valmetec.lockcontacts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.Utilities.Utilites;
import net.valmetec.lockcontacts.adpaters.MessagesDetailAdapter;
import net.valmetec.lockcontacts.db.dal.MessageLogInfoDAL;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class MessageDetailsActivity extends Activity
{
    /**
     * Views and rows are static so the static BindContact can reach them from outside this
     * activity; they point at the most recently created instance.
     */
    static ListView contactMessageDetail;
    static TextView lblMessageContactName;
    static TextView lblMessageContactNumber;
    static TextView lblMessageCounter;
    static EditText txtMessage;
    static int messageContactID = 0;
    static ArrayList<MessageLogEnt> messageLogEntList;
    static MessagesDetailAdapter messagesDetailAdapter;
    /**
     * Row count of the loaded thread, also used as the scroll target after binding.
     */
    static int counter = 0;
    String sms;
    String ContactphoneNumber = "";
    MessageLogEnt messageLogEnt;
    TelephonyManager telephonyManager;
    /**
     * Set before a send or before opening the delete screen; SaveMessageToDB rebinds the thread
     * only when it is true.
     */
    public static boolean isMessageDetailActivity = false;

    public static boolean isContactAlreadyAdded = false;
    String myPackageName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedetailactivity);
        // While true, leaving this screen other than through in-app navigation locks the app in
        // onPause.
        Common.IsAppDeactive = true;
        Common.IsMessageDetailActivity = true;

        // Hands this activity and a new SentSMSReceiver to MessageSendActivity's static fields.
        MessageSendActivity.con = this;
        MessageSendActivity.sendBroadcastReceiver = new SentSMSReceiver();

        this.myPackageName = getPackageName();
        contactMessageDetail = (ListView) findViewById(R.id.contactMessageDetail);
        lblMessageContactName = (TextView) findViewById(R.id.lblMessageContactName);
        lblMessageContactNumber = (TextView) findViewById(R.id.lblMessageContactNumber);
        lblMessageCounter = (TextView) findViewById(R.id.lblMessageCounter);
        txtMessage = (EditText) findViewById(R.id.txtMessage);

        // No outgoing messages are queued, so the sending service is stopped.
        if (Common.messageLogEntList.isEmpty())
        {
            stopService(new Intent(MessageDetailsActivity.this, MessageSendingService.class));
        }
        contactMessageDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                isMessageDetailActivity = true;
                // Stores the row id and position in Common for the delete screen. BindContact
                // reads the position back to restore the scroll when IsDeleteMessageLog is set.
                Common.MessageLogId = MessageDetailsActivity.messageLogEntList.get(position).getId();
                Common.Contact_Postion = position;
                // Opening the delete screen is in-app navigation, so onPause must not lock.
                Common.IsAppDeactive = false;
                Intent intent = new Intent(MessageDetailsActivity.this, DeleteSelectedMessagesActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                return true;
            }
        });

        BindContact(MessageDetailsActivity.this);
    }

    /**
     * Loads only when allMessagesContactID > 0. Otherwise the list stays empty and no view is
     * touched. The views are updated through the list view's own queue, so a receiver's context
     * will do.
     */
    public static void BindContact(Context context)
    {
        messageLogEntList = new ArrayList<MessageLogEnt>();
        messageLogEntList.clear();

        MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
        messageLogInfoDAL.open();

        if (MessagesLogAllMessages.allMessagesContactID > 0)
        {
            messageContactID = MessagesLogAllMessages.allMessagesContactID;
            messageLogEntList = messageLogInfoDAL.GetContactMessagesInfo(messageContactID);
            // The loaded thread is also published through Common.messageLogEntListDetailMessages.
            Common.messageLogEntListDetailMessages = messageLogEntList;

            contactMessageDetail.post(new Runnable()
            {

                @Override
                public void run()
                {

                    // Header text is taken from the first row and is set only when that row has a
                    // number.
                    if (messageLogEntList.get(0).getNumber() != null)
                    {
                        lblMessageContactName.setText(messageLogEntList.get(0).getName());
                        lblMessageContactNumber.setText(messageLogEntList.get(0).getNumber());
                        // For example, 12 rows show "( 12 )".
                        counter = messageLogEntList.size();
                        lblMessageCounter.setText("( " + Integer.toString(counter) + " )");
                    }
                    txtMessage.setText("");
                    messagesDetailAdapter = new MessagesDetailAdapter(context, android.R.layout.simple_list_item_1, messageLogEntList);
                    contactMessageDetail.setAdapter(messagesDetailAdapter);
                    
                    // Selecting position counter, one past the last index, places the list at its
                    // end.
                    contactMessageDetail.setSelection(counter);
                    contactMessageDetail.smoothScrollToPosition(counter);
                    // After a delete, the list returns to the position saved at long click
                    // instead.
                    if(Common.IsDeleteMessageLog)
                    {
                    	contactMessageDetail.setSelection(Common.Contact_Postion);
                        contactMessageDetail.smoothScrollToPosition(Common.Contact_Postion);
                    }

                }
            });
        }
        // The DAL is closed right after the query, before the posted runnable runs; the runnable
        // only reads the list that is already loaded.
        messageLogInfoDAL.close();
        // Set again outside the runnable so counter is current at once; with no contact selected
        // it is 0.
        counter = messageLogEntList.size();

    }

    /**
     * Layout back button: returns to MessagesActivity, clearing activities above it. Resetting
     * allMessagesContactID to -1 means the receiver no longer stores incoming messages as read for
     * this thread, and BindContact loads nothing. The reset still runs after finish, which only
     * schedules the close.
     */
    public void MessageDetailBackKey(View v)
    {
        Common.IsAppDeactive = false;
        Common.messageLogEntListDetailMessages.clear();
        Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Common.IsMessageDetailActivity = true;
        finish();

        MessagesLogAllMessages.allMessagesContactID = -1;

    }

    // for send button click
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void MessageDetailSendingButton(View v)
    {
        // Called before the limit checks that read Common.NumberOfAllMessages.
        FeatureLimitionMethods.NumberOfAllMessages(getApplicationContext());
        
        // Only on the API level equal to Common.Kitkat must the app be the default SMS app before
        // sending. If it is not, the system is asked to switch, and nothing is sent on this tap.
        if(Build.VERSION.SDK_INT == Common.Kitkat)
        {
        	if (!myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(this)))
        	{
        		// The system prompt is not leaving the app: onPause must not lock
        		Common.IsAppDeactive = false;
        		Intent Messageintent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        		Messageintent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);
        		startActivity(Messageintent);
        	}
        	else if(Common.IsAppFree)
        	{
        		// Free version: a message is sent only while the total count is below the limit;
        		// otherwise the limit dialog is shown. Empty text is ignored in every branch.
        		if(Common.NumberOfAllMessages < Common.MaximumMessagesLimit)
        		{
        	        if (txtMessage.getText().length() > 0)
        	        {
        	            SendMessage();
        	        }
        		}
        		else
        		{
        			MessageSendActivity.ShowMessageLimitExceedDialog(MessageDetailsActivity.this);
        		}
        	}
        	else
        	{
        		 if (txtMessage.getText().length() > 0)
 	            {
 	                SendMessage();
 	            }
        	}
        	
        }
        else if(Common.IsAppFree)
        {
        	if(Common.NumberOfAllMessages < Common.MaximumMessagesLimit)
        	{
        		 if (txtMessage.getText().length() > 0)
        	        {
        	            SendMessage();
        	        }
        	}
        	else
        	{
        		MessageSendActivity.ShowMessageLimitExceedDialog(MessageDetailsActivity.this);
        	}
        }
        else
        {
        	 if (txtMessage.getText().length() > 0)
	            {
	                SendMessage();
	            }
        }

    }

    /**
     * Reads the text and saves the outgoing row, which also queues it; only then is
     * MessageSendingService started.
     */
    public void SendMessage()
    {
        MessageSendActivity.con = this;
        sms = txtMessage.getText().toString();
        isMessageDetailActivity = true;
        // With nothing queued yet, SentSMSReceiver.isMessageSent is set to true before this
        // message is added.
        if (Common.messageLogEntList.size() == 0 || Common.messageLogEntList.isEmpty())
        {
            SentSMSReceiver.isMessageSent = true;
        }

        // Contact id, name and number come from the first row of the open thread.
        SaveMessageToDB(sms, messageLogEntList.get(0).getcontact_Number_info_id(), messageLogEntList.get(0).getName(), messageLogEntList.get(0).getNumber());
        startService(new Intent(MessageDetailsActivity.this, MessageSendingService.class));
    }

    /**
     * Stores an outgoing row as read, with status Sending and an empty SIM type. The path uses the
     * time with spaces and colons removed, as the receiver does. After the insert,
     * GetLastMessageId supplies the new row id, so the queued entity carries its row id. The text
     * box is cleared and the thread rebound before the entity is queued.
     */
    public void SaveMessageToDB(String sms, int ContactNumInfoID, String name, String number)
    {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String getCurrentDate = Utilites.GetDate();
        String getCurrentTime = Utilites.Gettime();

        messageLogEnt = new MessageLogEnt();

        MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(this.getApplicationContext());
        messageLogInfoDAL.open();
        messageLogEnt.setcontact_Number_info_id(ContactNumInfoID);
        messageLogEnt.setMessage(sms);
        messageLogEnt.setNetworkType(telephonyManager.getNetworkOperatorName());
        messageLogEnt.setSimType("");
        messageLogEnt.setSmsType("Outgoing");
        messageLogEnt.setCreateDate(getCurrentDate);
        messageLogEnt.setCreateTime(getCurrentTime);
        messageLogEnt.setNumber(number);
        messageLogEnt.setName(name);
        messageLogEnt.setIsMessageRead(1);
        messageLogEnt.setMessage_Status(Common.MessageStatus.Sending.toString());

        getCurrentTime = getCurrentTime.replace(" ", "").replace(":", "");
        messageLogEnt.setMessageFilePath(Common.StoragePath + name + "/" + number + "/" + Common.SMS + "Message" + "_" + getCurrentDate + "_" + getCurrentTime + ".txt");

        messageLogInfoDAL.AddMessage(messageLogEnt);
        messageLogEnt.setId(messageLogInfoDAL.GetLastMessageId());

        messageLogInfoDAL.close();
        txtMessage.setText("");
        if (isMessageDetailActivity)
        {
            BindContact(MessageDetailsActivity.this);
        }
        // Queued last, after the thread already shows the new row.
        Common.messageLogEntList.add(messageLogEnt);

    }

    /**
     * Calls the number from the first row of the open thread through CallLogAllCalls, setting
     * isContactAlreadyAdded first.
     */
    public void PhoneCallToContact(View v)
    {
        CallLogAllCalls callLogAllCalls = CallLogAllCalls.getInstance();
        ContactphoneNumber = messageLogEntList.get(0).getNumber();
        isContactAlreadyAdded = true;
        callLogAllCalls.PhoneCall(ContactphoneNumber,MessageDetailsActivity.this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The receiver's notification method reads this flag.
        Common.isAppOpen = false;
        SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
        String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
        // Only an exit not marked as in-app navigation locks; when the login type is None, nothing
        // happens.
        if(Common.IsAppDeactive)
        {
        	 Common.CurrentActivity=this;
        if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
        {
        	
        	// In stealth mode the screen only finishes, without showing the login screen.
        	if(!Common.IsStealthModeOn)
        	{
        		 Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                 startActivity(intent);
        	}
            finish();
        }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The receiver's notification method reads this flag.
        Common.isAppOpen = true;
        // Back on screen (also from the default-app prompt): leaving locks again
        Common.IsAppDeactive = true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Hardware back does the same as MessageDetailBackKey, but resets allMessagesContactID
        // before starting MessagesActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Common.messageLogEntListDetailMessages.clear();
            MessagesLogAllMessages.allMessagesContactID = -1;
            Common.IsAppDeactive = false;
            Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Common.IsMessageDetailActivity = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
