package common.util;

/**
 * 클래스 이름으로 인스턴스를 생성하기 위한 유틸 클래스.
 */
public class ClassLoader
{
	public static Object newInstance(String className) throws Exception
	{
		return Class.forName(className).newInstance();
	}
	
	/**
	 * parameterTypes에 맞는 public 생성자에 args를 넘겨 인스턴스를 생성한다.
	 */
	public static Object newInstance(String className, Class[] parameterTypes, Object[] args) throws Exception
	{
		return Class.forName(className).getConstructor(parameterTypes).newInstance(args);
	}
}
