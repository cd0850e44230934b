/*
 * Deliver message body: a tid, originating, destination and callback addresses, text and an sn. On
 * the test server, DeliverCommand turns it into a DeliverAckContext that echoes the addresses and
 * sn.
 */
package common.sms.client.context;

public final class DeliverContext extends HeaderContext
{
	//Members
	private int tid;
	private String orgaddr;
	private String dstaddr;
	private String callback;
	private String text;
	private int sn;

	public final int tidLength = 4;
	public final int orgaddrLength = 32;
	public final int dstaddrLength = 32;
	public final int callbackLength = 32;
	/**
	 * The text field takes 160 of the 264 counted in the body length, by far the largest share.
	 */
	public final int textLength = 160;
	public final int snLength = 4;

	//Class Methods
	public DeliverContext()
	{
		// Body type 2; 264 = tid 4 + orgaddr 32 + dstaddr 32 + callback 32 + text 160 + sn 4, so
		// the name order and this total must stay in step with the length fields.
		super(new String[]{"tid", "orgaddr", "dstaddr", "callback", "text", "sn"}, 2, 264);
	}

	//Instance Methods
	public String toString()
	{
		return new StringBuffer().append(super.toString()).append(",").append(bodyToString()).toString();
	}

	public String bodyToString()
	{
		return new StringBuffer().append("tid=").append(tid).append(",")
			.append("orgaddr=").append(orgaddr).append(",")
			.append("dstaddr=").append(dstaddr).append(",")
			.append("callback=").append(callback).append(",")
			.append("text=").append(text).append(",")
			.append("sn=").append(sn).toString();
	}

	// Accessors
	public String getCallback()
	{
		return callback;
	}

	public void setCallback(String callback)
	{
		this.callback = callback;
	}

	public String getDstaddr()
	{
		return dstaddr;
	}

	public void setDstaddr(String dstaddr)
	{
		this.dstaddr = dstaddr;
	}
	
	public String getOrgaddr()
	{
		return orgaddr;
	}

	public void setOrgaddr(String orgaddr)
	{
		this.orgaddr = orgaddr;
	}

	public int getSn()
	{
		return sn;
	}

	public void setSn(int sn)
	{
		this.sn = sn;
	}
	
	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getTid()
	{
		return tid;
	}

	public void setTid(int tid)
	{
		this.tid = tid;
	}
}
