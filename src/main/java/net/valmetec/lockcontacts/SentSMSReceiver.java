/*
 * Records the outcome of each SMS send from a queue kept in Common.messageLogEntList. Each result
 * broadcast unregisters MessageSendActivity.sendBroadcastReceiver, moves the shared static
 * position on by one and stores Sent or NotSent for the entry at that index through
 * MessageSendActivity.UpdateMessageStatus. It then rebinds the contact details screen if one of
 * its flags asks for it. When the position reaches the last index, the queue is cleared and
 * MessageSendingService is stopped. All state is static, so it carries over from one broadcast to
 * the next.
 */
package net.valmetec.lockcontacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import net.valmetec.lockcontacts.Utilities.Common;

public class SentSMSReceiver extends BroadcastReceiver
{
	/**
	 * Status string of the latest result, overwritten on each broadcast.
	 */
	static String MessageStatus="";
	/**
	 * Index of the queue entry last updated. Starting at -1 means the first result moves it to 0,
	 * the first entry; nothing in this class resets it.
	 */
	static int MessagePosition=-1;
	/**
	 * Set true at the end of every onReceive, even when the update inside the branch threw;
	 * volatile, so another thread reading it sees the write.
	 */
	static volatile boolean isMessageSent=false;

	/**
	 * Runs once per result broadcast. Every branch runs the same steps and differs only in the
	 * status string and the log tag.
	 */
	@Override
	public void onReceive(Context context, Intent arg1)
	{
		// Only RESULT_OK records Sent. Every other code, listed or not, records NotSent and moves
		// the position on.
		switch (getResultCode())
		{
		    case Activity.RESULT_OK:
				try
				{
					// If the receiver is not registered, unregisterReceiver throws
					// IllegalArgumentException and the catch logs it; the increment and the status
					// update below are then skipped for this result.
					context.unregisterReceiver(MessageSendActivity.sendBroadcastReceiver);
					MessageStatus=Common.MessageStatus.Sent.toString();
					// Moving the position before the lookup makes it name this result's entry:
					// with three queued entries, results one to three update indexes 0, 1 and 2.
					MessagePosition ++;
					MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition),context,MessageStatus);
					// BindContact runs at most once per result, either on the activity's own flag
					// or on Common.IsMessageDetailActivity. The activity flag is then cleared, so
					// later results rebind only through the Common flag.
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.isMessageDetailActivity = false;
					}
				}
				catch(Exception ex)
				{
					Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_OK",ex.toString());
				}
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				try
				{
					context.unregisterReceiver(MessageSendActivity.sendBroadcastReceiver);
					MessageStatus=Common.MessageStatus.NotSent.toString();
					MessagePosition ++;
					MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition),context,MessageStatus);
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.isMessageDetailActivity = false;
					}
				}
				catch(Exception ex)
				{
					Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_GENERIC_FAILURE",ex.toString());
				}
			    break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				try
				{
					context.unregisterReceiver(MessageSendActivity.sendBroadcastReceiver);
					MessageStatus=Common.MessageStatus.NotSent.toString();
					MessagePosition ++;
					MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition),context,MessageStatus);
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.isMessageDetailActivity = false;
					}
				}
				catch(Exception ex)
				{
					Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_RADIO_OFF",ex.toString());
				}
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				try
				{
					context.unregisterReceiver(MessageSendActivity.sendBroadcastReceiver);
					MessageStatus=Common.MessageStatus.NotSent.toString();
					MessagePosition ++;
					MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition),context,MessageStatus);
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.isMessageDetailActivity = false;
					}
				}
				catch(Exception ex)
				{
					Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_NULL_PDU",ex.toString());
				}
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
			default:
				try
				{
					context.unregisterReceiver(MessageSendActivity.sendBroadcastReceiver);
					MessageStatus=Common.MessageStatus.NotSent.toString();
					MessagePosition ++;
					MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition),context,MessageStatus);
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.BindContact(MessageSendActivity.con);
					}
					if(MessageDetailsActivity.isMessageDetailActivity)
					{
						MessageDetailsActivity.isMessageDetailActivity = false;
					}
				}
				catch(Exception ex)
				{
					Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_NO_SERVICE",ex.toString());
				}
				break;
		}

		// Last queued message handled: clear the queue and stop the sending service
		if(Common.messageLogEntList.size()-1==MessagePosition)
		{
			// Equality is required: with three entries size-1 is 2, so this runs only after the
			// result that moved the position to 2.
			Common.messageLogEntList.clear();
			// This receiver stops the service only after the last queued entry has its result.
			context.stopService(new Intent(context, MessageSendingService.class));
			MessageSendActivity.con=null;
		}
		isMessageSent = true;
	}
}
