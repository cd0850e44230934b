/*
 * Handler built for one accepted socket, given the main configuration and logger of the
 * already-created test server configuration singleton.
 */
package common.sms.testServer;

import common.main.CommonMain;

import java.net.Socket;

public class SMSTestServerMain extends CommonMain
{
	public SMSTestServerMain(Socket socket)
	{
		super(socket, SMSTestServerConfiguration.getInstance().getMainConfiguration(), 
			SMSTestServerConfiguration.getInstance().getLogger());
	}
}
