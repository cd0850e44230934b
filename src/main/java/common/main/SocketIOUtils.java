/*
 * Converts Context objects to and from fixed-length byte frames on streams, and closes sockets.
 * Conversion works by reflection over an array of field names. For each name, a public int field
 * named name + "Length" gives its width in bytes, and a getter or setter named get/set plus the
 * capitalized name moves the value. Int values are packed big-endian into that width, and strings
 * are copied as raw bytes. Fields sit one after another at a running offset. The whole-message
 * methods use getOrder()/getLength(), and the body-only methods use
 * getBodyOrder()/getBodyLength().
 */
package common.main;

import common.context.Context;
import common.util.CommonStringUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;

import org.apache.log4j.Logger;

public class SocketIOUtils {
    private static Logger logger = Logger.getLogger(SocketIOUtils.class);

    public SocketIOUtils() {
    }


    public static void closeSocket(Socket socket) {
        // A null or already closed socket is left alone.
        if (socket == null || socket.isClosed()) return;

        try {
            // If getting a stream throws, control jumps to the outer catch, and the socket itself
            // is still closed below.
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();

            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    // Failures to close a stream are logged at debug level only, so closing the
                    // socket still goes ahead.
                    logger.debug(e.toString(), e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    logger.debug(e.toString(), e);
                }
            }
        }
        catch (IOException e) {
            logger.debug(e.toString(), e);
        }

