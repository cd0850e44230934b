package common.wappush.client.context;

import common.context.IntHeaderContext;

/**
 * WAP Pushに送信するMessageのHeaderを保持する.
 * 
 */
public class HeaderContext extends IntHeaderContext {
	
	/**
	 * コンストラクタ.
	 * Header部分のみからなるContext用
	 */
	public HeaderContext() {
		this(null, 0, 0);
	}
	
	/**
     * コンストラクタ.
     * Header及びBodyの部分を保持
     * 
	 * @param bodyOrder bodyのフィールド名の順序
	 * @param bodyType Bodyの種類
	 * @param bodyLength Bodyの長さ(byte)
	 */
	protected HeaderContext(String[] bodyOrder, int bodyType, int bodyLength) {
		super(bodyOrder, bodyType, bodyLength);
	}

}
