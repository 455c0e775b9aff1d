/*
 * Static helpers that parse date strings with a caller-supplied or fixed SimpleDateFormat and
 * return weekday names, reformatted or shifted dates, comparisons, second differences, timestamps
 * and week-of-year numbers. Methods that need a Calendar take a fresh one from
 * Calendar.getInstance(), so calls share no state. Parse failures are printed and answered with a
 * fallback that differs by method: today's weekday, an empty string, false, null, zero or the
 * input itself.
 */
package com.ixdeza.egmobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtil {
	/**
	 * 根据时间获取周几
	 * 
	 * @param dateTime
	 *            时间
	 * @param sdf
	 *            时间格式
	 * @return
	 */
	public static String getDayOfWeek(String dateTime, SimpleDateFormat sdf) {
		String weekStr;
		Calendar c = Calendar.getInstance(); // 获得一个日历的实例
		try {
			// If parsing fails the calendar keeps the current time, so the weekday of today is
			// returned.
			c.setTime(sdf.parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int week = c.get(Calendar.DAY_OF_WEEK);
		if (week == Calendar.MONDAY) {
			weekStr = "星期一";
		} else if (week == Calendar.TUESDAY) {
			weekStr = "星期二";
		} else if (week == Calendar.WEDNESDAY) {
			weekStr = "星期三";
		} else if (week == Calendar.THURSDAY) {
			weekStr = "星期四";
		} else if (week == Calendar.FRIDAY) {
			weekStr = "星期五";
		} else if (week == Calendar.SATURDAY) {
			weekStr = "星期六";
		} else if (week == Calendar.SUNDAY) {
			weekStr = "星期日";
		} else {
			weekStr = week + "";
		}
		return weekStr;
	}

	/**
	 * 时间格式转换，根据sd转成sd2的格式
	 * 
	 * @param dateTime
	 *            按照sd格式的时间
	 * @param sdf
	 *            dateTime的当前时间格式
	 * @param sdf2
	 *            要转成的目标时间格式
	 * @return
	 */
	public static String toChangeTime(String dateTime, SimpleDateFormat sdf,
			SimpleDateFormat sdf2) {
		try {
			// Parses with sdf and reformats with sdf2, e.g. "2020-03-05" read as yyyy-MM-dd and
			// written as MM/dd gives "03/05"; unparseable input gives an empty string.
			return sdf2.format(sdf.parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 比较两时间的大小
	 * 
	 * @param sdf
	 *            时间格式
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	public static boolean compareTime(SimpleDateFormat sdf, String startTime,
			String endTime) {
		try {
			Date start = sdf.parse(startTime);
			Date end = sdf.parse(endTime);
			// True only when start is strictly later than end; equal times or a parse failure give
			// false.
			if (start.compareTo(end) > 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取相隔指定天数的时间
	 * 
	 * @param date
	 *            当前时间
	 * @param sdf
	 *            时间格式
	 * @param days
	 *            相隔天数
	 * @return
	 */
	public static String getTime(String date, SimpleDateFormat sdf, int days) {
		Calendar c = Calendar.getInstance(); // 获得一个日历的实例
		try {
			c.setTime(sdf.parse(date));
			// Adding whole days lets Calendar roll over month and year boundaries, and negative
			// days go backwards; a parse failure returns null.
			c.add(Calendar.DATE, days);
			return  sdf.format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取时间差(秒)
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param sdf
	 *            开始时间和结束时间的当前时间格式
	 * @return 时间差秒数
	 */
	public static double timesBetween(String startTime, String endTime,
			SimpleDateFormat sdf) {
		try {
			Calendar calendarBegin = Calendar.getInstance();
			calendarBegin.setTime(sdf.parse(startTime));
			long beginSeconds = calendarBegin.getTimeInMillis();

			Calendar calendarEnd = Calendar.getInstance();
			calendarEnd.setTime(sdf.parse(endTime));
			long endSeconds = calendarEnd.getTimeInMillis();
			
			// Integer division truncates toward zero, so 1,500 ms gives 1 and -1,500 ms gives -1;
			// the result is negative when endTime is earlier than startTime.
			long l = (endSeconds - beginSeconds) / 1000;
			return Double.parseDouble(String.valueOf(l));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 获取时间戳
	 * @return 
	 */
	public static String getCharacterAndNumber() {
		// Produces a local timestamp such as 20200305_143000 for the current moment, which sorts
		// in time order as text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return formatter.format(new Date());
	}
	
	/** 
     * 获得指定日期的前一天 
     *  
     * @param Date
     * @param SimpleDateTion
     * @return
     */  
    public static String getSpecifiedDayBefore(String Date,SimpleDateFormat SimpleDateTion) {  
        Calendar c = Calendar.getInstance();  
        Date date = null;  
        try {  
            date = SimpleDateTion.parse(Date);  
        } catch (ParseException e) {  
            e.printStackTrace();  
            return Date;  
        }  
        c.setTime(date);  
        int day = c.get(Calendar.DATE);  
        // The default Calendar is lenient, so day 0 rolls back into the previous month, e.g.
        // 2020-03-01 becomes 2020-02-29.
        c.set(Calendar.DATE, day - 1);  
  
        return  SimpleDateTion.format(c.getTime());  
    }
    
    /**
     * 返回日期所在的周数（一年中的第几周）
     */
    public static String getDaysWeekOfYeay(String nowdate){ 
        SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd");  
        Date date  = null;  
        try {  
            date = simpleDateFormat.parse(nowdate);  
        } catch (ParseException e) {  
            e.printStackTrace();  
            return null;  
        }
    	
        Calendar calendar  = Calendar.getInstance();   
        // Weeks start on Monday, while the number of days needed for week one still comes from the
        // default locale.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);  
        calendar.setTime(date);  
        return calendar.get(Calendar.WEEK_OF_YEAR)+""; 
    }
   
    /**
     * 返回某一月份下的所有周
     * @param year
     * @param i_month
     * @return
     */
    public static List<String>  getDaysWeekOfYeay(int year,int i_month){ 
        SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar  = Calendar.getInstance();   
        calendar.setFirstDayOfWeek(Calendar.MONDAY);  
        calendar.setTime(new Date());
        int day = 0;
        // In the current month the range stops at today's week; any other month runs to its last
        // day.
        if(year==calendar.get(Calendar.YEAR)&&(i_month==calendar.get(Calendar.MONTH)+1)){
        	day = calendar.get(Calendar.DAY_OF_MONTH);  
        }else{
        	// Day 1 is set before year and month so a large current day, e.g. the 31st, cannot
        	// overflow a shorter target month into the following one.
        	calendar.set(Calendar.DATE, 1);
        	calendar.set(Calendar.YEAR,year);    
            calendar.set(Calendar.MONTH,i_month-1);
            day = calendar.getActualMaximum(Calendar.DATE);
        }
        calendar.set(Calendar.DATE, 1);
        int startWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.set(Calendar.DATE, day);
        int endWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // A late-December day can fall in week 1 of the next year; it is then treated as week 52
        // so the range stays ascending.
        if(startWeek>endWeek&&endWeek==1){
        	endWeek = 52;
        }
        // Moves to the 1st of the next month; if that day is in the same year and in endWeek, the
        // shared week is dropped from this month's list.
        calendar.set(Calendar.DATE, 1);calendar.add(calendar.MONTH,1);
        if(year==calendar.get(Calendar.YEAR)&&calendar.get(Calendar.WEEK_OF_YEAR)==endWeek){
        	endWeek-=1;
        }
        List<String> NodateSelectorList = new ArrayList<String>();
        // Emits every week number from startWeek to endWeek inclusive as strings, e.g. 14 to 18
        // gives "14", "15", "16", "17", "18".
        for(int i=0;i<= endWeek-startWeek;i++){
        	NodateSelectorList.add((startWeek+i)+"");
        }
        return NodateSelectorList;
    }
}
