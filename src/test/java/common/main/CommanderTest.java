/*
 * Feeds a Commander two messages through its read queue. Its configuration maps message types to a
 * context class and a command class. The first message's type names a command class that cannot be
 * loaded. The test expects the Commander to carry on and answer the second message, a deliver with
 * sn 5, with a deliver ack carrying the same sn on the write queue.
 */
package common.main;

import static org.junit.Assert.assertEquals;

import common.sms.client.context.DeliverAckContext;
import common.sms.client.context.DeliverContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;
import org.junit.Test;

public class CommanderTest {

    @Test
    public void aFailingCommandLeavesTheCommanderTakingTheNextMessage() throws Exception {
        Configuration config = new BaseConfiguration();
        config.setProperty("2", "common.sms.client.context.DeliverContext,common.sms.testServer.command.DeliverCommand");
        // common.NoSuchCommand cannot be loaded, so handling the DeliverAckContext put first must
        // fail.
        config.setProperty("3", "common.sms.client.context.DeliverAckContext,common.NoSuchCommand");
        BlockingQueue readQueue = new LinkedBlockingQueue();
        BlockingQueue writeQueue = new LinkedBlockingQueue();
        Commander commander = new Commander(null, readQueue, writeQueue, config, Logger.getLogger(CommanderTest.class));
        commander.start();

        readQueue.put(new DeliverAckContext());
        DeliverContext deliver = new DeliverContext();
        deliver.setSn(5);
        readQueue.put(deliver);
        // Waits up to five seconds. If nothing arrives, poll returns null and getSn throws,
        // failing the test.
        assertEquals(5, ((DeliverAckContext) writeQueue.poll(5, TimeUnit.SECONDS)).getSn());
        commander.close();
    }
}
