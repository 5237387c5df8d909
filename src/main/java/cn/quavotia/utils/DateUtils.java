/*
 * Static time helpers that all read the device clock on each call and share no state. getDateDesc
 * parses a DB_FORMAT string and picks a relative label using isToday and isYesterday.
 * convertTimeToMilliseconds turns a minutes:seconds tag into milliseconds. getAgeText subtracts a
 * birth date from today with month and day borrowing.
 */
package cn.quavotia.utils;

import cn.quavotia.data.Constant;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 86,400,000 fits in an int, and so does the week value of 604,800,000.
     */
    public static final int DAY_MILLISECONDS = 24 * 3600 * 1000;

    public static final int HOUR_MILLISECONDS = 3600 * 1000;

    public static final int WEEK_MILLISECONDS = DAY_MILLISECONDS * 7;

    public static Date getFutureDate(int days) {
        Date now = new Date();
        long nowInMilis = now.getTime();
        // The L suffixes keep the product in long, since 30 days is 2,592,000,000 ms, which is
        // past the int maximum.
        return new Date(nowInMilis + (days * 24L * 3600L * 1000L));
    }

    public static boolean isPast(Date date) {
        if(date == null){
            return  true;
        }
        Date now = new Date();
        return now.after(date);
    }

    public static Date convertLongToDate(String timestamp){
        if(StringUtils.isEmpty(timestamp)){
            return null;
        }
        Date date = null;
        // Any parse failure is swallowed, so non-numeric input yields null, just as empty input
        // does.
        try{
            long millis = Long.parseLong(timestamp);
            date = new Date(millis);
        }catch (Exception e){

        }

        return date;
    }

    public static String getDateDesc(String date) {
        if(StringUtils.isEmpty(date)){
            return  "";
        }
        try {
            Date d = Constant.DB_FORMAT.parse(date);
            Date now = new Date();
            long interval = now.getTime() - d.getTime();
            // The checks run in this order, so anything under an hour old gets the first label
            // even across midnight. A future timestamp has a negative interval and also gets it.
            if (interval < HOUR_MILLISECONDS) {
                return "刚刚";
            } else if (isToday(d)) {
                return "今天";
            } else if (isYesterday(d)) {
                return "昨天";
            } else if (interval < WEEK_MILLISECONDS) {
                return "本周";
            } else {
                return "很久以前";
            }

        } catch (ParseException e) {
            // An unparseable string gives an empty label, the same as empty input.
            return "";
        }
    }

    public final static boolean isToday(Date time) {
        if (time == null) {
            return false;
        }

        Date today = new Date();
        return (today.getYear() == time.getYear() &&
                today.getMonth() == time.getMonth() &&
                today.getDate() == time.getDate());
    }

    public final static boolean isYesterday(Date time) {
        if (time == null) {
            return false;
        }

        Date today = new Date();
        Date yesterday = new Date(today.getTime() - DAY_MILLISECONDS);
        return (yesterday.getYear() == time.getYear() &&
                yesterday.getMonth() == time.getMonth() &&
                yesterday.getDate() == time.getDate());
    }

    public static int convertTimeToMilliseconds(String lyricTime) {
        if (lyricTime == null || "".equals(lyricTime.trim())) {
            return 0;
        }

        String[] hm = lyricTime.split(":");
        if (hm.length <= 1) return 0;

        // The fraction is read as hundredths. For example, "01:23.45" gives minutes 1, seconds 23
        // and fix 45, so (60 + 23) * 1000 + 450 = 83450 ms. Non-numeric parts throw
        // NumberFormatException.
        int fix = 0;
        if (hm[1].contains(".")) {
            String[] values = hm[1].split("[.]");
            if (values.length == 2) {
                hm[1] = values[0];
                fix = Integer.parseInt(values[1]);
            }
        }

        int minutes = Integer.parseInt(hm[0]);//分钟
        int seconds = Integer.parseInt(hm[1]);//秒
        return (minutes * 60 + seconds) * 1000 + fix * 10;
    }

    //date 生日，
    //year   年：例如： 2岁 ， 或者 2yrs
    //month   月
    //day   天
    public static String getAgeText(Date date, String year,String month,String day) {
        if(date == null){
            return  "";
        }
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(new Date());
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);


        // Setting day 1 and stepping back one day leaves the calendar on the last day of the
        // previous month, which gives that month's length. For example, birth day 20 and today day
        // 5 after a 31-day month give 36 - 20 = 16 days. A January monthNow of -1 is wrapped to 11
        // below.
        if(dayOfMonthNow<dayOfMonthBirth){
            cal.set(Calendar.DATE,1);
            cal.add(Calendar.DATE,-1);
            int dayNum = cal.get(Calendar.DATE);  //得到上个月的天数
            dayOfMonthNow = dayNum + dayOfMonthNow;
            monthNow--;
        }
        if(monthNow<monthBirth){
            monthNow = monthNow+12;
            yearNow=yearNow-1;
        }

        int y = yearNow - yearBirth;
        int m = monthNow - monthBirth;
        int d = dayOfMonthNow - dayOfMonthBirth;


        // The year part appears only when y > 0, the month part when m > 0 or y > 0, and the day
        // part always; 2 years, 0 months and 3 days with suffixes y, m, d reads 2y0m3d.
        String age = "";
        if(y>0){
            age = y+year;
        }
        if(m>0||y>0){
            age += m+month;
        }

        age += d+day;
        return  age;
    }
}
