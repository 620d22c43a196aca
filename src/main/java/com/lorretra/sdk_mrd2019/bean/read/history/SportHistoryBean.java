/*
 * Holds a list of sport records read from history, each record being a set of integer counters
 * plus a date. The list starts empty rather than null, and every value can be reached through
 * public fields or the matching getter and setter. Both classes extend MrdBean.
 */
package com.lorretra.sdk_mrd2019.bean.read.history;

import com.lorretra.sdk_mrd2019.bean.MrdBean;

import java.util.ArrayList;
import java.util.Date;

public class SportHistoryBean extends MrdBean {

    /**
     * Starts as an empty list, so callers can add items or iterate without a null check until
     * setSportList swaps it out.
     */
    public ArrayList<SportItem> sportList = new ArrayList<SportItem>();


    public ArrayList<SportItem> getSportList() {
        return sportList;
    }

    public void setSportList(ArrayList<SportItem> sportList) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // here; a null argument is stored as is.
        this.sportList = sportList;
    }


    /**
     * Integer fields default to 0 and sportDate to null until they are set.
     */
    public static class SportItem extends MrdBean {

        public int calories;
        public int duration;
        public int mileage;
        public Date sportDate;
        public int sportStatus;
        public int sportType;
        public int stepCount;

        public int getCalories() {
            return calories;
        }

        public int getDuration() {
            return duration;
        }

        public int getMileage() {
            return mileage;
        }

        public Date getSportDate() {
            return sportDate;
        }

        public int getSportStatus() {
            return sportStatus;
        }

        public int getSportType() {
            return sportType;
        }

        public int getStepCount() {
            return stepCount;
        }

        public void setCalories(int calories) {
            this.calories = calories;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public void setSportDate(Date sportDate) {
            // Stores the given Date object itself, so later changes to it also change this record.
            this.sportDate = sportDate;
        }

        public void setSportStatus(int sportStatus) {
            this.sportStatus = sportStatus;
        }

        public void setSportType(int sportType) {
            this.sportType = sportType;
        }

        public void setStepCount(int stepCount) {
            this.stepCount = stepCount;
        }
    }

}
