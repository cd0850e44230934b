/*
 * Alarm deliver-ack handler that casts the context, runs the inherited isHeartBeatContext check,
 * ignores its result and returns null.
 */
package common.sms.client.alarm;

import common.context.Context;
import common.sms.client.context.DeliverAckContext;

public class DeliverAckCommand extends common.sms.client.command.DeliverAckCommand {

	public Context execute(Context context) {
		isHeartBeatContext((DeliverAckContext) context);

		return null;
	}
	

}
