/*
 * Test server for the SMS protocol. main takes one prefix, builds the per-prefix configuration and
 * starts a CommonServer on that prefix's port. bind reads a BindContext from the client and checks
 * its header against a fresh BindContext and its credentials against the prefix settings. It then
 * answers with a BindAckContext whose result code comes from configuration.
 */
package common.sms.testServer;

import common.context.InvalidContextFormatException;
import common.context.InvalidContextInfoException;
import common.daemon.server.CommonServer;
import common.main.SocketIOUtils;
import common.sms.client.context.BindAckContext;
import common.sms.client.context.BindContext;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class SMSTestServer extends CommonServer
{
	//Members
	private Logger logger;
	private Configuration config;
	private Configuration prefixConfig;
	
	//Constructor
	private SMSTestServer(String prefix)
	{
		// getInstance(prefix) must come first, as the first argument, because it creates the
		// singleton that the later no-argument getInstance calls require; Java evaluates arguments
		// left to right.
		super(prefix, SMSTestServerConfiguration.getInstance(prefix).getPrefixConfiguration().getInt("server.port"), 
			SMSTestServerConfiguration.getInstance().getConfiguration().getString("worker"),
			SMSTestServerConfiguration.getInstance().getLogger());
		
		logger = SMSTestServerConfiguration.getInstance().getLogger();
		config = SMSTestServerConfiguration.getInstance().getConfiguration();
		prefixConfig = SMSTestServerConfiguration.getInstance().getPrefixConfiguration();
	}
	
	//Methods
	protected boolean isAllowedClient()
	{
		// Every client is accepted at connect time; the real check happens in bind through the id
		// and password.
		return true;
	}
	
	protected void bind() throws Exception
	{
		logger.info("Received bind...");
		
		int result = 0;
		
		try
		{
			BindContext receivedBindContext = (BindContext) SocketIOUtils.readMessage(in, new BindContext());
			logger.info(receivedBindContext);
			
			int receivedMsgType = receivedBindContext.getMsgType();
			int receivedMsgLength = receivedBindContext.getMsgLength();
			String id = receivedBindContext.getId();
			String pwd = receivedBindContext.getPwd();
			
			BindContext bindContext = new BindContext();
			
			// A freshly built BindContext holds the expected type and length, so any mismatch
			// counts as a format error.
			if(receivedMsgType != bindContext.getMsgType() || receivedMsgLength != bindContext.getMsgLength())
				throw new InvalidContextFormatException();
			
			if(!(id.equals(prefixConfig.getString("bind.id")) && pwd.equals(prefixConfig.getString("bind.pwd"))))
				throw new InvalidContextInfoException();

			logger.info("Valid user access...");
			
			result = config.getInt("bind.ack.ok");
		}
		catch(InvalidContextFormatException icfe)
		{
			result = config.getInt("bind.ack.format.err");
			throw icfe;
		}
		catch(InvalidContextInfoException icie)
		{
			result = config.getInt("bind.ack.auth.fail");
			throw icie;
		}
		catch(Exception e)
		{
			result = config.getInt("bind.ack.sysfail");

			throw e;
		}
		finally
		{
			// Runs on success and failure alike, so the client gets an ack with the ok, format,
			// auth or sysfail code before any exception propagates. A null id ends in the generic
			// catch and yields sysfail.
			BindAckContext bindAckContext = new BindAckContext();
			bindAckContext.setResult(result);
			bindAckContext.setPrefix(config.getString("bind.ack.prefix"));
			
			SocketIOUtils.writeMessage(out, bindAckContext);
			
			logger.info(bindAckContext);
		}
	}
	
	//Main
	public static void main(String[] args)
	{
		if(args.length != 1)
		{
			System.err.println("Usage : java SMSTestServer [prefix]");
			System.exit(0);
		}
		
		SMSTestServer server = new SMSTestServer(args[0].toLowerCase());
		server.start();
	}
}
