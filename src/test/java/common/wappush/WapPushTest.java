/*
 * Starts the WAP push test server and the example client through their mains with two target
 * numbers and reads both sides from the captured log. The server should read one push per number
 * with tid 1, orgaddr 1588, a sendtime of today's yyMMdd plus six more digits, and sn counting
 * from 1. The example should log the ack for the last push. A hand-made bind with a wrong password
 * gets result 2 and a closed connection. The second test times two consumers sharing one send
 * rate.
 */
package common.wappush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LogCapture;
import common.main.SocketIOUtils;
import common.wappush.client.WapPushClientConfiguration;
import common.wappush.client.WapPushMessageConsumer;
import common.wappush.client.context.BindAckContext;
import common.wappush.client.context.BindContext;
import common.wappush.client.context.DeliverContext;
import common.wappush.example.WapPushExample;
import common.wappush.testServer.WapPushTestServer;

import java.lang.reflect.Method;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/** The WAP push test server and the README's example client, started by their mains. */
public class WapPushTest {
    static final LogCapture log = new LogCapture();

    @Test
    public void pushesAreStampedDeliveredAndAcked() throws Exception {
        WapPushTestServer.main(new String[] {"wappush"});
        log.await("wappush", "******** SERVER START", 1);
        // Only the date part of sendtime is fixed; the six digits after it are matched as any
        // digits.
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        WapPushExample.main(new String[] {"01011112222", "01033334444"});

        // The prefix is cut off, so each string starts at orgaddr.
        List<String> read = log.await("wappush", "[Read] : tid=1,", 2);
        assertEquals(2, read.size());
        // The line itself is the failure message, so a mismatch shows what the server read.
        assertTrue(read.get(0), read.get(0).matches("orgaddr=1588,dstaddr=01011112222,sendtime=" + today + "\\d{6},sn=1"));
        assertTrue(read.get(1), read.get(1).matches("orgaddr=1588,dstaddr=01033334444,sendtime=" + today + "\\d{6},sn=2"));
        // msgLength 72 is the length of the ack body that follows the header.
        assertEquals(1, log.await("wappush.example",
                "Acked : msgType=3,msgLength=72,result=0,orgaddr=1588,dstaddr=01033334444,sn=2", 1).size());

        // A raw connection to the test server's port binds by hand with a wrong password.
        Socket socket = new Socket("localhost", 17200);
        BindContext bind = new BindContext();
        bind.setId("wappush");
        bind.setPwd("wrong");
        SocketIOUtils.writeMessage(socket.getOutputStream(), bind);
        BindAckContext ack = (BindAckContext) SocketIOUtils.readMessage(socket.getInputStream(), new BindAckContext());
        assertEquals(2, ack.getResult());
        assertEquals(-1, socket.getInputStream().read());
        socket.close();
    }

    @Test
    public void consumersShareOneSendRate() throws Exception {
        // Creates the wappush.example configuration instance before the consumers are built.
        WapPushClientConfiguration.getInstance("wappush.example");
        BlockingQueue queue = new LinkedBlockingQueue();
        WapPushMessageConsumer[] consumers = {
                new WapPushExample.PushConsumer(null, queue), new WapPushExample.PushConsumer(null, queue)};
        Method deliver = WapPushMessageConsumer.class.getDeclaredMethod("deliver", DeliverContext.class);
        deliver.setAccessible(true);

        // two consumers taking turns: 30 pushes at max.send.count=10 take two full seconds
        long start = System.currentTimeMillis();
        for (int i = 0; i < 30; i++) {
            deliver.invoke(consumers[i % 2], new DeliverContext());
        }
        // 1900 leaves 100 ms of slack under two seconds; separate rates of 10 would pass 15 each
        // in about one second.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertEquals(30, queue.size());
    }
}
