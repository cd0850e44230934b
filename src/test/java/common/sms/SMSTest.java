/*
 * Starts the SMS test server and the alarm client through their mains with short alarm-check and
 * heartbeat intervals, then follows the traffic in the captured log, where the server logs each
 * body it reads after "[Read] : ". Tests cover: alarm.list lines becoming delivers to the line's
 * own number, or to each configured receiver when there is none; heartbeats keeping a single
 * binding; a wrong password refused and turned into an alarm; two consumers sharing one send rate.
 * The server and client are shared, so tests count only deliveries after those present at their
 * start.
 */
package common.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LogCapture;
import common.environment.EnvironmentConfiguration;
import common.main.SocketIOUtils;
import common.sms.client.SMSClientConfiguration;
import common.sms.client.SMSMessageConsumer;
import common.sms.client.alarm.AlarmSMSClient;
import common.sms.client.alarm.AlarmSMSMessageConsumer;
import common.sms.client.context.BindAckContext;
import common.sms.client.context.BindContext;
import common.sms.client.context.DeliverContext;
import common.sms.testServer.SMSTestServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SMS test server and the alarm client, started by their mains as a user starts them. */
public class SMSTest {
    static final LogCapture log = new LogCapture();
    /**
     * Relative to the working directory; emptied at start so old lines are not sent.
     */
    static final File alarmList = new File("alarm.list");
    /**
     * The exact body a heartbeat deliver carries; deliveries() leaves these out.
     */
    static final String HEARTBEAT = "tid=0,orgaddr=heartbeat,dstaddr=heartbeat,callback=heartbeat,text=heartbeat,sn=9999";

    @BeforeClass
    public static void start() throws Exception {
        new FileWriter(alarmList).close();
        EnvironmentConfiguration.getInstance().getConfiguration().setProperty("alarm.check.interval", "200");
        SMSClientConfiguration.getInstance("sms.alarm").getConfiguration().setProperty("heart.beat.interval", "300");
        SMSTestServer.main(new String[] {"sms"});
        // Waiting for the start line means the client connects to a port that is already
        // listening.
        log.await("sms", "******** SERVER START", 1);
        AlarmSMSClient.main(new String[0]);
        assertEquals(1, log.await("sms.alarm", "Binded successfully", 1).size());
    }

    /** Deliver bodies the server read, heartbeats left out. */
    static List<String> delivered(int count) throws InterruptedException {
        for (int i = 0; i < 100 && deliveries().size() < count; i++) {
            Thread.sleep(100);
        }
        return deliveries();
    }

    static List<String> deliveries() {
        List<String> found = new ArrayList<String>(log.messages("sms", "[Read] : "));
        // removeAll drops every copy of the heartbeat line, not only the first.
        found.removeAll(Arrays.asList(HEARTBEAT));
        return found;
    }

    @Test
    public void alarmListLinesAreDeliveredAckedAndEmptied() throws Exception {
        int before = deliveries().size();
        StringBuffer longText = new StringBuffer();
        for (int i = 0; i < 9; i++) {
            longText.append("0123456789");
        }
        FileWriter writer = new FileWriter(alarmList, true);
        // The first line has a backquote and a number, so it goes only to that number. The second,
        // 90 characters with no number, goes to each receiver cut to 80: three delivers in all.
        writer.write("disk full`01099998888\n" + longText + "\n");
        writer.close();

        // The sublist starting at "before" skips deliveries logged by earlier tests.
        List<String> read = delivered(before + 3).subList(before, before + 3);
        String cut = longText.substring(0, 80);
        assertEquals(Arrays.asList(
                "tid=1,orgaddr=1588,dstaddr=01099998888,callback=,text=disk full,sn=0",
                "tid=1,orgaddr=1588,dstaddr=01011112222,callback=,text=" + cut + ",sn=0",
                "tid=1,orgaddr=1588,dstaddr=01033334444,callback=,text=" + cut + ",sn=0"), read);
        // The client logs the server's ack for the last receiver with result 0, and the list file
        // is emptied once it has been read.
        assertEquals(1, log.await("sms.alarm", "[Read] : result=0,orgaddr=1588,dstaddr=01033334444,sn=0", 1).size());
        assertEquals(0, alarmList.length());
    }

    @Test
    public void heartbeatAcksKeepTheLink() throws Exception {
        // 1.5 seconds at a 300 heartbeat interval allows about five heartbeats; at least four are
        // expected, with the single bind showing the link never dropped.
        Thread.sleep(1500);
        assertTrue(log.messages("sms", "[Read] : " + HEARTBEAT).size() >= 4);
        assertEquals(1, log.messages("sms.alarm", "Binded successfully").size());
        assertEquals(0, log.messages("sms.alarm", "common.daemon.client.HeartBeatException").size());
    }

    @Test
    public void wrongPasswordIsRefusedClosedAndAlarmed() throws Exception {
        int before = deliveries().size();
        // A raw connection to the test server's port binds by hand, outside the alarm client.
        Socket socket = new Socket("localhost", 17100);
        BindContext bind = new BindContext();
        bind.setId("alarm");
        bind.setPwd("wrong");
        SocketIOUtils.writeMessage(socket.getOutputStream(), bind);
        BindAckContext ack = (BindAckContext) SocketIOUtils.readMessage(socket.getInputStream(), new BindAckContext());
        // Result 2 refuses the bind, and read returning -1 shows the server closed the connection.
        assertEquals(2, ack.getResult());
        assertEquals(-1, socket.getInputStream().read());
        socket.close();

        // the alarm client sends the recorded alarm to every receiver
        assertEquals(Arrays.asList(
                "tid=1,orgaddr=1588,dstaddr=01011112222,callback=,text=[sms]common.daemon.DaemonConnectException,sn=0",
                "tid=1,orgaddr=1588,dstaddr=01033334444,callback=,text=[sms]common.daemon.DaemonConnectException,sn=0"),
                delivered(before + 2).subList(before, before + 2));
    }

    @Test
    public void consumersShareOneSendRate() throws Exception {
        BlockingQueue queue = new LinkedBlockingQueue();
        SMSMessageConsumer[] consumers = {
                new AlarmSMSMessageConsumer(null, queue), new AlarmSMSMessageConsumer(null, queue)};
        // deliver is not public, so it is reached by reflection to time it directly.
        Method deliver = SMSMessageConsumer.class.getDeclaredMethod("deliver", DeliverContext.class);
        deliver.setAccessible(true);

        // two consumers taking turns: 30 messages at max.send.count=10 take two full seconds
        long start = System.currentTimeMillis();
        for (int i = 0; i < 30; i++) {
            deliver.invoke(consumers[i % 2], new DeliverContext());
        }
        // 1900 leaves 100 ms of slack. If each consumer had its own rate of 10, their 15 messages
        // each would pass in about one second.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        // Every delivered message ended up on the shared queue.
        assertEquals(30, queue.size());
    }
}
