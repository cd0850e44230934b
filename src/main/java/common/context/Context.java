/*
 * Base for message contexts that keep a combined list of field names and a total length, built
 * from a header part and an optional body part. Subclasses supply the string forms.
 */
package common.context;

import java.io.Serializable;

import org.apache.commons.lang.ArrayUtils;

public abstract class Context implements Serializable {
	private final String[] order;
	private final int length;

	private final String[] bodyOrder;
	private final int bodyLength;

	protected Context(String[] headerOrder, int headerLength, String[] bodyOrder, int bodyLength) {
		// With no body order the header array is reused as it is; otherwise ArrayUtils.addAll
		// builds a new array of header names followed by body names.
		this.order = bodyOrder == null ? headerOrder :  (String[]) ArrayUtils.addAll(headerOrder, bodyOrder);
        // Decided separately from the order: header length 8 with body length 20 gives 28, while
        // body length 0 leaves 8.
        this.length = bodyLength == 0 ? headerLength : headerLength + bodyLength;
  	this.bodyOrder = bodyOrder;
  	this.bodyLength = bodyLength;
	}

	// ACCESS METHODS
	public int getLength() {
		return length;
	}

 	public String[] getOrder() {
		return order;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public String[] getBodyOrder() {
		return bodyOrder;
	}

	public abstract String toString();

	public abstract String bodyToString();

}
