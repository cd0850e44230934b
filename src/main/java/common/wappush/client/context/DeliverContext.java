/*
 * Carries a WAP Push delivery request: a tid, origin and destination addresses, a send time and a
 * sequence number sn. As in BindContext, it names its body fields to HeaderContext in declared
 * order with their total width, and toString appends the body text after the header text.
 */
package common.wappush.client.context;

/**
 * WAP Pushサーバーへのメッセージ送信要求を表すクラス.
 * 
 */
public final class DeliverContext extends HeaderContext {
	
	// ////////////////////////////////////////////////////////////////
	// Body
	private int tid;
	private String orgaddr;
	private String dstaddr;
	private String sendtime;
	private int sn;
	
    // ////////////////////////////////////////////////////////////////
    // Ensure Bytes
	public final int tidLength = 4;
	public final int orgaddrLength = 32;
	public final int dstaddrLength = 32;
	public final int sendtimeLength = 20;
	/**
	 * The widths sum to 4 + 32 + 32 + 20 + 4 = 92, the size passed to the superclass, and each int
	 * field takes 4 bytes.
	 */
	public final int snLength = 4;
	
    // ////////////////////////////////////////////////////////////////
    // Constructor
	public DeliverContext() {
		// The second argument is 2 here and 0 in BindContext, and the name array must stay in step
		// with the width fields above.
		super(new String[] {"tid", "orgaddr", "dstaddr", "sendtime", "sn"}, 2, 92);
	}

    // ////////////////////////////////////////////////////////////////
    // Utilities
	@Override
	public String toString() {
		return new StringBuffer().
		append(super.toString()).
		append(",").
		append(bodyToString()).
		toString();
	}
	
	@Override
	public String bodyToString() {
		return new StringBuffer().
		append("tid=").append(tid).
		append(",orgaddr=").append(orgaddr).
		append(",dstaddr=").append(dstaddr).
		append(",sendtime=").append(sendtime).
		append(",sn=").append(sn).
		toString();
	}
	
    // ////////////////////////////////////////////////////////////////
    // Accessor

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

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

}
