/*
 * Builds a CommonMain for an accepted socket from the shared main configuration and logger, so the
 * singleton must already exist.
 */
package common.wappush.testServer;

import common.main.CommonMain;

import java.net.Socket;

public class WapPushTestServerMain extends CommonMain {
	public WapPushTestServerMain(Socket socket) {
		super(socket, WapPushTestServerConfiguration.getInstance().getMainConfiguration(), WapPushTestServerConfiguration.getInstance().getLogger());
	}
}
