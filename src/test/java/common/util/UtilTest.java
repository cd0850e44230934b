/*
 * Checks ETCUtils.isPossibleTime with hour-and-minute numbers built from the current time, and
 * ReflectionUtil's reads of public fields.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.sms.client.context.BindAckContext;

import java.util.Calendar;

import org.junit.Test;

public class UtilTest {

    public static class Holder {
        public String name = "value";
    }

    @Test
    public void isPossibleTimeComparesTheCurrentHourAndMinute() {
        Calendar cal = Calendar.getInstance();
        // Hour and minute as one number, for example 14:05 gives 1405.
        int now = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
        assertTrue(ETCUtils.isPossibleTime(now, now + 41));
        // This range ends an hour before now; the one below starts an hour after it.
        assertFalse(ETCUtils.isPossibleTime(0, now - 100));
        assertFalse(ETCUtils.isPossibleTime(now + 100, 2400));
    }

    @Test
    public void reflectionReadsPublicFields() throws Exception {
        BindAckContext context = new BindAckContext();
        // BindAckContext exposes a public prefixLength of 16, and toString writes one "name =
        // value" line per field.
        assertEquals(16, ReflectionUtil.getFieldIntValue(context, "prefixLength"));
        assertTrue(ReflectionUtil.toString(context).contains("resultLength = 4\n"));
        assertEquals("value", ReflectionUtil.getFieldValue(new Holder(), "name"));
        // Asking for an int from a String field gives Integer.MIN_VALUE rather than an exception.
        assertEquals(Integer.MIN_VALUE, ReflectionUtil.getFieldIntValue(new Holder(), "name"));
    }
}
