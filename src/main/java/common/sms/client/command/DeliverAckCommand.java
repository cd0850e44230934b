/*
 * Base for commands that handle deliver acknowledgements. The constructor caches the shared client
 * configuration and prefix. Subclasses call isHeartBeatContext to tell heartbeat replies apart
 * from real acks by their sn.
 */
package common.sms.client.command;

import common.command.Command;
import common.daemon.client.HeartBeat;
import common.sms.client.SMSClientConfiguration;
import common.sms.client.context.DeliverAckContext;

import org.apache.commons.configuration.Configuration;

public abstract class DeliverAckCommand implements Command
{
	//Members
	protected Configuration config;
	protected String prefix;
	
	//Constructor
	public DeliverAckCommand()
	{
		super();
		
		config = SMSClientConfiguration.getInstance().getConfiguration();
		prefix = SMSClientConfiguration.getInstance().getPrefix();
	}
	
	//Methods
	protected boolean isHeartBeatContext(DeliverAckContext context)
	{
		// Returns true only after the heartbeat has been reported, so a caller can skip normal ack
		// handling for it.
		boolean result = false;
		
		// sn 값이 설정된 heartbeat sn과 같으면 heartbeat 응답으로 처리한다.
		if(context.getSn() == config.getInt("heartbeat.sn"))
		{
			HeartBeat.receiveHeartBeat(prefix);
			result = true;
		}
		
		return result;
	}
}
