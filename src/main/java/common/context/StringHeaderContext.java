/*
 * Context whose header holds the message type and length as strings. The fields are msgType and
 * msgLength unless the caller passes its own header order. The constructors never set these
 * values, so both stay null, and toString prints null for them, until the setters are called.
 */
package common.context;

public class StringHeaderContext extends Context {
	private String msgType;
  private String msgLength;

  protected StringHeaderContext(int headerLength, String[] bodyOrder, int bodyLength) {
    this(new String[]{"msgType", "msgLength"}, headerLength, bodyOrder, bodyLength);
  }

  protected StringHeaderContext(String[] headerOrder, int headerLength, String[] bodyOrder, int bodyLength) {
    super(headerOrder, headerLength, bodyOrder, bodyLength);
  }

  public String toString() {
    StringBuffer strBuffer = new StringBuffer();
    strBuffer.append("msgType=").append(msgType);
    strBuffer.append(",msgLength=").append(msgLength);
    return strBuffer.toString();
  }

  /**
   * Throws on every call, because body formatting is not provided here.
   */
  public String bodyToString() throws UnsupportedOperationException {
    throw new UnsupportedOperationException();
  }

  public String getMsgLength() {
    return msgLength;
  }

  public void setMsgLength(String msgLength) {
    this.msgLength = msgLength;
  }

  public String getMsgType() {
    return msgType;
  }

  public void setMsgType(String msgType) {
    this.msgType = msgType;
  }
}
