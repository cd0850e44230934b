/*
 * Report message body: result, originating and destination addresses, sn, delivery time and a
 * destination code, each with a declared length. toString prints the header followed by these
 * fields in the same order.
 */
package common.sms.client.context;

public final class ReportContext extends HeaderContext
{
	//Members
	private int result;
	private String orgaddr;
	private String dstaddr;
	private int sn;
	/**
	 * Kept as a string with a declared length of 20 rather than parsed into a date.
	 */
	private String delivertime;
	private String destcode;

	public final int resultLength = 4;
	public final int orgaddrLength = 32;
	public final int dstaddrLength = 32;
	public final int snLength = 4;
	public final int delivertimeLength = 20;
	public final int destcodeLength = 12;

	//Class Methods
	public ReportContext()
	{
		// Body type 4; 104 = result 4 + orgaddr 32 + dstaddr 32 + sn 4 + delivertime 20 + destcode
		// 12, and the names follow that order, so adding or resizing a field means updating both
		// the array and this total.
		super(new String[]{"result", "orgaddr", "dstaddr", "sn", "delivertime", "destcode"}, 4, 104);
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
			.append("sn=").append(sn).append(",")
			.append("delivertime=").append(delivertime).append(",")
			.append("destcode=").append(destcode).toString();
	}

	// Accessors
	public String getDelivertime()
	{
		return delivertime;
	}

	public void setDelivertime(String delivertime)
	{
		this.delivertime = delivertime;
	}

	public String getDestcode()
	{
		return destcode;
	}

	public void setDestcode(String destcode)
	{
		this.destcode = destcode;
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
