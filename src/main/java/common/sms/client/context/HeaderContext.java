/*
 * Common SMS message header: subclasses pass their body field order, type and length, while the
 * no-argument constructor passes null and zeros for a header without a body.
 */
package common.sms.client.context;

import common.context.IntHeaderContext;

public class HeaderContext extends IntHeaderContext
{
	//Class Methods
	public HeaderContext()
	{
		this(null, 0, 0);
	}
	
	protected HeaderContext(String[] bodyOrder, int bodyType, int bodyLength)
	{
		super(bodyOrder, bodyType, bodyLength);
	}
}
