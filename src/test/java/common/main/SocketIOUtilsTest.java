/*
 * Checks SocketIOUtils framing in memory with a DeliverContext. The expected frame is an 8-byte
 * header of message type and body length as big-endian ints, then fixed-width fields; strings are
 * padded with NUL and longer values are cut to their field. Reading a header and then the body
 * gives back the same fields, and a stream that ends inside the header raises EOFException.
 * createMessage fills body fields from strings in body order.
 */
package common.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import common.sms.client.context.DeliverContext;
import common.sms.client.context.HeaderContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class SocketIOUtilsTest {

    @Test
    public void writtenContextIsBigEndianAndNulPaddedAndReadsBack() throws Exception {
        DeliverContext sent = new DeliverContext();
        sent.setTid(0x01020304);
        sent.setOrgaddr("1588");
        sent.setDstaddr("01012345678");
        sent.setCallback("");
        sent.setText("hello");
        sent.setSn(-2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SocketIOUtils.writeMessage(out, sent);
        byte[] bytes = out.toByteArray();

        // The body is 264 bytes: 4 for tid, 32 for dstaddr, 160 for text and 4 for sn, with 64
        // left for orgaddr and callback together.
        assertEquals(8 + 264, bytes.length);
        // 0,0,0,2 is type 2 and 0,0,1,8 is 1*256+8 = 264. Then comes tid 0x01020304 in big-endian
        // order, then "1588" with a NUL pad byte after it.
        assertArrayEquals(new byte[] {0, 0, 0, 2, 0, 0, 1, 8, 1, 2, 3, 4, '1', '5', '8', '8', 0},
                Arrays.copyOf(bytes, 17));

        InputStream in = new ByteArrayInputStream(bytes);
        HeaderContext header = (HeaderContext) SocketIOUtils.readMessage(in, new HeaderContext());
        assertEquals(2, header.getMsgType());
        assertEquals(264, header.getMsgLength());
        // The header is already consumed, so readMyMessageOnly reads only the body from the
        // stream's current position.
        DeliverContext read = (DeliverContext) SocketIOUtils.readMyMessageOnly(in, new DeliverContext());
        assertEquals(sent.bodyToString(), read.bodyToString());
    }

    @Test
    public void valuesLongerThanTheirFieldsAreCutToTheField() throws Exception {
        StringBuffer longText = new StringBuffer();
        for (int i = 0; i < 20; i++) {
            longText.append("0123456789");
        }
        DeliverContext sent = new DeliverContext();
        sent.setOrgaddr("1588");
        sent.setDstaddr(longText.substring(0, 40));
        sent.setCallback("");
        sent.setText(longText.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SocketIOUtils.writeMessage(out, sent);

        DeliverContext read = (DeliverContext) SocketIOUtils.readMessage(
                new ByteArrayInputStream(out.toByteArray()), new DeliverContext());
        // The 40-character dstaddr comes back as its first 32 characters and the 200-character
        // text as its first 160. tid and sn were never set and read 0.
        assertEquals("tid=0,orgaddr=1588,dstaddr=" + longText.substring(0, 32) + ",callback=,text="
                + longText.substring(0, 160) + ",sn=0", read.bodyToString());
    }

    @Test(expected = EOFException.class)
    public void truncatedMessageIsEndOfStream() throws Exception {
        // Three bytes are fewer than the eight the header needs.
        SocketIOUtils.readMessage(new ByteArrayInputStream(new byte[] {0, 0, 0}), new HeaderContext());
    }

    @Test
    public void createMessageFillsFieldsFromStrings() throws Exception {
        DeliverContext context = new DeliverContext();
        // Values follow getBodyOrder; numeric fields are parsed from the strings, so "7" becomes
        // tid and "9999" becomes sn.
        SocketIOUtils.createMessage(context, context.getBodyOrder(),
                new String[] {"7", "org", "dst", "cb", "text", "9999"});
        assertEquals("tid=7,orgaddr=org,dstaddr=dst,callback=cb,text=text,sn=9999", context.bodyToString());
    }
}
