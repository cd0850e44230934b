/*
 * Answers a deliver message with an ack that echoes its destination, origin and sequence number
 * and always reports result 0.
 */
package common.wappush.testServer.command;

import common.command.Command;
import common.context.Context;
import common.wappush.client.context.DeliverAckContext;
import common.wappush.client.context.DeliverContext;

public class DeliverCommand implements Command {
	public Context execute(Context context) {
		// Passing any other Context type throws ClassCastException here.
		DeliverContext deliverContext = (DeliverContext)context;
		
		String dstaddr = deliverContext.getDstaddr();
		String orgaddr = deliverContext.getOrgaddr();
		int sn = deliverContext.getSn();
		
		DeliverAckContext deliverAckContext = new DeliverAckContext();
		deliverAckContext.setResult(0);
		deliverAckContext.setDstaddr(dstaddr);
		deliverAckContext.setOrgaddr(orgaddr);
		deliverAckContext.setSn(sn);
		
		return deliverAckContext;
	}
}
