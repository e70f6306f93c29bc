/*
 * Declares three no-argument, no-result call controls: ending, answering, and silencing the
 * ringer.
 */
package net.valmetec.lockcontacts.telephony;

public interface ITelephony {

	public void endCall();

	public void answerRingingCall();

	public void silenceRinger();

}
