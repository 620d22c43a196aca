/*
 * Describes one alarm clock entry: hour, minute, on/off flag, title, id and a weekday cycle mask.
 * Hour and minute come in as integers or are parsed from "H:M" text, and getTime formats them back
 * with two-digit padding. The cycle can be stored as a raw integer or built from seven day flags.
 */
package com.lorretra.sdk_mrd2019.bean.send;

import com.lorretra.sdk_mrd2019.bean.MrdBean;

/**
 * 闹钟
 */
public class MrdClock extends MrdBean {
    public int id;
    public String title;
    public boolean clockOnOFF;
    public int clockHour;
    public int clockMin;
    /**
     * Bitmask of repeat days, bits 0 to 6 as built by the seven-flag setCycle; the int setter
     * stores any value without checking it.
     */
    public int cycle;

    public MrdClock() {
    }

    public int getClockHour() {
        return clockHour;
    }

    public int getClockMin() {
        return clockMin;
    }

    public int getCycle() {
        return cycle;
    }

    public int getId() {
        return id;
    }

    public boolean getOnOff() {
        return clockOnOFF;
    }

    public String getTime() {
        // For example, hour 7 and minute 5 give "07:05", and hour 12 and minute 30 give "12:30".
        return addZeroToInt(clockHour) + ":" + addZeroToInt(clockMin);
    }

    public String getTitle() {
        return title;
    }

    public boolean isClockOnOFF() {
        return clockOnOFF;
    }

    public void setClockHour(int clockHour) {
        this.clockHour = clockHour;
    }

    public void setClockMin(int clockMin) {
        this.clockMin = clockMin;
    }

    public void setClockOnOFF(boolean clockOnOFF) {
        this.clockOnOFF = clockOnOFF;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MrdClock(int clockHour, int clockMin) {
        this.clockHour = clockHour;
        this.clockMin = clockMin;
    }

    // Each day sets one bit of the cycle mask, first argument is bit 0
    public void setCycle(boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat, boolean sun) {
        // Reset first so bits from an earlier value don't carry over; for example, Monday,
        // Wednesday and Sunday give 1 + 4 + 64 = 69.
        cycle = 0;
        cycle += mon ? 1 : 0;
        cycle += tue ? 2 : 0;
        cycle += wed ? 4 : 0;
        cycle += thu ? 8 : 0;
        cycle += fri ? 16 : 0;
        cycle += sat ? 32 : 0;
        cycle += sun ? 64 : 0;
    }

    public MrdClock(String time, boolean clockOnOFF) {
        // "7:05" gives hour 7 and minute 5; text without a colon throws
        // ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
        String[] split = time.split(":");
        this.clockHour = Integer.parseInt(split[0]);
        this.clockMin = Integer.parseInt(split[1]);
        this.clockOnOFF = clockOnOFF;
    }

    public MrdClock(int clockHour, int clockMin, boolean clockOnOFF) {
        this.clockHour = clockHour;
        this.clockMin = clockMin;
        this.clockOnOFF = clockOnOFF;
    }

    private String addZeroToInt(int num) {
        // Values up to 9 get a leading "0" and larger values are left as they are, so 5 becomes
        // "05" and 15 stays "15".
        return (num <= 9 ? "0" : "") + num;
    }

}
