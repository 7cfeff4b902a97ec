/*
 * Bottom-sheet picker with five numeric wheels for year, month, day, hour and minute. The wheels
 * start at the current time, and on confirm the selection is formatted as "yyyy-MM-dd HH:mm" for
 * the listener. Each wheel stores a zero-based index, so values are recovered by adding the
 * wheel's start: startYear for years, 1 for month and day. The day wheel is rebuilt whenever the
 * year or month changes, and the dialog is built and shown inside the constructor.
 */
package com.example.ddb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.view.wheelview.OnWheelChangedListener;
import com.example.ddb.view.wheelview.WheelView;
import com.example.ddb.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择框：年、月、日、时、分五个滚轮，初始为当前时间，
 * 点“确定”后以"yyyy-MM-dd HH:mm"回调给DataListener。
 */
public class DateDialog {

    public interface DataListener {
        void dateString(String date);
    }

    /** 年份滚轮从今年开始，共YEAR_COUNT年 */
    private static final int YEAR_COUNT = 10;

    private Dialog dialog;
    private Activity context;
    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    /**
     * Year index i stands for startYear + i.
     */
    private int startYear;

    /**
     * 构造时即创建并显示
     */
    public DateDialog(final Activity context, final DataListener listener) {
        this.context = context;
        dialog = new Dialog(context, R.style.prompt_progress_dailog_dimenabled);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
        yearWheel = (WheelView) view.findViewById(R.id.date_year);
        monthWheel = (WheelView) view.findViewById(R.id.date_month);
        dayWheel = (WheelView) view.findViewById(R.id.date_day);
        hourWheel = (WheelView) view.findViewById(R.id.date_hour);
        minuteWheel = (WheelView) view.findViewById(R.id.date_minute);
        TextView cancle = (TextView) view.findViewById(R.id.date_cancle);
        TextView ok = (TextView) view.findViewById(R.id.date_ok);

        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);

        // The year wheel is not cyclic, so scrolling stops at the last of the YEAR_COUNT years
        // instead of wrapping.
        initWheel(yearWheel, startYear, startYear + YEAR_COUNT - 1, "%04d", "年", false);
        initWheel(monthWheel, 1, 12, "%02d", "月", true);
        initWheel(hourWheel, 0, 23, "%02d", "时", true);
        initWheel(minuteWheel, 0, 59, "%02d", "分", true);
        // Calendar.MONTH is already zero-based and matches the month wheel index; the hour and
        // minute wheels start at 0, so their index equals the value.
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        // The day wheel gets its adapter only here, sized for the chosen year and month, so this
        // must run before the day is selected; the day index is the day of the month minus 1.
        updateDays();
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        // 年、月变了，日的天数跟着变
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.addChangingListener(dayUpdater);
        monthWheel.addChangingListener(dayUpdater);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Locale.US keeps the digits ASCII whatever the device locale; month index 1 and
                // day index 4 produce "-02-05".
                String date = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                        startYear + yearWheel.getCurrentItem(),
                        monthWheel.getCurrentItem() + 1,
                        dayWheel.getCurrentItem() + 1,
                        hourWheel.getCurrentItem(),
                        minuteWheel.getCurrentItem());
                listener.dateString(date);
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); // 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full screen height pushes the window down to the bottom edge.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void initWheel(WheelView wheel, int min, int max, String format, String label, boolean cyclic) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max, format);
        adapter.setLabel(label);
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(5);
        wheel.setCyclic(cyclic);
    }

    /**
     * 按选中的年月重设日滚轮的天数，超出的日子落到月末
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear removes the current time fields, so only the chosen year and month, set to day 1,
        // decide the month whose length getActualMaximum returns.
        calendar.clear();
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = dayWheel.getCurrentItem();
        initWheel(dayWheel, 1, maxDay, "%02d", "日", true);
        // Keeps the chosen day if the new month has it, otherwise moves to the last day: index 30
        // (the 31st) in a 28-day month becomes min(30, 27) = 27, the 28th.
        dayWheel.setCurrentItem(Math.min(day, maxDay - 1));
    }
}
