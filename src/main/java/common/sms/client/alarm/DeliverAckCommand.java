package common.sms.client.alarm;

import common.command.Command;
import common.context.Context;

public class DeliverAckCommand implements Command {

	public Context execute(Context context) {

		return null;
	}
	

}
