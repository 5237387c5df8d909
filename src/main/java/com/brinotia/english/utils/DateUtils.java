/*
 * Stateless helpers: one converts an "a:b" string to milliseconds, the other formats the time
 * elapsed since a date as years, months and days using unit labels the caller supplies.
 */
package com.brinotia.english.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static int convertTimeToMilliseconds(String time){
		if(time == null || "".equals(time))
			return 0;
		
		String[] times = time.split(":");
		if(times.length > 1){
			// The first field counts as minutes and the second as seconds: "2:30" gives
			// (2*60+30)*1000 = 150000. Any further fields are ignored, and a non-numeric field
			// throws NumberFormatException.
			return (Integer.parseInt(times[0])*60 + Integer.parseInt(times[1]))*1000;
		}
		
		return 0;
	}
	
	
	public static String getAgeText(Date birthDay,String unitYear,String unitMonth,String unitDay){   
        if (birthDay == null){   
            return "";
        }   
        
        Calendar c = Calendar.getInstance();
        c.setTime(birthDay);
        int year1 = c.get(Calendar.YEAR);
        int month1 = c.get(Calendar.MONTH);   
        int day1 = c.get(Calendar.DAY_OF_MONTH);   
        
        c.setTime(new Date());
        int year2 = c.get(Calendar.YEAR);   
        int month2 = c.get(Calendar.MONTH);   
        int day2 = c.get(Calendar.DAY_OF_MONTH);
        
        // borrow the length of the previous month when the day has not been reached yet
        if(day2 < day1){
        	c.set(Calendar.DAY_OF_MONTH, 1);
        	c.add(Calendar.DAY_OF_MONTH, -1);
        	day2 = day2 + c.get(Calendar.DAY_OF_MONTH);
        	month2 = month2 - 1;
        }
        if(month2 < month1){
        	month2 = month2 + 12;
        	year2 = year2 -1;
        }   
        
        // Example: born Jan 20, today Mar 5 in a non-leap year. Since 5 < 20, February's 28 days
        // are borrowed, giving 33-20 = 13 days and 1-0 = 1 month, so the result is 1 month and 13
        // days.
        int year = year2 - year1;
        int month = month2 - month1;
        int day = day2 - day1;
        
        String strAge = "";
        if(year > 0){
        	strAge += year+unitYear;
        }
        // Months are printed whenever years are, even as 0; days are always printed.
        if(month > 0 || year > 0){
        	strAge += month+unitMonth;
        }
        strAge += day+unitDay;
        
        return strAge;
    }    
}
