/*
 * Connects to a WAP Push server as a CommonClient and performs its bind handshake. The first
 * constructor argument calls getInstance(prefix), which creates the shared
 * WapPushClientConfiguration singleton, so the later no-argument getInstance() calls find it
 * instead of throwing. bind sends the bind request with a read timeout set, then reads and checks
 * the acknowledgement and clears the timeout.
 */
package common.wappush.client;

import common.context.InvalidContextFormatException;
import common.context.InvalidContextInfoException;
import common.daemon.client.CommonClient;
import common.main.SocketIOUtils;
import common.wappush.client.context.BindAckContext;
import common.wappush.client.context.BindContext;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * WAP Push Client.
 * 
 */
public class WapPushClient extends CommonClient {
	
	private Logger logger;
	
	private Configuration config;
	
	private Configuration prefixConfig;
	
    /**
     * コンストラクタ.
     * 
     * @param prefix 識別子(ファイル名)
     */
	public WapPushClient(String prefix) {
		// Arguments are evaluated left to right, so the getInstance(prefix) call must stay first.
		// If a singleton already exists, the prefix given here is ignored and that instance is
		// returned.
		super(prefix,
				WapPushClientConfiguration.getInstance(prefix).getPrefixConfiguration().getString("server.ip"),
				WapPushClientConfiguration.getInstance().getPrefixConfiguration().getInt("server.port"),
				WapPushClientConfiguration.getInstance().getConfiguration().getLong("socket.check.interval"),
				WapPushClientConfiguration.getInstance().getConfiguration().getString("worker"),
				WapPushClientConfiguration.getInstance().getLogger()
		);
		logger = WapPushClientConfiguration.getInstance().getLogger();
		config = WapPushClientConfiguration.getInstance().getConfiguration();
		prefixConfig = WapPushClientConfiguration.getInstance().getPrefixConfiguration();
	}
	
	@Override
	/**
	 * WAPサーバーとのバインド処理.
	 * 
	 * @throws Exception
	 */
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
		// The timeout is set after writing so that the following read of the acknowledgement
		// fails, rather than blocking, if the server does not reply.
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
		// A fresh BindAckContext supplies the expected type and length from its constructor. A
		// header that differs is rejected as a format error before the result code is checked.
		if (receivedMsgType == bindAckContext.getMsgType() && receivedMsgLength == bindAckContext.getMsgLength()) {
			if (resultCode == config.getInt("bind.ack.ok")) {
				logger.info("Binded successfully...");
			} else {
				throw new InvalidContextInfoException();
			}
		} else {
			throw new InvalidContextFormatException();
		}
	}

}
