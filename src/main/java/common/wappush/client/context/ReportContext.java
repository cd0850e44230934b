/*
 * Holds the server's delivery completion report: the inherited header plus result, origin and
 * destination addresses, serial number and delivery time. Each body field has a public fixed byte
 * width, and toString joins the header text with bodyToString for logging.
 * WapPushClientConfiguration uses its message type to register the report command.
 */
package common.wappush.client.context;

/**
 * WAP Pushサーバーのメッセージ送信完了通知を表すクラス.
 * 
 */
public final class ReportContext extends HeaderContext {
	
	// ////////////////////////////////////////////////////////////////
	// Body
	private int result;
	private String orgaddr;
	private String dstaddr;
	private int sn;
	private String delivertime;
	
    // ////////////////////////////////////////////////////////////////
    // Ensure Bytes
	public final int resultLength = 4;
	public final int orgaddrLength = 32;
	public final int dstaddrLength = 32;
	public final int snLength = 4;
	/**
	 * Delivery time is kept as a string of this width and is not parsed into a date.
	 */
	public final int delivertimeLength = 20;
	
    // ////////////////////////////////////////////////////////////////
    // Constructor
	public ReportContext() {
		// The names list the body fields in declared order, and 92 equals the sum of their widths:
		// 4 + 32 + 32 + 4 + 20.
		super(new String[] { "result", "orgaddr", "dstaddr", "sn", "delivertime" }, 4, 92);
	}

    // ////////////////////////////////////////////////////////////////
    // Utilities
	@Override
	public String toString() {
		return new StringBuffer().append(super.toString()).append(",").append(bodyToString()).toString();
	}
	
	@Override
	public String bodyToString() {
		return new StringBuffer().
		append("result=").append(result).
		append(",orgaddr=").append(orgaddr).
		append(",dstaddr=").append(dstaddr).
		append(",sn=").append(sn).
		append(",delivertime=").append(delivertime).
		toString();
	}
	
    // ////////////////////////////////////////////////////////////////
    // Accessor

	public String getDelivertime() {
		return delivertime;
	}

	public void setDelivertime(String delivertime) {
		this.delivertime = delivertime;
	}

	public String getDstaddr() {
		return dstaddr;
	}

	public void setDstaddr(String dstaddr) {
		this.dstaddr = dstaddr;
	}

	public String getOrgaddr() {
		return orgaddr;
	}

	public void setOrgaddr(String orgaddr) {
		this.orgaddr = orgaddr;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

}
