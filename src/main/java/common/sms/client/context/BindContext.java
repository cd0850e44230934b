/*
 * Holds the id and password of a bind request on top of HeaderContext, and renders the header and
 * body together as one comma-joined string.
 */
package common.sms.client.context;

public final class BindContext extends HeaderContext
{
	//Members
	private String id;
	private String pwd;

	public final int idLength = 16;
	public final int pwdLength = 16;

	//Class Methods
	public BindContext()
	{
		// Field names are in declared order, and 32 is idLength plus pwdLength, 16 + 16.
		super(new String[]{"id", "pwd"}, 0, 32);
	}

	//Instance Methods
	public String toString()
	{
		return new StringBuffer().append(super.toString()).append(",").append(bodyToString()).toString();
	}

	public String bodyToString()
	{
		return new StringBuffer().append("id=").append(id).append(",")
			.append("pwd=").append(pwd).toString();
	}
	
	// Accessors
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getPwd()
	{
		return pwd;
	}

	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}
}
