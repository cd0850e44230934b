/*
 * Holds the bind acknowledgement read from the server: the inherited header plus a result code and
 * a prefix string. Each body field has a fixed byte width.
 */
package common.wappush.client.context;

/**
 * WAP Pushサーバーのバインド要求応答を表すクラス.
 * 
 */
public final class BindAckContext extends HeaderContext {
	
	// ////////////////////////////////////////////////////////////////
	// Body
	private int result;
	private String prefix;
	
    // ////////////////////////////////////////////////////////////////
    // Ensure Bytes
	public final int resultLength = 4;
	public final int prefixLength = 16;
	
    // ////////////////////////////////////////////////////////////////
    // Constructor
	public BindAckContext() {
		// The body names follow the field order, and 20 equals the body widths 4 + 16.
		// WapPushClient compares a received header with these constructor values.
		super(new String[] {"result", "prefix"}, 1, 20);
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
		append("result=").append(result).
		append(",prefix=").append(prefix).
		toString();
	}
	
    // ////////////////////////////////////////////////////////////////
    // Accessor

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
