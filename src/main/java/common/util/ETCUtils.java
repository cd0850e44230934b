package common.util;

import java.util.Calendar;

public class ETCUtils
{
	/**
	 * 시간 단위는 분까지 사용. ex) 1555 => 15시 55분
	 * 자정 00시는 반드시 0000으로 표시해야 한다.
	 * @param startTime : 수행을 시작할 시간 ex) 0900 = 9시
	 * @param endTime : 수행을 끝낼 시간 ex) 1800 = 18시
	 * @return 현재 시각이 startTime과 endTime 사이이면 true
	 */
	public static boolean isPossibleTime(int startTime, int endTime)
	{
		Calendar cal = Calendar.getInstance();
		int currentTime = Integer.parseInt(new StringBuffer(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
			.append(CommonStringUtil.addFZero(cal.get(Calendar.MINUTE), 2)).toString());
		
		boolean result = false;
		
		if(currentTime >= startTime && currentTime <= endTime)
			result = true;
		
		return result;
	}
}
