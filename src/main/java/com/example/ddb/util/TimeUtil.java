/*
 * Converts between date strings, Dates and epoch milliseconds, and turns durations and timestamps
 * into Chinese display text. Parsing goes through stringToLong, which turns "/" into "-" before
 * parsing with SimpleDateFormat. getPkTime, getPkType and getTime(String) build on it to compare
 * PK start and end times with each other or with the current clock. Both getListTime overloads use
 * one static Calendar, and the one-argument overload also uses lazily built static formatters;
 * calls share these fields with no locking.
 */
package com.example.ddb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Shared by both getListTime overloads and reset with setTimeInMillis on each call, so no
     * value carries over between calls.
     */
    private static Calendar msgCalendar = null;
    /**
     * Each formatter is built on first use and kept for later calls.
     */
    private static SimpleDateFormat dayFormat = null;
    private static SimpleDateFormat dateFormat = null;
    private static SimpleDateFormat yearFormat = null;

    /**
     * 返回日期字符串中的月份，日期中的/按-处理
     */
    public static String getMonth(String strTime) {
        if (strTime != null && strTime.contains("/")) {
            strTime = strTime.replace("/", "-");
        }
        // Returns the second dash-separated field, so "x/07/y" becomes "x-07-y" and gives "07".
        // Input with no "-" or "/" throws ArrayIndexOutOfBoundsException, and null throws
        // NullPointerException at split.
        String month = strTime.split("-")[1];

        return month;
    }

    /**
     * 将秒转化成时分秒
     */
    public static String cal(int second) {
        // Splits second into hours, minutes and seconds. For example, 3725 gives h 1 and temp 125,
        // then d 2 and s 5, so "1时2分5秒". Under an hour, 125 gives "0时2分5秒". The zero checks only
        // skip assignments that would store 0 anyway.
        String dateStr = null;
        int h = 0;//时
        int d = 0;//分
        int s = 0;//秒
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        dateStr = h + "时" + d + "分" + s + "秒";
        return dateStr;
    }

    // 将字符串转为时间

    public static Date stringToDate(String t, String formatType)
            throws ParseException {
        Date date;
        // A new formatter on each call, using the default locale and time zone; parse throws
        // ParseException when t does not start with text matching formatType.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        date = formatter.parse(t);
        return date;

    }

    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        // Slashes become dashes first, so formatType must use "-" wherever the input may use "/".
        if (strTime != null && strTime.contains("/")) {
            strTime = strTime.replace("/", "-");
        }

        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }

    }

    public static long dateToLong(Date date) {

        return date.getTime();
    }

    public static String convertUsedTime(long used_time) {
        // used_time is in milliseconds. Under a minute it shows whole seconds, under an hour
        // minutes and seconds, and beyond that hours and minutes with seconds dropped. For
        // example, 125000 gives "2分钟5秒", and 3725000 gives "1小时2分钟".
        String s = "";
        if (used_time < 60 * 1000) {
            used_time = used_time / 1000;
            s += used_time + "秒";
        } else if (used_time < 60 * 60 * 1000) {
            int usedMinute = (int) (used_time / 60000);
            s += usedMinute + "分钟";
            s += (used_time - (usedMinute * 60 * 1000)) / 1000 + "秒";
        } else {
            long usedHour = used_time / (60 * 60 * 1000);

            used_time -= usedHour * 60 * 60 * 1000;
            long usedMinute = used_time / (60 * 1000);
            s += usedHour + "小时";
            s += usedMinute + "分钟";
        }

        return s;
    }

    public static String getTime(int time) {
        String hStr, mStr, sStr;

        // Zero-pads each field to two digits, so 3725 gives "01:02:05". Hours are not wrapped at
        // 24, so 90000 gives "25:00:00".
        int h = time / 60 / 60;
        hStr = h < 10 ? "0" + h : h + "";
        int m = time % 3600 / 60;
        mStr = m < 10 ? "0" + m : m + "";
        int s = time % 60;
        sStr = s < 10 ? "0" + s : s + "";

        return hStr + ":" + mStr + ":" + sStr;
    }

    /**
     * 判断pk什么时期：开始时间晚于结束时间返回0，否则返回1
     */
    public  static int getPkTime(String startTime,String endtime) throws ParseException {
        // Both strings are parsed to the minute. Only a start strictly later than the end gives 0,
        // and equal times give 1.
        long s=stringToLong(startTime,"yyyy-MM-dd HH:mm");
        long e=stringToLong(endtime,"yyyy-MM-dd HH:mm");
        if(s>e){
            return 0;
        }else{
            return 1;
        }

    }

    /**
     * 判断pk什么时期：未开始返回0，进行中返回1，已结束返回2
     */
    public  static int getPkType(String startTime,String endtime) throws ParseException {
        // Both strings need seconds, unlike getPkTime. A start equal to now counts as running, and
        // so does an end equal to now, since only nowTime > e gives 2.
        long s=stringToLong(startTime,"yyyy-MM-dd HH:mm:ss");
        long e=stringToLong(endtime,"yyyy-MM-dd HH:mm:ss");
        long nowTime=System.currentTimeMillis();
        if(s>nowTime){
            return 0;
        }else  if(nowTime>e){
            return 2;
        }else{
            return 1;
        }

    }


    /**
     * 传入开始和结束时间毫秒数，获取友好的显示方式
     *
     * @param startTime 毫秒
     * @param endTime   毫秒
     */
    public static String getListTime(long startTime,long endTime) {
        // Before the start, it counts down to the start (type 1). From the start until just before
        // the end, it counts down to the end (type 2). At or after the end, it returns the ended
        // text at once.
        long msg = 0;
        String s = null;
        int type;
        long now = System.currentTimeMillis();
        if(now<startTime){
            msg=startTime;
            type=1;
        }else if(now>=startTime&&now<endTime){
            msg=endTime;
            type=2;
        }else {
            s="已结束";
            return s;
        }

        if (msgCalendar == null){
            msgCalendar = Calendar.getInstance();
        }
        msgCalendar.setTimeInMillis(msg);

        // now - msg is never positive here, so abs gives the time left. Units use truncating
        // division: 59 seconds gives the "soon" text, 90 minutes gives "1小时后开始" or "1小时后结束", and
        // 47 hours gives a 1 day text.
        long calcMills = Math.abs(now - msg);
        long calSeconds = calcMills / 1000;
        if (calSeconds < 60) {
            if(type==1){
                s="即将开始";
            }else{
                s="即将结束";
            }
        } else {
            long calMins = calSeconds / 60;
            if (calMins < 60) {
                if(type==1){
                    s=calMins+"分钟之后开始";
                }else{
                    s=calMins+"分钟之后结束";
                }
            } else {
                long calHours = calMins / 60;
                if (calHours < 24) {
                    if(type==1){
                        s=calHours+"小时后开始";
                    }else{
                        s=calHours+"小时后结束";
                    }
                } else {
                    long calDay = calHours / 24;
                    if(type==1){
                        s=calDay+"天后开始";
                    }else{
                        s=calDay+"天后结束";
                    }

                }
            }
        }
        return s;
    }

    private static boolean isSameHalfDay(Calendar now, Calendar msg) {
        // Hour 12 counts in both halves, so if either hour is 12 the result is true; 9 and 15 give
        // false.
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int msgHOur = msg.get(Calendar.HOUR_OF_DAY);
        return (msgHOur <= 12 & nowHour <= 12) ||
                (msgHOur >= 12 & nowHour >= 12);
    }

    private static boolean isSameDay(Calendar now, Calendar msg) {
        // Compares only the day of the year, so the same day in different years also matches;
        // getListTime also requires under 24 hours.
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int msgDay = msg.get(Calendar.DAY_OF_YEAR);
        return nowDay == msgDay;
    }

    /**
     * 传入时间毫秒数，获取友好的显示方式
     *
     * @param time 毫秒
     */
    public static String getListTime(long time) {
        // Picks text by the time elapsed since time. Under a minute gives "刚刚", under an hour
        // gives minutes ago, and under 24 hours on the same day gives "今天 HH:mm". Under 31 days
        // gives yesterday, day before or "M月d日 HH:mm". Older times give month and day within the
        // same year, otherwise the full date with year. A future time makes calSeconds negative,
        // which also gives "刚刚".
        long msg = time;
        String s = null;
        long now = System.currentTimeMillis();
        // Read separately from now and used only for the day and year comparisons.
        Calendar nowCalendar = Calendar.getInstance();

        if (msgCalendar == null){
            msgCalendar = Calendar.getInstance();
        }
        msgCalendar.setTimeInMillis(time);

        long calcMills = now - msg;
        long calSeconds = calcMills / 1000;
        if (calSeconds < 60) {
            s="刚刚";
        } else {
            long calMins = calSeconds / 60;
            if (calMins < 60) {
                s=calMins+"分钟之前";
            } else {
                long calHours = calMins / 60;
                // A time under 24 hours ago but on the previous day falls to the branch below,
                // where calDay is 0 and isYesterDay gives the "昨天" text.
                if (calHours < 24 && isSameDay(nowCalendar, msgCalendar)) {
                    if (dayFormat == null) {
                        dayFormat = new SimpleDateFormat("HH:mm");
                    }
                    String result = dayFormat.format(msgCalendar.getTime());
                    s= "今天" + " " + result;
                } else {
                    long calDay = calHours / 24;
                    if (calDay < 31) {
                        if (isYesterDay(nowCalendar, msgCalendar)) {
                            if (dayFormat == null) {
                                dayFormat = new SimpleDateFormat("HH:mm");
                            }
                            String result = dayFormat.format(msgCalendar.getTime());
                            s = "昨天" + " " + result;
                        } else if (isTheDayBeforeYesterDay(nowCalendar, msgCalendar)) {
                            if (dayFormat == null) {
                                dayFormat = new SimpleDateFormat("HH:mm");
                            }
                            String result = dayFormat.format(msgCalendar.getTime());
                            s = "前天" + " " + result;
                        } else {
                            if (dateFormat == null) {
                                dateFormat = new SimpleDateFormat("M月d日 HH:mm");
                            }
                            String result = dateFormat.format(msgCalendar.getTime());
                            s = result;
                        }
                    } else {
                        // calDay / 31 < 12 means under 372 days. With the same-year check this
                        // shows month and day only; anything else uses the year pattern, which
                        // ends in a literal "前".
                        if (calDay / 31 < 12 && isSameYear(nowCalendar, msgCalendar)) {
                            if (dateFormat == null) {
                                dateFormat = new SimpleDateFormat("M月d日 HH:mm");
                            }
                            String result = dateFormat.format(msgCalendar.getTime());
                            s = result;
                        } else {
                            if (yearFormat == null) {
                                yearFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm前");
                            }
                            String result = yearFormat.format(msgCalendar.getTime());
                            s = result;
                        }
                    }
                }
            }
        }
        return s;
    }

    /**
     * 是否是昨天
     */
    private static boolean isYesterDay(Calendar now, Calendar msg) {
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int msgDay = msg.get(Calendar.DAY_OF_YEAR);
        // The difference must be exactly 1, and the year is ignored: the first day of a year
        // against the last day of the one before gives a negative difference and false, so such
        // times show as a date.
        if (nowDay - msgDay == 1) {
            return true;
        }
        return false;
    }

    private static boolean isTheDayBeforeYesterDay(Calendar now, Calendar msg) {
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int msgDay = msg.get(Calendar.DAY_OF_YEAR);
        // Same day-of-year arithmetic as isYesterDay, with a difference of exactly 2.
        if (nowDay - msgDay == 2) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否是同一年
     */
    private static boolean isSameYear(Calendar now, Calendar msg) {
        int nowYear = now.get(Calendar.YEAR);
        int msgYear = msg.get(Calendar.YEAR);
        if (nowYear == msgYear) {
            return true;
        }
        return false;
    }

    /**
     * Countdown to a "yyyy-MM-dd HH:mm" start time; at or after the start it returns "进行中". For
     * example, 1565 minutes ahead gives calHours 26 and calDay 1, so "1天2时5分". Under an hour it
     * gives "0天0时N分钟", and under a minute it gives "即将开始".
     */
    public static String getTime(String stime) throws ParseException {
        String s=null;
        long start=stringToLong(stime,"yyyy-MM-dd HH:mm");//获取开始时间
        long now=System.currentTimeMillis();
        if(start>now){
            long calcMills = start - now;
            long calSeconds = calcMills / 1000;
            if (calSeconds < 60) {
                s="即将开始";
            } else {
                long calMins = calSeconds / 60;
                if (calMins < 60) {
                    s="0天0时"+calMins+"分钟";
                } else {
                    long calHours = calMins / 60;
                    if (calHours < 24) {
                        s="0天"+calHours+"时"+(calMins-calHours*60)+"分";
                    } else {
                        long calDay = calHours / 24;
                        s=calDay+"天"+(calHours-calDay*24)+"时"+(calMins-calHours*60)+"分";
                    }
                }
            }
        }else{
            s="进行中";
        }
        return s;
    }
}
