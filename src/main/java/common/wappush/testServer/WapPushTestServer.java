/*
 * Runs a test server that handles the bind handshake: it reads a bind message from the client
 * stream, checks its type and length against a default BindContext and its id and password against
 * the prefix configuration, then writes back a bind ack. The ack's result code comes from
 * configuration keys, one for success and one for each failure kind. The port, worker name and
 * logger all come from the configuration singleton, which the constructor's first call creates for
 * the given prefix.
 */
package common.wappush.testServer;

import common.context.InvalidContextFormatException;
import common.context.InvalidContextInfoException;
import common.daemon.server.CommonServer;
import common.main.SocketIOUtils;
import common.wappush.client.context.BindAckContext;
import common.wappush.client.context.BindContext;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class WapPushTestServer extends CommonServer {
	private Logger logger;
	private Configuration config;
	private Configuration prefixConfig;
	
	private WapPushTestServer(String prefix) {
		// The first argument calls getInstance(prefix), which creates the singleton; the later
		// no-argument getInstance() calls depend on that order and would throw
		// IllegalStateException otherwise.
		super(prefix, WapPushTestServerConfiguration.getInstance(prefix).getPrefixConfiguration().getInt("server.port"), WapPushTestServerConfiguration.getInstance().getConfiguration().getString("worker"), WapPushTestServerConfiguration.getInstance().getLogger());
		
		logger = WapPushTestServerConfiguration.getInstance().getLogger();
		config = WapPushTestServerConfiguration.getInstance().getConfiguration();
		prefixConfig = WapPushTestServerConfiguration.getInstance().getPrefixConfiguration();
	}
	
	/**
	 * Any client is accepted, with no address check.
	 */
	protected boolean isAllowedClient() {
		return true;
	}
	
	protected void bind() throws Exception {
		logger.info("Received bind...");
		
		int result = 0;
		
		try {
			BindContext receivedBindContext = (BindContext)SocketIOUtils.readMessage(in, new BindContext());
			logger.info(receivedBindContext);
			
			int receivedMsgType = receivedBindContext.getMsgType();
			int receivedMsgLength = receivedBindContext.getMsgLength();
			String id = receivedBindContext.getId();
			String pwd = receivedBindContext.getPwd();
			
			BindContext bindContext = new BindContext();
			
			// A freshly built BindContext supplies the expected message type and length, so any
			// mismatch counts as a format error.
			if (receivedMsgType != bindContext.getMsgType() || receivedMsgLength != bindContext.getMsgLength()) {
				throw new InvalidContextFormatException();
			}
			
			if (!id.equals(prefixConfig.getString("bind.id")) || !pwd.equals(prefixConfig.getString("bind.pwd"))) {
				throw new InvalidContextInfoException();
			}
			
			logger.info("Valid user access...");
			result = config.getInt("bind.ack.ok");
		} catch (InvalidContextFormatException icfe) {
			result = config.getInt("bind.ack.format.err");
			throw icfe;
		} catch (InvalidContextInfoException icie) {
			result = config.getInt("bind.ack.auth.fail");
			throw icie;
		} catch (Exception e) {
			result = config.getInt("bind.ack.sysfail");
			throw e;
		} finally {
			// The ack is always sent, carrying the result code of the bind attempt
			BindAckContext bindAckContext = new BindAckContext();
			bindAckContext.setResult(result);
			bindAckContext.setPrefix(config.getString("bind.ack.prefix"));
			SocketIOUtils.writeMessage(out, bindAckContext);
			logger.info(bindAckContext);
		}
	}
	
	public static void main(String[] args) {
		// A wrong argument count prints usage and exits with status 0.
		if (args.length != 1) {
			System.err.println("Usage : java WapPushTestServer [prefix]");
			System.exit(0);
		}
		
		// The prefix is lowercased before it selects the configuration.
		WapPushTestServer server = new WapPushTestServer(args[0].toLowerCase());
		server.start();
	}
}
