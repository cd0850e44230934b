/*
 * Same as GarbageConsumerThread, but it calls the two-argument ConsumerTool.init with only the
 * destination name and itself as the listener, so there is no selector and no destination type.
 */
package common.jms.management;

import common.jms.ConsumerTool;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

class GarbageConsumerThread2 extends Thread implements MessageListener
{
    private Logger logger;
    private String providerUrl;
    private String subject;

    public GarbageConsumerThread2(String providerUrl, String subject)
    {
        logger = Logger.getLogger(GarbageConsumerThread2.class);
        this.providerUrl = providerUrl;
        this.subject = subject;
    }

    public void onMessage(Message message)
    {
        // Each message produces one log line with the destination name, and the message itself is
        // not inspected.
        logger.info(subject);
    }

    public void run()
    {
         ConsumerTool consumer = null;
         try
         {
            consumer = new ConsumerTool(providerUrl);
            consumer.init(subject, this);
         }
         catch (JMSException e)
         {
             logger.error(e.toString(), e);
             // consumer is still null here only if the ConsumerTool constructor threw.
             if (consumer != null) consumer.close();
         }
    }

}
