package common.util;

public class CommonStringUtil
{
	/**
	 * 고정 길이 필드를 채운 NUL 문자를 잘라낸다. 첫 NUL 문자 앞까지만 값으로 본다.
	 */
	public static String delNull(String str)
	{
		if(str == null)
			return null;
		
		int index = str.indexOf('\u0000');
		
		return index < 0 ? str : str.substring(0, index);
	}
	
	/**
	 * 숫자 앞에 0을 붙여 length 자리로 만든다. ex) addFZero(5, 2) => "05"
	 */
	public static String addFZero(int number, int length)
	{
		StringBuffer sb = new StringBuffer(String.valueOf(number));
		
		while(sb.length() < length)
			sb.insert(0, '0');
		
		return sb.toString();
	}
}
