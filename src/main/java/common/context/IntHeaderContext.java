/*
 * Context whose header holds an integer message type and message length. The short constructors
 * chain into the full one: by default the header fields are msgType and msgLength and the header
 * length is 8. toString prints only the two header values.
 */
package common.context;

public class IntHeaderContext extends Context {
	private int msgType;
  private int msgLength;
  public final int msgTypeLength=4;
  public final int msgLengthLength=4;

  protected IntHeaderContext(String[] bodyOrder, int bodyType, int bodyLength) {
    // The default 8 equals msgTypeLength plus msgLengthLength, the two 4-wide header fields.
    this(8, bodyOrder, bodyType, bodyLength);
  }

  protected IntHeaderContext(int headerLength, String[] bodyOrder, int bodyType, int bodyLength) {
    this(new String[]{"msgType", "msgLength"}, headerLength, bodyOrder, bodyType, bodyLength);
  }

  protected IntHeaderContext(String[] headerOrder, int headerLength, String[] bodyOrder, int bodyType, int bodyLength) {
    super(headerOrder, headerLength, bodyOrder, bodyLength);
    this.msgType = bodyType;
    // msgLength starts as the body length alone, not the total that Context computes with the
    // header included.
    this.msgLength=bodyLength;
  }

  public String toString() {
    StringBuffer strBuffer = new StringBuffer();
    strBuffer.append("msgType=").append(msgType);
    strBuffer.append(",msgLength=").append(msgLength);
    return strBuffer.toString();
  }

  /**
   * Always throws, because no body formatting is provided at this level.
   */
  public String bodyToString() throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  public int getMsgLength() {
    return msgLength;
  }

  public void setMsgLength(int msgLength) {
    this.msgLength = msgLength;
  }

  public int getMsgType() {
    return msgType;
  }

  public void setMsgType(int msgType) {
    this.msgType = msgType;
  }
}
