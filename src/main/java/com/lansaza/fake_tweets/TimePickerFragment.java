/*
 * Chains two pickers. The time dialog opens on the current time in the device's 12- or 24-hour
 * style, and setting a time opens a date dialog on today. The chosen date and time are formatted
 * in English and saved as the default tweet's time stamp, and the FakeTweetFragment shows the same
 * text when it is current in MainActivity.
 */
package com.lansaza.fake_tweets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the main tweet's time, then its date, and writes the result in the form of
 * FakeTweetFragment's date line ("hh:mm a · dd MMM yy", plus " · " while the platform is shown)
 * to the tweet's time stamp and to the fragment's date view.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Captured now because the date callback runs after this fragment's own dialog has closed.
        final Activity activity = getActivity();
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // Seconds stay at the current clock's value, but the format drops them.
                picked.set(year, month, dayOfMonth, hourOfDay, minute);
                // For example, 14:05 on day 3 of month 0 gives "02:05 PM · 03 Jan " followed by
                // the two-digit year; hh is the 12-hour clock.
                String date = new SimpleDateFormat("hh:mm a \u00B7 dd MMM yy", Locale.US).format(picked.getTime());
                // Appended only when the default tweet shows its platform, so in that case the
                // text ends with a separator.
                if (AppSettings.getInstance().getDefaultTweet().isPlatformEnabled()) date += " \u00B7 ";

                AppSettings.getInstance().getDefaultTweet().setTimeStamp(date);
                Fragment fragment = ((MainActivity) activity).getCurrentFragment();
                if (fragment instanceof FakeTweetFragment) {
                    ((FakeTweetFragment) fragment).getDateTextView().setText(date);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
