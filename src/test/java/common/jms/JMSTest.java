/*
 * Starts an in-process ActiveMQ broker without persistence or JMX on a free port and puts its
 * address in the environment's providerUrl. Tests run ProducerTool, ConsumerTool, QueueBrowserTool
 * and the management mains against it. The dynamicQueues/ and dynamicTopics/ names create
 * destinations on first use. The management results are read from the captured log with waits, and
 * queue contents are checked by browsing.
 */
package common.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LogCapture;
import common.environment.EnvironmentConfiguration;
import common.jms.management.GarbageConsumer;
import common.jms.management.GarbageConsumer2;
import common.jms.management.JMSQueueStats;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The tools against an in-process ActiveMQ broker, found through JNDI as environment.properties says. */
public class JMSTest {
    /**
     * Built in a static field, so the appender is on the root logger before any test logs.
     */
    static final LogCapture log = new LogCapture();
    static BrokerService broker;
    static String url;

    /**
     * Collects delivered messages under the object's monitor; await rechecks every 100 ms for up
     * to about ten seconds and returns how many arrived.
     */
    static class Received implements MessageListener {
        final List<Message> messages = new ArrayList<Message>();

        public synchronized void onMessage(Message message) {
            messages.add(message);
        }

        synchronized int await(int count) throws InterruptedException {
            for (int i = 0; i < 100 && messages.size() < count; i++) {
                wait(100);
            }
            return messages.size();
        }
    }

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Port 0 lets the system choose a free port; the publishable connect string carries the
        // port actually bound.
        url = broker.addConnector("tcp://localhost:0").getPublishableConnectString();
        broker.start();
        // Tools built without a URL reach the broker through this setting.
        EnvironmentConfiguration.getInstance().getConfiguration().setProperty("providerUrl", url);
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.stop();
    }

    static void send(String queue, String text, String property, String value) throws Exception {
        ProducerTool producer = new ProducerTool();
        producer.init(queue);
        producer.send(text, property, value);
        producer.close();
    }

    /**
     * Browsing counts messages without consuming them, so counting leaves the queue as it was.
     */
    static int count(String queue) throws Exception {
        QueueBrowserTool browser = new QueueBrowserTool(url);
        browser.init(queue);
        int count = browser.getMessageCount();
        browser.close();
        return count;
    }

    @Test
    public void queueMessagesAreCountedAndSelected() throws Exception {
        String queue = "dynamicQueues/tools";
        ProducerTool producer = new ProducerTool();
        producer.init(queue);
        producer.send("first", "kind", "alarm");
        // The Integer payload should arrive as an ObjectMessage, as checked below.
        producer.send(Integer.valueOf(42), "kind", "report");
        producer.send("third", "kind", "report");
        producer.close();
        assertEquals(3, count(queue));

        Received received = new Received();
        ConsumerTool consumer = new ConsumerTool();
        // The selector takes the two "report" messages and leaves "first" on the queue.
        consumer.init(queue, received, "kind = 'report'");
        assertEquals(2, received.await(2));
        // The extra pause gives a wrongly matched third message time to arrive before the size is
        // checked.
        Thread.sleep(300);
        consumer.close();
        assertEquals(2, received.messages.size());
        assertTrue(received.messages.get(0) instanceof ObjectMessage);
        assertEquals("third", ((TextMessage) received.messages.get(1)).getText());
        // Only "first", sent with kind alarm, remains.
        assertEquals(1, count(queue));
    }

    @Test
    public void topicSubscriberReceivesWhatIsPublished() throws Exception {
        Received received = new Received();
        ConsumerTool subscriber = new ConsumerTool(url);
        // The subscription exists before the publish, so the message has a subscriber to reach.
        subscriber.init("dynamicTopics/news", received, null, true, false);
        ProducerTool publisher = new ProducerTool(url);
        publisher.init("dynamicTopics/news", true);
        publisher.send("published");
        publisher.close();
        assertEquals(1, received.await(1));
        assertEquals("published", ((TextMessage) received.messages.get(0)).getText());
        subscriber.close();
    }

    @Test
    public void managementProgramsDrainAndCount() throws Exception {
        send("dynamicQueues/selected", "kept", "kind", "other");
        send("dynamicQueues/selected", "drained", "kind", "garbage");
        send("dynamicQueues/all", "drained", null, null);
        send("dynamicQueues/one", "drained", null, null);
        send("dynamicQueues/two", "drained", null, null);
        send("dynamicQueues/stats", "counted", null, null);
        send("dynamicQueues/stats", "counted", null, null);

        // The selector drains only the garbage message from "selected". The literal "null" as
        // selector drains every message from "all".
        GarbageConsumer.main(new String[] {url, "false", "kind = 'garbage'", "dynamicQueues/selected"});
        GarbageConsumer.main(new String[] {url, "false", "null", "dynamicQueues/all"});
        GarbageConsumer2.main(new String[] {url, "dynamicQueues/one", "dynamicQueues/two"});
        JMSQueueStats.main(new String[] {url, "dynamicQueues/stats"});

        String garbage = "common.jms.management.GarbageConsumerThread";
        assertEquals(1, log.await(garbage, "dynamicQueues/selected", 1).size());
        assertEquals(1, log.await(garbage, "dynamicQueues/all", 1).size());
        // GarbageConsumer2 logs under its own logger, the first one's name with "2" appended, once
        // per queue it is given.
        assertEquals(1, log.await(garbage + "2", "dynamicQueues/one", 1).size());
        assertEquals(1, log.await(garbage + "2", "dynamicQueues/two", 1).size());
        // JMSQueueStats reports "queue : count"; here 2 for the two messages sent to stats.
        assertEquals(1, log.await("common.jms.management.JMSQueueStatsThread", "dynamicQueues/stats : 2", 1).size());
        // The "kept" message is still on "selected", and "all" is empty.
        assertEquals(1, count("dynamicQueues/selected"));
        assertEquals(0, count("dynamicQueues/all"));
    }
}
