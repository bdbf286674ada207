/*
 * Shows a date picker that opens on today. Once a date is set, it formats it as an English month
 * and year, prefixes it according to the label passed in the arguments, and stores it in
 * AppSettings' default profile. If MainActivity is currently showing a ProfileFragment, that
 * fragment's view is updated too.
 */
package com.lansaza.fake_tweets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lansaza.fake_tweets.activities.MainActivity;
import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.profile.ProfileFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the profile's born or joined date. The "timeB" argument holds the field's label
 * (R.string.born_date or R.string.joined_date); the result is written in the ProfileModel form
 * ("Born March 1910", "Joined January 2010") to the default profile and to ProfileFragment's view.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month arrives zero-based, as Calendar uses it, so it can be passed straight to set; the
        // day is dropped by the format.
        Calendar picked = Calendar.getInstance();
        picked.set(year, month, dayOfMonth);
        // Locale.US keeps month names in English whatever the device language, so month 2 always
        // gives March.
        String date = new SimpleDateFormat("MMMM yyyy", Locale.US).format(picked.getTime());
        // A missing argument or label matches neither branch below, so nothing is saved.
        String label = getArguments() != null ? getArguments().getString("timeB") : null;
        // The cast requires this dialog to be hosted by MainActivity.
        Fragment fragment = ((MainActivity) getActivity()).getCurrentFragment();

        if (getString(R.string.born_date).equals(label)) {
            date = "Born " + date;
            AppSettings.getInstance().getDefaultProfile().setBornDate(date);
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).getBornDateView().setText(date);
            }
        } else if (getString(R.string.joined_date).equals(label)) {
            date = "Joined " + date;
            AppSettings.getInstance().getDefaultProfile().setJoinedDate(date);
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).getJoinedDateView().setText(date);
            }
        }
    }
}
