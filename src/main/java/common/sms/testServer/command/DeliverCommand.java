/*
 * Test-server handler that answers a DeliverContext with a DeliverAckContext echoing its
 * destination, origin and sn.
 */
package common.sms.testServer.command;

import common.command.Command;
import common.context.Context;
import common.sms.client.context.DeliverAckContext;
import common.sms.client.context.DeliverContext;

public class DeliverCommand implements Command
{
	//Class Methods
	public DeliverCommand()
	{
		super();
	}
	
	//Instance Methods
	public Context execute(Context context)
	{
		// Any other context type makes this cast throw ClassCastException.
		DeliverContext deliverContext = (DeliverContext) context;
		
		String dstaddr = deliverContext.getDstaddr();
		String orgaddr = deliverContext.getOrgaddr();
		int sn = deliverContext.getSn();
		
		DeliverAckContext deliverAckContext = new DeliverAckContext();
		
		// result 는 항상 '0'으로 응답한다.
		deliverAckContext.setResult(0);
		deliverAckContext.setDstaddr(dstaddr);
		deliverAckContext.setOrgaddr(orgaddr);
		// Echoing the sn lets the client match the ack. An sn equal to the client's heartbeat.sn
		// comes back unchanged, and DeliverAckCommand treats it as a heartbeat reply.
		deliverAckContext.setSn(sn);
		
		return deliverAckContext;
	}
}
