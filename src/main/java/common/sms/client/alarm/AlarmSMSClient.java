/*
 * Entry point that starts an SMSClient using the sms.alarm configuration prefix.
 */
package common.sms.client.alarm;

import common.sms.client.SMSClient;

public class AlarmSMSClient extends SMSClient {
		
	private AlarmSMSClient() {
		super("sms.alarm");
		
	}
	
	public static void main(String[] args) {
		new AlarmSMSClient().start();
	}

}
