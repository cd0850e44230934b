/*
 * Carries the id and password of a WAP Push bind request. The constructor hands HeaderContext the
 * body field names and their total byte size, and toString joins the header's own text with the
 * body text.
 */
package common.wappush.client.context;

/**
 * WAP Pushサーバーへのバインド要求を表すクラス.
 * 
 */
public final class BindContext extends HeaderContext {
	
	// ////////////////////////////////////////////////////////////////
	// Body
	private String id;
	private String pwd;
	
    // ////////////////////////////////////////////////////////////////
    // Ensure Bytes
	public final int idLength = 16;
	/**
	 * These are the fixed byte widths of the body fields, and their sum, 16 + 16 = 32, is the size
	 * given to the superclass.
	 */
	public final int pwdLength = 16;
	
    // ////////////////////////////////////////////////////////////////
    // Constructor
	public BindContext() {
		super(new String[] {"id", "pwd"}, 0, 32);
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
		append("id=").append(id).
		append(",pwd=").append(pwd).
		toString();
	}
	
    // ////////////////////////////////////////////////////////////////
    // Accessor

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