        try {
            socket.close();
            logger.info(socket + " is closed");
        }
        catch (IOException e) {
            logger.debug(e.toString(), e);
        }
    }
    
    /**
     * @param in
     * @param context
     * Context 클래스에 따라 메시지를 전송 받기 위한 메소드
     * @throws Exception 
     */
    public static Context readMessage(InputStream in, Context context) throws Exception {
        return readMessage(in, context, context.getOrder(), context.getLength());
    }

    /**
     * @param in
     * @param context
     * BODY부분만을 받기 위한 메소드
     * @throws Exception 
     */
    public static Context readMyMessageOnly(InputStream in, Context context) throws Exception {
        return readMessage(in, context, context.getBodyOrder(), context.getBodyLength());
    }

    /**
     * @param out
     * @param context
     * Context 클래스에 따라 메시지를 전송하기 위해 메소드
     * @throws Exception 
     */
    public static void writeMessage(OutputStream out, Context context) throws Exception {
        // A null context sends nothing and writes no bytes.
        if(context != null) {
            SocketIOUtils.writeMessage(out, SocketIOUtils.parseForWrite(context, context.getOrder(), context.getLength())); 
        }
    }

    /**
     * @param out
     * @param context
     * BODY 부분만 전송하기 위해 메소드
     * @throws Exception 
     */
    public static void writeMyMessageOnly(OutputStream out, Context context) throws Exception {
        if(context != null) {
            SocketIOUtils.writeMessage(out, SocketIOUtils.parseForWrite(context, context.getBodyOrder(), context.getBodyLength()));
        }
    }
    
    /**
     * @param context
     * @param contextOrder
     * @param value
     * contextOrder에 따라 미리 정의된 setter 메소드를 이용해 임의로 값을 설정하기 위한 메소드
     * @throws Exception 
     */
    public static Context createMessage(Context context, String[] contextOrder, String[] value) throws Exception {
        Class contextClass = context.getClass();
        Method[] methods = contextClass.getMethods();
        Method method = null;
        
        for(int i=0;i<contextOrder.length;i++) {
            // For example, the name "msgType" becomes "setMsgType".
            String setMethodName = "set" + contextOrder[i].substring(0, 1).toUpperCase() + contextOrder[i].substring(1);
             for(int j=0;j<methods.length;j++) {
                 String name = methods[j].getName();
                 if(name.startsWith("set") && setMethodName.equals(name)) {
                    method = methods[j];
                    break;
                }
            }
            
            Class[] parameterTypes = method.getParameterTypes();
            Object obj = null;
            if(parameterTypes[0] == int.class) {
                // The value string must parse as an int here, or Integer.valueOf throws
                // NumberFormatException.
                obj = Integer.valueOf(value[i]);
            }
            else if(parameterTypes[0] == String.class) {
                obj = CommonStringUtil.delNull(value[i]);
            }
            
            // A parameter that is neither int nor String receives null.
            method.invoke(context, new Object[]{obj});
       }

       return context;
    }

    private static Context readMessage(InputStream in, Context context, String[] contextOrder, int contextLength) throws Exception {
        // Exactly one frame of contextLength bytes is read before anything is parsed.
        byte[] all = new byte[contextLength];
        int nResult = in.read(all);//마지막 길이와 맞지 않으면 EOF나 오류
        if(nResult != contextLength){
        	// A first read of -1 means the stream ended before any byte of the frame arrived.
        	if (nResult == -1) throw new EOFException();//connection close
        	while (nResult != contextLength){ //다 읽기
                // read may return fewer bytes than asked, so the rest is requested at the current
                // offset; for a 20-byte frame with 12 bytes read first, this asks for 8 bytes at
                // offset 12.
                int temp_nResult =  in.read(all, nResult, (contextLength-nResult));
                if (temp_nResult == -1) throw new EOFException();
                nResult = nResult + temp_nResult;
        	}
        }
        return SocketIOUtils.parseForRead(all, context, contextOrder);
    }

    private static void writeMessage(OutputStream out, byte[] data) throws Exception {
        out.write(data);
        // Flushing pushes the frame onto the stream right away, instead of leaving it in a buffer.
        out.flush();
    }

    private static byte[] parseForWrite(Context context, String[] contextOrder, int contextLength) throws Exception {
        // The new array starts zero-filled, so any bytes a field does not fill stay 0.
        byte[] all = new byte[contextLength];
        int index = 0;

        Class contextClass = context.getClass();
        for(int i=0, max=contextOrder.length; i<max; i++) {
            String msg = contextOrder[i];
            String lengthVariableName = msg + "Length";
            String getMethodName = "get" + msg.substring(0, 1).toUpperCase() + msg.substring(1);
            // getField and getMethod only find public members and throw when the field or
            // no-argument getter is missing.
            Field field = contextClass.getField(lengthVariableName);
            Method method = contextClass.getMethod(getMethodName, null);
            
            int msgLength = ((Integer)field.get(context)).intValue();
            Object obj = method.invoke(context, null);

            if(obj instanceof Integer) {
                all = SocketIOUtils.convertIntToByte(all, index, ((Integer)obj).intValue(), msgLength);
            }
            else if(obj instanceof String) {
                // getBytes() uses the platform default charset.
                byte[] data = ((String)obj).getBytes();
                // Longer strings are cut to the field width, and shorter ones leave trailing zero
                // bytes.
                System.arraycopy(data, 0, all, index, Math.min(data.length, msgLength));
            }
            // The offset always advances by the declared width; with order ["msgType","data"] and
            // widths 4 and 10, msgType fills bytes 0–3 and data fills bytes 4–13.
            index += msgLength;
        }

        return all;
    }

    private static Context parseForRead(byte[] all, Context context, String[] contextOrder) throws Exception {
        Class contextClass = context.getClass();
        int index = 0;
        for(int i=0, max=contextOrder.length; i<max; i++) {
            String msg = contextOrder[i];
            String lengthVariableName = msg + "Length";
            String setMethodName = "set" + msg.substring(0, 1).toUpperCase() + msg.substring(1);
            Field field = contextClass.getField(lengthVariableName);
            
            Method method = null;
            Method[] methods = contextClass.getMethods();
            // The first public method with the setter's name is taken, whatever its parameters.
            for(int j=0, jmax=methods.length; j<jmax; j++) {
                String methodName = methods[j].getName();
                if(methodName.equals(setMethodName)) {
                    method = methods[j];
                    break;
                }
            }

            int msgLength = ((Integer)field.get(context)).intValue();
            byte[] data = new byte[msgLength];
            // The field's bytes are sliced from the frame at the running offset, mirroring the
            // layout parseForWrite produces.
            System.arraycopy(all, index, data, 0, data.length);
            index += msgLength;
            
            Class[] parameterTypes = method.getParameterTypes();
            //setter method인 경우
            if(parameterTypes.length == 1) {
                Class parameterType = parameterTypes[0];
                Object obj = null;
                
                if(parameterType == int.class) {
                    obj = new Integer(SocketIOUtils.convertByteToInt(data));
                }
                else if(parameterType == String.class) {
                    // Bytes are decoded with the platform default charset and passed through
                    // CommonStringUtil.delNull before being set.
                    obj = CommonStringUtil.delNull(new String(data));
                }
                method.invoke(context, new Object[]{obj});
            }
        }
        return context;
    }

    // big-endian: the first byte is the most significant
    private static int convertByteToInt(byte[] data) throws Exception {
        int integer = 0;
        int index = data.length-1;
        for(int i=0, max=data.length; i<max; i++){
            // For {0x00,0x00,0x01,0x02} the shifts are 24, 16, 8 and 0, which gives 0x01<<8 + 0x02
            // = 258.
            integer += (data[i] & 0xff) << index*8;
            index--;
        }
        return integer;
    }

    private static byte[] convertIntToByte(int integer, int byteLength) throws Exception {
        byte[] data = new byte[byteLength];
        
        int index = data.length-1;
        for(int i=0, max=data.length; i<max; i++) {
            data[i] = (byte)(integer >>> index*8);
            index--;
        }
        
        return data;
    }

    private static byte[] convertIntToByte(byte[] byteArray, 
                                           int offset, 
                                           int value, 
                                           int byteLength) throws Exception {
        // The value's low byteLength bytes are written big-endian starting at offset, into the
        // same array that is returned; 258 with width 4 becomes 00 00 01 02, and with width 2 it
        // becomes 01 02.
        int index = byteLength-1;
        for(int i=0; i<byteLength; i++) {
            byteArray[offset] = (byte)(value >>> index*8);
            offset++;
            index--;
        }
        return byteArray;
    }
}
