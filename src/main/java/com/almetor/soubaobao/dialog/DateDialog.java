/*
 * Builds a bottom dialog with year, month and day wheels, opened on today's date. The year wheel
 * holds this year and the ten before it, and the wheel positions are turned back into a year, a
 * 1-based month and a day by mStartYear and the getters. Changing the year or month rebuilds the
 * day wheel, so February or a 30-day month never offers a day it lacks. A button press first
 * dismisses the dialog and then reports to OnListener.
 */
package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.sr.sumailbase.BaseDialog;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

public final class DateDialog {

    /**
     * Picks a date on year, month and day wheels, starting at today. The years run from ten years
     * back to this year. Either button closes the dialog and is then forwarded to OnListener.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * Eleven years on the wheel: this year and the ten before it.
         */
        private static final int YEAR_COUNT = 11;

        private final Context mContext;
        private OnListener mListener;
        private TextView title;
        private TextView cancel;
        private TextView confirm;
        private LoopView yearView;
        private LoopView monthView;
        private LoopView dayView;

        /**
         * The year shown at position 0. Adding a wheel position gives the chosen year.
         */
        private final int mStartYear;

        public Builder(Context context) {
            super(context);
            mContext = context;
            setContentView(R.layout.dialog_date);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            title = findViewById(R.id.tv_date_title);
            cancel = findViewById(R.id.tv_date_cancel);
            cancel.setOnClickListener(this);
            confirm = findViewById(R.id.tv_date_confirm);
            confirm.setOnClickListener(this);
            yearView = findViewById(R.id.loop_date_year);
            monthView = findViewById(R.id.loop_date_month);
            dayView = findViewById(R.id.loop_date_day);

            Calendar today = Calendar.getInstance();
            // If this year is Y, the wheel runs from Y - 10 at position 0 to Y at position 10.
            mStartYear = today.get(Calendar.YEAR) - YEAR_COUNT + 1;
            ArrayList<String> years = new ArrayList<>();
            for (int i = 0; i < YEAR_COUNT; i++) {
                years.add(mContext.getString(R.string.dialog_date_year, mStartYear + i));
            }
            yearView.setItems(years);
            // Position 10, the last one, is this year.
            yearView.setCurrentPosition(YEAR_COUNT - 1);
            ArrayList<String> months = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                months.add(mContext.getString(R.string.dialog_date_month, i));
            }
            monthView.setItems(months);
            // Calendar.MONTH counts from 0, as the wheel positions do, so the current month can be
            // used as a position without change.
            monthView.setCurrentPosition(today.get(Calendar.MONTH));
            // The day wheel is filled only after the year and month wheels are set, because
            // refreshDays reads their positions.
            refreshDays();
            // The days count from 1 and the positions from 0, so the 15th is at position 14.
            dayView.setCurrentPosition(today.get(Calendar.DAY_OF_MONTH) - 1);

            // The number of days follows the chosen year and month.
            OnItemSelectedListener daysListener = new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    refreshDays();
                }
            };
            // One listener serves both wheels, since either change can alter the number of days.
            yearView.setListener(daysListener);
            monthView.setListener(daysListener);
        }

        /**
         * Fills the day wheel with the days of the chosen month, keeping the chosen day where the
         * month has it (31 becomes 30 in April).
         */
        private void refreshDays() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // clear() drops the time of day, and the month is turned back into Calendar's 0-based
            // form. Position 1 gives month 2, set here as 1.
            calendar.set(getYear(), getMonth() - 1, 1);
            // For example, February of a leap year gives 29 and April gives 30.
            int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The old position is read before setItems replaces the list. Position 30 (the 31st)
            // in a 30-day month is cut to 29.
            int dayIndex = Math.min(dayView.getSelectedItem(), dayCount - 1);
            ArrayList<String> days = new ArrayList<>();
            for (int i = 1; i <= dayCount; i++) {
                days.add(mContext.getString(R.string.dialog_date_day, i));
            }
            dayView.setItems(days);
            dayView.setCurrentPosition(dayIndex);
        }

        private int getYear() {
            return mStartYear + yearView.getSelectedItem();
        }

        /** 1 to 12. */
        private int getMonth() {
            return monthView.getSelectedItem() + 1;
        }

        private int getDay() {
            // Reads the day wheel even when setIgnoreDay has hidden it, so onSelected still gets a
            // day.
            return dayView.getSelectedItem() + 1;
        }

        public Builder setTitle(CharSequence text) {
            title.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirm.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            cancel.setText(text);
            return this;
        }

        /**
         * Only a year and a month are picked: the day wheel is hidden.
         */
        public Builder setIgnoreDay() {
            // The day wheel keeps its position, so getDay still returns a value.
            dayView.setVisibility(View.GONE);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener runs, so the callbacks get a dialog that
            // is already closed.
            getDialog().dismiss();
            if (mListener == null) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.tv_date_confirm) {
                // The month passed runs from 1 to 12.
                mListener.onSelected(getDialog(), getYear(), getMonth(), getDay());
            } else if (viewId == R.id.tv_date_cancel) {
                mListener.onCancel(getDialog());
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        /**
         * 选择完日期: month runs from 1 to 12
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * 点击取消
         */
        void onCancel(BaseDialog dialog);
    }
}
