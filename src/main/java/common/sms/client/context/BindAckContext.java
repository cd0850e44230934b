/*
 * Bind acknowledgement message: a result code and a prefix, serialized after the shared header in
 * the order of the names given to the superclass.
 */
package common.sms.client.context;

public final class BindAckContext extends HeaderContext
{
	//Members
	private int result;
	private String prefix;

	public final int resultLength = 4;
	public final int prefixLength = 16;

	//Class Methods
	public BindAckContext()
	{
		// Body type 1 and body length 20, which is resultLength 4 plus prefixLength 16; change the
		// total whenever a field length changes.
		super(new String[]{"result", "prefix"}, 1, 20);
	}

	//Instance Methods
	public String toString()
	{
		return new StringBuffer().append(super.toString()).append(",").append(bodyToString()).toString();
	}

	public String bodyToString()
	{
		return new StringBuffer().append("result=").append(result).append(",")
			.append("prefix=").append(prefix).toString();
	}
	
	// Accessors
	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	
	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}
}
