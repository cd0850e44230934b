/*
 * Polls a list file named in the environment configuration and turns its lines into SMS
 * deliveries. Each pass locks the file, reads it and decodes it as EUC-KR, and sends every line to
 * one receiver or to all configured receivers through the inherited throttled deliver. It then
 * truncates the file. The loop runs until the thread is interrupted, which close triggers.
 */
package common.sms.client.alarm;

import common.environment.EnvironmentConfiguration;
import common.sms.client.SMSMessageConsumer;
import common.sms.client.context.DeliverContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.configuration.Configuration;

public class AlarmSMSMessageConsumer extends SMSMessageConsumer {
	
	public AlarmSMSMessageConsumer(Socket socket, BlockingQueue queue) {
		super(socket, queue);
	}

	public void run() {
		Configuration environment = EnvironmentConfiguration.getInstance().getConfiguration();
		String deliverListFilename = environment.getString("alarm.deliver.list.file");
		String[] receivers = environment.getStringArray("alarm.receiver");
		// Initial buffer capacity and also the size above which a new buffer matching the file
		// size is allocated; the threshold never grows, so each pass over a larger file allocates
		// again.
		int maxSize = 10240;
		ByteBuffer buffer = ByteBuffer.allocate(maxSize);
		CharsetDecoder decoder = Charset.forName("euc-kr").newDecoder();
		
		try {
			while (!isInterrupted()) {
				File file = new File(deliverListFilename);
				
				if (!file.exists() || file.length() <= 0) {
					sleep(environment.getLong("alarm.check.interval"));
					continue;
				}
				
				if (file.length() > maxSize) {
					buffer = ByteBuffer.allocate((int)file.length());
				}
				
				FileChannel channel = null;
				FileLock lock = null;
				FileOutputStream fos = null;
				try {
					channel = new RandomAccessFile(file, "rw").getChannel();
					// Exclusive lock over the whole file, held until the finally block.
					lock = channel.lock(0, Long.MAX_VALUE, false);
					
					channel.read(buffer);
					buffer.flip();
					
										
					// A decoding error or a failed delivery jumps to the catch, so the truncation
					// below is skipped and the same lines are read again on the next pass.
					String content = decoder.decode(buffer).toString();
					
					String[] lines = content.split("\n");
					String line = null;
					for (int i = 0; i < lines.length; i++) {
						line = lines[i];
						
						// "text`receiver" goes to one receiver, any other line to all configured receivers
						String[] fields = line.split("`");
						if (fields.length == 2) {
							deliver(fields[0], fields[1]);
						} else {
							for (int j = 0; j < receivers.length; j++) {
								deliver(line, receivers[j]);
							}
						}
					}

					// truncate the list once it has been delivered
					fos = new FileOutputStream(file, false);
				} catch (Exception e) {
					logger.error(e ,e);
				} finally {
					buffer.clear();
					
					if (channel != null) {
						try {
							channel.close();
						} catch (IOException e) { }
					}
					
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) { }
					}
					
					if (lock != null) {
						try {
							lock.release();
						} catch (IOException e) { }
					}
				}
				
				// The outer catch ends the loop when an interrupt arrives during one of these
				// sleeps.
				sleep(environment.getLong("alarm.check.interval"));
			}
		} catch (InterruptedException e) {
			
		} finally {
			logger.info(new StringBuffer(getClass().getName()).append(" is shutdown...").toString());
		}
	}
	
	private void deliver(String text, String receiver) throws Exception {
		// Texts over 80 characters keep only their first 80; for example, a 100-character line
		// loses its last 20.
		text = text.length() > 80 ? text.substring(0, 80) : text;
		DeliverContext context = new DeliverContext();
		context.setCallback("");
		context.setSn(0);
		context.setText(text);
		context.setDstaddr(receiver);
		super.deliver(context);
	}
	
	public void close() throws IOException {
		interrupt();
	}
	
}
