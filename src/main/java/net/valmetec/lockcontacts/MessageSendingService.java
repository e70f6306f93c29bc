/*
 * Sends the messages queued in Common.messageLogEntList on a thread started in onCreate. The
 * messages go out one at a time through MessageSendActivity.MessageSend, and before each send the
 * thread spins until SentSMSReceiver.isMessageSent is true.
 */
package net.valmetec.lockcontacts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import net.valmetec.lockcontacts.Utilities.Common;
import net.valmetec.lockcontacts.entities.MessageLogEnt;

public class MessageSendingService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		if(Common.messageLogEntList!=null){
			
			final Context service = MessageSendingService.this;
			
			Thread messageSendingThread = new Thread() {
									      
				@Override
				public void run() { 

					try {   
						SentSMSReceiver.MessagePosition = -1;
						for (MessageLogEnt messageLogEnt : Common.messageLogEntList) 
						{ 
							// wait until the previous message is confirmed as sent before sending the next one
							while(!SentSMSReceiver.isMessageSent){
							}
							if(Common.messageLogEntList.size()>0){
								// Cleared before each send, so the next iteration waits until the
								// flag is set true again.
								SentSMSReceiver.isMessageSent = false;
								MessageSendActivity.MessageSend(messageLogEnt, service);
							}
						
						}
					} 
					catch (Exception e) {
					}   				
				}
			
			};
			messageSendingThread.start();	
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
