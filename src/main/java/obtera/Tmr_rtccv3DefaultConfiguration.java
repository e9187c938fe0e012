/*
 * Turns a date-time string in the Date.toString style into packed BCD values for a real-time
 * clock's time and alarm registers, held as hex strings. setRTCCTime and setAlarmTime each parse
 * their text, read the calendar fields, encode each one as two BCD digits and pack pairs into
 * 16-bit words in two layouts. The getters return those words with a "0x" prefix. Each setter must
 * run before its matching getters, because the fields start as null.
 */
package obtera;

import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tmr_rtccv3DefaultConfiguration extends DefaultModuleModel

{        
     /**
      * Byte-pair layout from setRTCCTime: the year alone, then month with day, weekday with hour,
      * and minute with second.
      */
     String timeYear;
     String timeMonthMDay;
     String timeWDayHour;  
     String timeMinSec;  

     /**
      * Word layout from setRTCCTime, high byte first: year:month, day:weekday, hour:minute and
      * second:zero.
      */
     String dateH;
     String dateL;
     String timeH;
     String timeL;

     /**
      * Same word layout as dateH through timeL, taken from the alarm string.
      */
     String alarmdateH;
     String alarmdateL;
     String alarmtimeH;
     String alarmtimeL;

     /**
      * Byte-pair layout for the alarm, which has no year entry.
      */
     String alarmMonthMDay;
     String alarmWDayHour;   
     String alarmMinSec;

      /**
       * The raw strings last passed to the two setters, returned unchanged by getTime and
       * getAlarmTime.
       */
      String time, alarmTime;
      /**
       * Matches Date.toString output such as "Tue Mar 5 14:07:09 UTC 2024". Parsing uses English
       * so that day and month names read the same under any default locale.
       */
      private final static String  dateFormatString = "EEE MMM d HH:mm:ss z yyyy";
      
      
    public Tmr_rtccv3DefaultConfiguration(String modeName) {
        super(modeName);
    } 
    
     /**
      * Returns null instead of throwing when the text does not match the pattern.
      */
     public static Date parseDate(String t) {
        Date d = null;
        try {
            d = new SimpleDateFormat(dateFormatString, Locale.ENGLISH).parse(t);
        } catch (ParseException ex) {
        }
        return d;
    }  
    public void setRTCCTime(String t){
       time = t;
         Date d = parseDate(time);
         // The zone in the text fixes the instant, but the fields below are read in the JVM's
         // default time zone.
         Calendar cal = Calendar.getInstance();
         cal.setTime(d);
         // Each field becomes BCD as (v/10)<<4 | v%10, so 59 becomes 0x59. The year keeps only its
         // offset from 2000, so 2024 gives 0x24.
         int year = (((cal.get(Calendar.YEAR)-2000)/10)<<4)|((cal.get(Calendar.YEAR)-2000)%10);
         int month = (((cal.get(Calendar.MONTH)+1)/10)<<4)|((cal.get(Calendar.MONTH)+1)%10);
         int day = (((cal.get(Calendar.DATE))/10)<<4)|((cal.get(Calendar.DATE))%10);
         // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this gives 0 to 6, and the %10 never
         // changes it.
         int wday= (cal.get(Calendar.DAY_OF_WEEK)-1)%10;
         int hour = (((cal.get(Calendar.HOUR_OF_DAY))/10)<<4) | ((cal.get(Calendar.HOUR_OF_DAY))%10);
         int min =(((cal.get(Calendar.MINUTE))/10)<<4) | (cal.get(Calendar.MINUTE))%10;
         int sec = (((cal.get(Calendar.SECOND)/10)<<4)|(cal.get(Calendar.SECOND)%10));
         // For Tue Mar 5 14:07:09 2024 with the default zone at UTC, this gives timeYear "24",
         // timeMonthMDay "305", timeWDayHour "214" and timeMinSec "709".
         timeYear = Integer.toString( (((cal.get(Calendar.YEAR)-2000)/10)<<4)|((cal.get(Calendar.YEAR)-2000)%10), 16);
         timeMonthMDay = Integer.toString( ((((cal.get(Calendar.MONTH)+1)/10)<<4)|((cal.get(Calendar.MONTH)+1)%10))<<8
                                | (((cal.get(Calendar.DATE)/10)<<4)|(cal.get(Calendar.DATE)%10))
                 ,16);
         timeWDayHour = Integer.toString( ((cal.get(Calendar.DAY_OF_WEEK)-1)%10)<<8 |
                                (((cal.get(Calendar.HOUR_OF_DAY)/10)<<4) | ((cal.get(Calendar.HOUR_OF_DAY))%10))
                 ,16);
         timeMinSec = Integer.toString((((cal.get(Calendar.MINUTE)/10)<<4) | (cal.get(Calendar.MINUTE)%10))<<8
                                | (((cal.get(Calendar.SECOND)/10)<<4)|(cal.get(Calendar.SECOND)%10))
                 ,16);
         
         
         // The same example gives dateH "2403", dateL "502", timeH "1407" and timeL "900".
         // Integer.toString drops leading zeros, so words are not padded to four digits.
         dateH = Integer.toString( month|(year << 8) ,16) ;
         dateL = Integer.toString( wday| (day<<8) ,16);
         timeH = Integer.toString( min| (hour<<8) ,16);
         timeL = Integer.toString( 0| (sec<<8) ,16);
         
    }
    public void setAlarmTime(String t){
        alarmTime =t;
         // Same parsing and BCD packing as setRTCCTime; the alarm's year appears only in
         // alarmdateH.
         Date d = parseDate(alarmTime);
         Calendar cal = Calendar.getInstance();
         cal.setTime(d);
         int year = (((cal.get(Calendar.YEAR)-2000)/10)<<4)|((cal.get(Calendar.YEAR)-2000)%10);
         int month = (((cal.get(Calendar.MONTH)+1)/10)<<4)|((cal.get(Calendar.MONTH)+1)%10);
         int day = (((cal.get(Calendar.DATE))/10)<<4)|((cal.get(Calendar.DATE))%10);
         int wday= (cal.get(Calendar.DAY_OF_WEEK)-1)%10;
         int hour = (((cal.get(Calendar.HOUR_OF_DAY))/10)<<4) | ((cal.get(Calendar.HOUR_OF_DAY))%10);
         int min =(((cal.get(Calendar.MINUTE))/10)<<4) | (cal.get(Calendar.MINUTE))%10;
         int sec = (((cal.get(Calendar.SECOND)/10)<<4)|(cal.get(Calendar.SECOND)%10));
         
         alarmMonthMDay = Integer.toString(((((cal.get(Calendar.MONTH)+1)/10)<<4)|((cal.get(Calendar.MONTH)+1)%10))<<8
                                | (((cal.get(Calendar.DATE)/10)<<4)|(cal.get(Calendar.DATE)%10))
                 ,16);
         alarmWDayHour = Integer.toString(((cal.get(Calendar.DAY_OF_WEEK)-1)%10)<<8 |
                                (((cal.get(Calendar.HOUR_OF_DAY)/10)<<4) | ((cal.get(Calendar.HOUR_OF_DAY))%10))
                ,16);
         alarmMinSec = Integer.toString((((cal.get(Calendar.MINUTE)/10)<<4) | (cal.get(Calendar.MINUTE)%10))<<8
                                | (((cal.get(Calendar.SECOND)/10)<<4)|(cal.get(Calendar.SECOND)%10))
                 ,16);
        alarmdateH = Integer.toString( (month|(year << 8)) ,16);
        alarmdateL = Integer.toString( (wday| (day<<8)) ,16);
        alarmtimeH = Integer.toString( (min| (hour<<8)),16);
        alarmtimeL = Integer.toString( (0| (sec<<8)) ,16);
    }
    /**
     * Each packed getter puts "0x" before the stored hex text, giving C-style literals such as
     * 0x2403.
     */
    public String getTimeYear() {
            return "0x"+timeYear;
    }
    public String getTimeMonthMDay(){
        return "0x"+ timeMonthMDay;
    }
     public String getTimeWDayHour(){
          return "0x"+ timeWDayHour;
    } 
    public String getTimeMinSec(){
        return "0x"+timeMinSec;
    }
     public String getAlarmMonthMDay(){
        return "0x"+ alarmMonthMDay;
    }
     public String getAlarmWDayHour(){
        return "0x"+ alarmWDayHour;
    } 
    public String getAlarmMinSec(){
        return "0x"+alarmMinSec;
    }
     public String getAlarmTime(){
       return alarmTime;
   }
    public String getTime(){
      return time;
   }
    public String getTimeH(){
        return "0x"+timeH;
    }
    public String getTimeL(){
         return  "0x"+timeL;
    }
    public String getDateH(){
        return  "0x"+dateH;
    }
    public String getDateL(){
         return  "0x"+dateL;
    }
    public String getAlarmTimeH(){
         return "0x"+ alarmtimeH;      
    }
    public String getAlarmTimeL(){
             return "0x"+ alarmtimeL; 
    }
    public String getAlarmDateH(){
             return "0x"+ alarmdateH; 
       
    }
    public String getAlarmDateL(){
             return "0x"+  alarmdateL;
       
    }
}
