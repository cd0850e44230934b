/*
 * Deliver acknowledgement message carrying a result, the originating and destination addresses,
 * and the sn that ties it to the deliver it answers. DeliverCommand fills it, and
 * DeliverAckCommand checks its sn for heartbeats.
 */
package common.sms.client.context;

public final class DeliverAckContext extends HeaderContext
{
	//Members
	private int result;
	private String orgaddr;
	private String dstaddr;
	private int sn;

	public final int resultLength = 4;
	public final int orgaddrLength = 32;
	public final int dstaddrLength = 32;
	public final int snLength = 4;

	//Class Methods
	public DeliverAckContext()
	{
		// Body type 3; the length 72 is resultLength 4 + orgaddrLength 32 + dstaddrLength 32 +
		// snLength 4, with the field names listed in that same order.
		super(new String[]{"result", "orgaddr", "dstaddr", "sn"}, 3, 72);
	}

	//Instance Methods
	public String toString()
	{
		return new StringBuffer().append(super.toString()).append(",").append(bodyToString()).toString();
	}

	public String bodyToString()
	{
		return new StringBuffer().append("result=").append(result).append(",")
			.append("orgaddr=").append(orgaddr).append(",")
			.append("dstaddr=").append(dstaddr).append(",")
			.append("sn=").append(sn).toString();
	}

	// Accessors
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

	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}

	public int getSn()
	{
		return sn;
	}

	public void setSn(int sn)
	{
		this.sn = sn;
	}
}
