/*
 * Reads an object's public fields, including inherited ones, by reflection, since only getFields
 * is used. toString lists each field as a "name = value" line, and the two getters look up one
 * field by exact name through getValue.
 */
package common.util;

import java.lang.reflect.Field;

/**
 * 객체의 public 변수에 리플렉션으로 접근하기 위한 유틸 클래스.
 * public 변수를 사용하는 객체에만 적용할 수 있다.
 */
public class ReflectionUtil
{
	public static String toString(Object obj) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		
		Class c = obj.getClass();
		Field[] fields = c.getFields();
		int max = fields.length;
		
		for(int i=0 ; i<max ; i++)
		{
			Field field = fields[i];
			String name = field.getName();
			Object value = field.get(obj);
			
			sb.append(name)
				.append(" = ")
				.append(value);
			
			sb.append("\n");
		}
		
		return sb.toString();
	}
	
	public static String getFieldValue(Object obj, String key) throws Exception
	{
		// Returns null when no public field has that name; a field that is not a String throws
		// ClassCastException.
		return (String) getValue(obj, key);
	}
	
	public static int getFieldIntValue(Object obj, String key) throws Exception
	{
		int integer = Integer.MIN_VALUE;

		Object o = getValue(obj, key);
		
		try {
			// An unmatched name gives null here, so intValue throws NullPointerException, which is
			// not caught.
			integer = ((Integer) o).intValue();
		} catch (ClassCastException cce) {
			// Integer가 아니면 Integer.MIN_VALUE를 반환한다.
		}
		
		return integer;
	}

	private static Object getValue(Object obj, String key) throws Exception
	{
		Class c = obj.getClass();
		Field[] fields = c.getFields();
		
		Object value = null;
		int max = fields.length;
		
		for(int i=0 ; i<max ; i++){
			Field field = fields[i];
			String name = field.getName();
			
			// The first field whose name matches wins.
			if( name.equals(key) ) {
				value = field.get(obj);
				break;
			}
		}
		
		return value;
	
	}	
}
