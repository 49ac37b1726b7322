/*
 * Holds one time value in a static field, so every instance shares it.
 */
package com.eltaria.alarm.alarmcall;

public class getIntent {
    /**
     * Starts as null and keeps the last value set by any instance.
     */
    private static Long time;

    public void setTime(Long t){
        time= t;
    }

    public Long getTime(){
        return time;
    }

}
