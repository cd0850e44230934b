/*
 * Connects to an SMS server as a CommonClient set up from the prefix section of sms.properties,
 * and performs the bind handshake. It sends a BindContext with the configured id and password,
 * then reads a BindAckContext and checks its header and result code. It raises an exception if
 * either check fails.
 */
package common.sms.client;

import common.context.InvalidContextFormatException;
import common.context.InvalidContextInfoException;
import common.daemon.client.CommonClient;
import common.main.SocketIOUtils;
import common.sms.client.context.BindAckContext;
import common.sms.client.context.BindContext;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class SMSClient extends CommonClient {
	private Logger logger = SMSClientConfiguration.getInstance().getLogger();
	private Configuration config = SMSClientConfiguration.getInstance().getConfiguration();
	private Configuration prefixConfig = SMSClientConfiguration.getInstance().getPrefixConfiguration();
	
	/**
	 * The first argument calls getInstance(prefix), which creates the shared configuration. The
	 * later no-argument getInstance() calls, here and in the field initializers run after super
	 * returns, rely on that order and would otherwise throw IllegalStateException.
	 */
	public SMSClient(String prefix) {
		super(prefix, 
				SMSClientConfiguration.getInstance(prefix).getPrefixConfiguration().getString("server.ip"),
				SMSClientConfiguration.getInstance().getPrefixConfiguration().getInt("server.port"),
				SMSClientConfiguration.getInstance().getConfiguration().getLong("socket.check.interval"),
				SMSClientConfiguration.getInstance().getConfiguration().getString("worker"),
				SMSClientConfiguration.getInstance().getLogger());
	}
	
	protected void bind() throws Exception {
		sendBind();
		receiveBindAck();
	}
	
	private void sendBind() throws Exception {
		logger.info("Try to bind...");
		BindContext context = new BindContext();
		context.setId(prefixConfig.getString("bind.id"));
		context.setPwd(prefixConfig.getString("bind.pwd"));
		SocketIOUtils.writeMessage(out, context);
		logger.info(context);
		// The timeout is set only after the bind is written, so the acknowledgement read cannot
		// block forever.
		socket.setSoTimeout(config.getInt("socket.timeout"));
	}
	
	private void receiveBindAck() throws Exception {
		BindAckContext receivedBindAckContext = (BindAckContext) SocketIOUtils.readMessage(in, new BindAckContext());
		logger.info(receivedBindAckContext);
		// Zero restores an unlimited read timeout for normal traffic once the acknowledgement has
		// arrived.
		socket.setSoTimeout(0);

		int receivedMsgType = receivedBindAckContext.getMsgType();
		int receivedMsgLength = receivedBindAckContext.getMsgLength();
		int resultCode = receivedBindAckContext.getResult();
		
		BindAckContext bindAckContext = new BindAckContext();
		
		// A freshly built BindAckContext supplies the expected message type and length, so any
		// reply whose header differs from it is rejected as a format error.
		if (receivedMsgType != bindAckContext.getMsgType() || receivedMsgLength != bindAckContext.getMsgLength()) {
			throw new InvalidContextFormatException();
		}

		// The result code must equal the configured bind.ack.ok value. Any other code means the
		// server refused the bind.
		if (resultCode != config.getInt("bind.ack.ok")) {
			throw new InvalidContextInfoException();
		} else {
			logger.info("Binded successfully...");
		}
	}
	

}
