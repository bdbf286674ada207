/*
 * Builds a modal editor for one TextView of a tweet or profile layout, then copies the edited
 * value back to that view and usually to the shared AppSettings models. The constructor stores the
 * owning fragment, the target view and a title, and sets the custom layout. After the dialog is
 * shown, bindDialog looks up its widgets and sets a length limit, input type, hint and starting
 * text based on the target view's id. It also installs the OK, clear and close handlers. On OK the
 * input is checked, formatted with the static helpers (compact counts, digit stripping, colored
 * hashtag, mention and link markup, username rules) and written out. Reply rows are found by
 * matching the target view against the fragment's ReplyTweetViewHolder list.
 */
package com.lansaza.fake_tweets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.util.PatternsCompat;
import androidx.fragment.app.Fragment;

import com.lansaza.fake_tweets.model.AppSettings;
import com.lansaza.fake_tweets.pojo.UserModel;
import com.lansaza.fake_tweets.profile.FakeTweetFragment;
import com.lansaza.fake_tweets.profile.ProfileFragment;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses the AppCompat AlertDialog builder so the same object that creates the dialog also
 * knows which view it edits; bindDialog must be called with the dialog this builder produced.
 */
public class TextEditDialog extends androidx.appcompat.app.AlertDialog.Builder {

    /**
     * Shown as the dialog heading and used as the input's default hint, which some target ids then
     * replace.
     */
    private String dialogTitle;
    /**
     * Source of the activity context, string resources and preferences, and its concrete type
     * (FakeTweetFragment or ProfileFragment) decides whether reply edits go to the default tweet's
     * replies or to the profile's tweets.
     */
    private Fragment ownerFragment;
    /**
     * The view being edited; its id selects every limit, hint and save rule, and its object
     * identity is what the reply lookups compare against each ReplyTweetViewHolder.
     */
    private TextView targetView;

    /**
     * The fragment must be attached to an activity, because the builder takes its context from
     * getActivity(); customView is a layout resource, which must contain the widget ids bindDialog
     * looks up.
     */
    public TextEditDialog(Fragment ownerFragment, int customView, TextView targetView, String dialogTitle) {
        super(ownerFragment.getActivity());
        this.ownerFragment = ownerFragment;
        setView(customView);
        this.targetView = targetView;
        this.dialogTitle = dialogTitle;
    }

    /**
     * Indexed by how many times the value has been divided by 1000: index 1 is thousands, 2
     * millions, 3 billions, 4 trillions.
     */
    static char[] SUFFIXES = {'H', 'K', 'M', 'B', 'T'};

    /**
     * Recursively divides by 1000, counting divisions in iteration, until the value is below 1000,
     * then appends the matching suffix. Values from 1000 to 9999 are still shown in full when no
     * division has happened yet. Traces: 999 gives "999"; 5000 gives "5,000" with locale grouping;
     * 12345 becomes 12.345 at iteration 1 and prints "12.3K"; 1500000 becomes 1500 and then 1.5 at
     * iteration 2, giving "1.5M"; 2000000 reaches exactly 2.0 and prints "2M".
     */
    private static String formatCompactCount(double number, int iteration) {
        if (number < 1000d) {
            if (iteration == 0) {
                // The integer NumberFormat uses the default locale, so grouping separators follow
                // the device, e.g. "1,234" or "1.234".
                return NumberFormat.getIntegerInstance().format(number);
            } else {
                // A whole quotient is printed without decimals, so 3000 shows "3K" rather than
                // "3.0K"; any fraction is printed to one decimal, in the locale's decimal style.
                if (number % 1d == 0) {
                    return String.format(Locale.getDefault(), "%d%s", Math.round(number), SUFFIXES[iteration]);
                }
                else {
                    return String.format(Locale.getDefault(), "%.1f%s", number, SUFFIXES[iteration]);
                }
            }
        } else if (number < 10000d) {
            // Four-digit values at the top level stay exact (e.g. 9876 shows "9,876"). Once a
            // division has happened, the value keeps being divided instead.
            if (iteration == 0) {
                return NumberFormat.getIntegerInstance().format(number);
            } else {
                return formatCompactCount(number / 1000d, iteration + 1);
            }
        } else {
            // Values of 10000 and above always divide at least once, so 10000 becomes 10.0 at
            // iteration 1 and prints "10K".
            return formatCompactCount(number / 1000d, iteration + 1);
        }
    }

    /**
     * Keeps only the ASCII digits of text and formats the result compactly, so "12,345" and
     * "12345" both give "12.3K". The stripped text must be a non-empty number that fits in an int,
     * or Integer.parseInt throws NumberFormatException; the 9-digit input limit set in bindDialog
     * keeps main counts within that range.
     */
    public static String formatDigitsCount(String text) {
        int num = Integer.parseInt(stripNonDigits(text));
        return formatCompactCount(num, 0);
    }

    /**
     * mode follows the spinner positions: 0 seconds, 1 minutes, 2 hours, 3 days. Any other mode
     * reads text as "dd mm yy". Relative values are capped at 59s, 59m, 23h and 6d. A date input
     * that does not have exactly 8 characters or 3 space-separated parts, or has a part that is not
     * a number, returns null, which the caller reports as a format error.
     */
    private String formatTimeAgo(String text, int mode) {
        if (mode == 0) { // seconds
            // The text must be a plain integer here, since parseInt is not guarded in these four
            // modes; the spinner listener switches the input to a number keyboard for positions 0
            // to 3.
            int x = Integer.parseInt(text);
            // Over-large values are clamped rather than rejected, so entering 90 in seconds mode
            // shows "59s".
            if (x > 59) {
                x = 59;
            }
            return x + "s";
        } else if (mode == 1) { // minutes
            int x = Integer.parseInt(text);
            if (x > 59) {
                x = 59;
            }
            return x + "m";
        } else if (mode == 2) { // hours
            int x = Integer.parseInt(text);
            if (x > 23) {
                x = 23;
            }
            return x + "h";
        } else if (mode == 3) { // days
            int x = Integer.parseInt(text);
            if (x > 6) {
                x = 6;
            }
            return x + "d";
        }

        // Eight characters fits two-digit day, month and year with single spaces, as in the "dd mm
        // yy" hint, e.g. "05 03 09".
        if (text.length() != 8) { // 01 01 99
            return null;
        }
        // Splits on single spaces only. An 8-character text with more than three parts, such as "1
        // 2 3 45", still passes, and only its first three values are used below.
        String[] date = text.split(" ");
        if (date.length < 3) {
            return null;
        }
        Log.d("meow", date.length + " length");
        // Every part must parse as an integer; one failure returns null so the caller shows the
        // format error instead of crashing.
        Integer[] dateValues = new Integer[date.length];
        for (int i = 0; i < date.length; i++) {
            try {
                dateValues[i] = Integer.parseInt(date[i]);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        // Day and month are capped at 31 and 12. No lower bound is applied, so the Calendar gets
        // whatever smaller values were typed.
        if (dateValues[0] > 31) {
            dateValues[0] = 31;
        }
        if (dateValues[1] > 12) {
            dateValues[1] = 12;
        }
        // currentYear comes from the device clock and is used below to decide whether the year is
        // shown.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        if (dateValues.length < 3) {
            calendar.set(currentYear, dateValues[1] - 1, dateValues[0]); // month -1
        } else {
            // The Calendar month is zero-based, hence the minus one. The year is set to the
            // literal two-digit value, and the "yy" pattern later prints just its last two digits.
            calendar.set(dateValues[2], dateValues[1] - 1, dateValues[0]); // month -1
        }

        if (dateValues.length > 2) {
            // The two-digit year is read as 20yy. Only when that year is earlier than the current
            // year is it appended, giving "dd MMM yy", e.g. "05 Mar 09". A 20yy in the current
            // year or later gives just "05 Mar".
            if (dateValues[2] + 2000 < currentYear) {
                return DateFormat.format("dd", calendar) + " " + DateFormat.format("MMM", calendar) + " " + DateFormat.format("yy", calendar);
            }
        }
        // "MMM" gives the device locale's short month name, so the output language follows the
        // phone settings.
        return DateFormat.format("dd", calendar) + " " + DateFormat.format("MMM", calendar);
    }

    /**
     * Returns the input with every character outside ASCII '0' to '9' dropped, e.g. "1,234 likes"
     * gives "1234". Input with no digits gives an empty string, and a null input throws when
     * length() is called.
     */
    public static String stripNonDigits(final String input) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            // 47 and 58 are the codes just below '0' and just above '9', so the test keeps exactly
            // the ten ASCII digits.
            if (c > 47 && c < 58) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Turns plain tweet text into an HTML string for Html.fromHtml. It runs three regex passes,
     * wrapping each hashtag, then each mention, then each web URL in a font tag colored with
     * FakeTweetFragment.mentionColor. Each pass reads the output of the one before, so later
     * patterns also see the tags inserted earlier. Empty input returns an empty string, which the
     * callers treat as an error.
     */
    public static String highlightTweetText(String tweetText) {
        Pattern mentionPattern = Pattern.compile("(@[\\w]+)");
        Pattern topicPattern = Pattern.compile("(#[\\w]+)");
        // PatternsCompat.WEB_URL is the AndroidX copy of the platform's web URL pattern, so link
        // detection does not depend on the device's API level.
        Pattern linkPattern = PatternsCompat.WEB_URL;
        Matcher matcher;
        String originalText = tweetText;

        // HTML collapses whitespace. Newlines become <br> and every second space of a pair becomes
        // &nbsp;, so the rendered text keeps its line breaks and spacing.
        originalText = originalText.replaceAll("\n", "<br>");
        originalText = originalText.replaceAll("  ", " &nbsp;");
        StringBuffer sb = new StringBuffer(originalText.length());
        // appendReplacement copies the text between matches plus the replacement, and appendTail
        // adds the remainder after the last match. Together they rebuild the full string with
        // every "#word" wrapped.
        matcher = topicPattern.matcher(originalText);

        while (matcher.find()) {
            matcher.appendReplacement(sb, "<font color=" + FakeTweetFragment.mentionColor + ">" +
                    matcher.group(1) + "</font>");
        }
        matcher.appendTail(sb);
        // Runs on the hashtag-wrapped text, so "@name" matches are found in the string that
        // already carries the first set of font tags.
        matcher = mentionPattern.matcher(sb.toString());
        StringBuffer sb2 = new StringBuffer(sb.length());
        while (matcher.find()) {
            matcher.appendReplacement(sb2, "<font color=" + FakeTweetFragment.mentionColor + ">" +
                    matcher.group(1) + "</font>");
        }
        matcher.appendTail(sb2);
        // Group 1 of each WEB_URL match is what gets wrapped in the font tag.
        matcher = linkPattern.matcher(sb2.toString());
        StringBuffer sb3 = new StringBuffer(sb2.length());
        while (matcher.find()) {
            matcher.appendReplacement(sb3, "<font color=" + FakeTweetFragment.mentionColor + ">" +
                    matcher.group(1) + "</font>");
        }
        matcher.appendTail(sb3);
        // The result is markup, not display text; callers pass it through Html.fromHtml before
        // setting it on a TextView.
        return sb3.toString();
    }

    /**
     * The whole string must be 1 to 15 characters drawn from ASCII letters, digits, dot,
     * underscore and hyphen. For example "abc_12" passes, while "abc 12", "" and any 16-character
     * name fail. The 15 matches the input length filter set for username fields.
     */
    public static boolean isValidUsername(String txt) {
        return Pattern.compile("^[a-zA-Z.0-9_-]{1,15}$").matcher(txt).matches();
    }

    /**
     * Wires the widgets of an already created dialog; findViewById on an AlertDialog only finds
     * the custom layout after the dialog has been created or shown. This runs in three phases:
     * choose a length filter from the target id, choose starting text and hint (some ids also
     * override the filter), then optionally restore the time-unit spinner. Last, it installs the
     * OK, clear and close listeners, which capture these locals.
     */
    public void bindDialog(androidx.appcompat.app.AlertDialog dialog) {
        ((TextView) dialog.findViewById(R.id.heading_textview)).setText(dialogTitle);
        // Only some layouts contain this spinner, so it can be null. The OK handler's date branch
        // reads its position without a null check, so layouts used for date views must include it.
        AppCompatSpinner spinner = dialog.findViewById(R.id.reply_time_ago_spinner);
        EditText text = dialog.findViewById(R.id.alert_input_edittext);
        text.setHint(dialogTitle);
        text.setFocusable(true);

        // Forcing the soft keyboard visible when the field gains focus makes it open with the
        // dialog instead of waiting for a second tap.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // A single-slot array, because exactly one LengthFilter is chosen below and the reply
        // count branches may replace it before setFilters runs.
        InputFilter[] filterArray = new InputFilter[1];
        int id = targetView.getId();

        // Tweet bodies, reply bodies and quoted tweets share the 280-character limit and the
        // "what's happening" hint.
        if (id == R.id.tweet_textview || targetView.getId() == R.id.reply_tweet_textview ||
                targetView.getId() == R.id.quote_tweet_textview
        ) {
            text.setHint(ownerFragment.getString(R.string.whats_happening));
            filterArray[0] = new InputFilter.LengthFilter(280);
        } else if (id == R.id.username_textview || targetView.getId() == R.id.reply_username_textview ||
                targetView.getId() == R.id.quote_username_textview ||
                id == R.id.profile_username_textview) {
            // Matches the 15-character maximum that isValidUsername enforces, so the filter and
            // the validator agree.
            filterArray[0] = new InputFilter.LengthFilter(15);
        } else if (id == R.id.name_textview || id == R.id.you_retweeted_textview ||
                targetView.getId() == R.id.reply_name_textview || targetView.getId() == R.id.quote_name_textview
                || targetView.getId() == R.id.profile_name_textview) {
            filterArray[0] = new InputFilter.LengthFilter(25);
        } else if (id == R.id.retweet_count_textview || id == R.id.likes_count_textview || id == R.id.profile_follow_count_textview ||
                id == R.id.profile_follower_count_textview) {
            // Nine digits is at most 999,999,999, which stays below Integer.MAX_VALUE, so the
            // later Integer.parseInt on these counts cannot overflow.
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            text.setHint("Count");
            filterArray[0] = new InputFilter.LengthFilter(9);
        } else if (id == R.id.translate_language_textview) {
            filterArray[0] = new InputFilter.LengthFilter(40);
        } else if (id == R.id.reply_replying_to_textview) {
            filterArray[0] = new InputFilter.LengthFilter(37);
        } else if (id == R.id.translated_tweet_textview) {
            filterArray[0] = new InputFilter.LengthFilter(420);
        } else if (id == R.id.profile_bio_description) {
            filterArray[0] = new InputFilter.LengthFilter(170);
        } else if (id == R.id.profile_location_textview) {
            filterArray[0] = new InputFilter.LengthFilter(40);
        } else if (id == R.id.profile_weblink_textview) {
            filterArray[0] = new InputFilter.LengthFilter(30);
        } else {
            // Any id not listed, including the reply count ids handled in the next block, starts
            // with a 50-character limit.
            filterArray[0] = new InputFilter.LengthFilter(50);
        }

        // Second phase: picks the text the editor starts with, and for reply counts the input
        // type, hint and a tighter filter. It runs after the filter choice, so a reply count's
        // limit of 7 or 5 replaces the default 50.
        if (id == R.id.username_textview || targetView.getId() == R.id.reply_username_textview ||
                targetView.getId() == R.id.quote_username_textview ||
                id == R.id.profile_username_textview) {
            // Drops the first character, the "@" that the OK handler adds back, so the user edits
            // the bare name. The target text must be non-empty or substring(1) throws.
            String usernameText = targetView.getText().toString().substring(1);
            text.setText(usernameText);
        } else if (id == R.id.translate_language_textview) {
            // The hint reflects the default tweet's translated flag, read from the AppSettings
            // singleton at bind time.
            text.setHint(AppSettings.getInstance().getDefaultTweet().isTranslated() ? "Translated By" : "Translate");
            text.setText(targetView.getText().toString());
        } else if (id == R.id.you_retweeted_textview) {
            text.setHint("Enter Name");
            String nameText = targetView.getText().toString();
            text.setText(nameText);

            // Strips the suffix the OK handler appends so only the name is edited. "Sam retweeted"
            // has its last 'r' at index 4, and substring(0, 3) gives "Sam"; "You Retweeted" has
            // 'R' at 4 and yields "You". A name containing none of these words is left as typed.
            if (nameText.contains("retweeted")) {
                int rIndex = nameText.lastIndexOf("r");
                nameText = nameText.substring(0, rIndex - 1).trim();
                text.setText(nameText);
            } else if (nameText.contains("Retweeted")) {
                int rIndex = nameText.lastIndexOf("R");
                nameText = nameText.substring(0, rIndex - 1).trim();
                text.setText(nameText);
            }
        } else if (id == R.id.reply_replying_to_textview) {
            // The replying-to line is always re-entered from scratch as space-separated usernames,
            // not pre-filled from the rendered sentence.
            text.setHint("Username Username Username...");
            text.setText("");
        } else if (id == R.id.reply_likes_count_textview) {
            // Reply counts get a number keyboard and 7 digits; the reply count field below gets 5.
            // These override the default filter chosen above.
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            text.setHint("Likes Count");
            filterArray[0] = new InputFilter.LengthFilter(7);
        } else if (id == R.id.reply_retweet_count_textview) {
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            text.setHint("Retweets Count");
            filterArray[0] = new InputFilter.LengthFilter(7);
        } else if (id == R.id.reply_reply_count_textview) {
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            text.setHint("Replies Count");
            filterArray[0] = new InputFilter.LengthFilter(5);
        } else if (id == R.id.reply_more_replies_count_textview) {
            // The "N more replies" label is edited as its digits only, so "12 more replies" starts
            // as "12".
            String value = stripNonDigits(targetView.getText().toString());
            text.setText(value);
        } else if (id == R.id.profile_bio_description || id != R.id.likes_count_textview
                && id != R.id.retweet_count_textview && id != R.id.profile_follow_count_textview
                && id != R.id.profile_follower_count_textview) {
            // count fields start empty
            text.setText(targetView.getText());
        }

        // setFilters replaces any filters the layout declared, so the chosen LengthFilter is the
        // only one in force on this field.
        text.setFilters(filterArray);
        // Puts the cursor after the pre-filled text so typing appends rather than inserts at the
        // start.
        text.setSelection(text.getText().length());

        if (spinner != null) {
            // Date fields always start empty whatever the earlier phases set, since the meaning of
            // the input depends on the spinner unit.
            text.setText("");
            SharedPreferences preferences = ownerFragment.getActivity().getPreferences(Context.MODE_PRIVATE);
            // The last chosen unit is restored from the preferences of the owner fragment's activity.
            // The listener is set next, and it receives this position when the spinner lays out,
            // so the hint and input type follow it.
            int i = preferences.getInt("spinner_pos", 0);
            spinner.setSelection(i);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions follow formatTimeAgo's modes: 0 to 3 are seconds, minutes, hours
                    // and days, taking plain numbers; 4 is an absolute date.
                    if (i == 0) {
                        text.setInputType(InputType.TYPE_CLASS_NUMBER);
                        text.setHint("Enter Seconds");
                    } else if (i == 1) {
                        text.setInputType(InputType.TYPE_CLASS_NUMBER);
                        text.setHint("Enter Minutes");
                    } else if (i == 2) {
                        text.setInputType(InputType.TYPE_CLASS_NUMBER);
                        text.setHint("Enter Hours");
                    } else if (i == 3) {
                        text.setInputType(InputType.TYPE_CLASS_NUMBER);
                        text.setHint("Enter Days");
                    } else if (i == 4) {
                        // A phone keyboard is used for dates because it offers digits and a space
                        // key, which "dd mm yy" needs.
                        text.setInputType(InputType.TYPE_CLASS_PHONE);
                        text.setHint("dd mm yy");
                    }
                    // commit() writes synchronously, so the chosen unit is saved before the dialog
                    // can close and is restored next time.
                    preferences.edit().putInt("spinner_pos", i).commit();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        // Dispatches on the target id to validate, format and save the input. Every validation
        // failure calls setError on the input and returns, leaving the dialog open. Paths that
        // reach the end fall through to the single dismiss call; the reply lookups dismiss early
        // when their holder list is empty.
        dialog.findViewById(R.id.alert_ok_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Main and reply tweet bodies and the translated text are rendered through the
                // HTML highlighter. Quoted tweets are handled in a later branch as plain text.
                if (targetView.getId() == R.id.tweet_textview || targetView.getId() == R.id.reply_tweet_textview ||
                        id == R.id.translated_tweet_textview) {
                    String processedText = TextEditDialog.highlightTweetText(text.getText().toString().trim());
                    // An empty or whitespace-only input produces empty markup, so the error is
                    // shown and nothing is changed.
                    if (processedText.length() == 0) {
                        text.setError("Tweet cannot be null!");
                        return;
                    }

                    // API 24 added the flags argument to Html.fromHtml; 0 asks for legacy parsing,
                    // which matches the single-argument call used on older versions.
                    if (Build.VERSION.SDK_INT >= 24) {
                        targetView.setText(Html.fromHtml(processedText, 0));
                    } else {
                        targetView.setText(Html.fromHtml(processedText));
                    }

                    // The models store targetView.getText().toString(), the rendered plain text,
                    // so the color spans from the markup are not kept in AppSettings.
                    if (targetView.getId() == R.id.tweet_textview) {
                        AppSettings.getInstance().getDefaultTweet().setTweetText(targetView.getText().toString());
                    } else if (id == R.id.translated_tweet_textview) {
                        AppSettings.getInstance().getDefaultTweet().setTranslatedTweetText(targetView.getText().toString());
                    } else if (ownerFragment instanceof FakeTweetFragment) {
                        // Finds the reply's position by scanning the fragment's reply holders
                        // until one's tweet TextView is this exact view object. i stays -1 only
                        // when the list has no holders; in that case the dialog closes without
                        // updating the model, though the view already shows the new text.
                        int i = -1;
                        for (ReplyTweetViewHolder r : FakeTweetFragment.getReplyViews()) {
                            i++;
                            if (r.getTweetText() == targetView) {
                                break;
                            }
                        }
                        if (i == -1) {
                            dialog.dismiss();
                            return;
                        }
                        AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setTweetText(targetView.getText().toString());
                    } else if (ownerFragment instanceof ProfileFragment) {
                        int i = -1;
                        // For the profile screen the same index is looked up in the profile's
                        // tweet holders and applied to getProfileTweets(), so both lists must stay
                        // in the same order.
                        for (ReplyTweetViewHolder r : ((ProfileFragment) ownerFragment).getTweetViews()) {
                            i++;
                            if (r.getTweetText().equals(targetView)) {
                                break;
                            }
                        }
                        if (i == -1) {
                            dialog.dismiss();
                            return;
                        }
                        AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setTweetText(targetView.getText().toString());
                    }

                } else if (targetView.getId() == R.id.quote_tweet_textview) {
                    // Quoted tweet text is shown and stored as typed, trimmed, with no hashtag or
                    // link coloring.
                    String quoteText = text.getText().toString().trim();
                    if (quoteText.length() == 0) {
                        text.setError("Tweet cannot be null!");
                        return;
                    } else {
                        targetView.setText(quoteText);
                        AppSettings.getInstance().getDefaultTweet().getQuoteModel().setTweetText(quoteText);
                    }

                } else if (id == R.id.retweet_count_textview || id == R.id.likes_count_textview) {

                    // Main tweet retweet and like counts: an empty input closes the dialog without
                    // any change, and an unchanged formatted value skips all updates.
                    if (!TextUtils.isEmpty(text.getText())) {
                        String newText = formatDigitsCount(text.getText().toString().trim());

                        if (!targetView.getText().equals(newText)) {
                            if (text.getText().toString().trim().length() == 0) {
                                text.setError("Invalid Number!");
                                return;
                            } else if (newText.equals("0")) {
                                // Zero is rejected for these two counts, unlike the follower
                                // counts and reply counts handled in later branches.
                                text.setError("Cannot be zero! You can hide counts from tweet options.");
                                return;
                            } else {
                                TextView parentTextView;
                                // The sibling at child index 1 of the count's parent is the label;
                                // "1" switches it to the singular like/retweet string and any
                                // other value to the plural.
                                if (newText.equals("1")) {
                                    parentTextView = (TextView) ((ViewGroup) targetView.getParent()).getChildAt(1);
                                    parentTextView.setText(id == R.id.likes_count_textview ? R.string.like : R.string.retweet);
                                } else {
                                    parentTextView = (TextView) ((ViewGroup) targetView.getParent()).getChildAt(1);
                                    parentTextView.setText(id == R.id.likes_count_textview ? R.string.likes : R.string.retweets);
                                }
                                // The view gets the compact form while the model gets the exact
                                // integer, so entering 12345 shows "12.3K" and stores 12345.
                                targetView.setText(newText);
                                if (targetView.getId() == R.id.retweet_count_textview) {
                                    AppSettings.getInstance().getDefaultTweet().setRetweetCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                } else {
                                    AppSettings.getInstance().getDefaultTweet().setLikesCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                }
                            }
                        }
                    } else {
                        dialog.dismiss();
                        return;
                    }
                } else if (id == R.id.profile_follower_count_textview || id == R.id.profile_follow_count_textview) {
                    // Profile follower and following counts follow the same compact-view,
                    // exact-model split, with no singular/plural label and zero allowed.
                    if (!TextUtils.isEmpty(text.getText().toString().trim())) {
                        String newText = formatDigitsCount(text.getText().toString().trim());

                        if (!targetView.getText().toString().equals(newText)) {
                            if (text.getText().toString().trim().length() > 0) {
                                targetView.setText(newText);
                                if (targetView.getId() == R.id.profile_follow_count_textview) {
                                    AppSettings.getInstance().getDefaultProfile().setFollowingCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                } else {
                                    AppSettings.getInstance().getDefaultProfile().setFollowersCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                }
                            } else {
                                text.setError("Invalid Number!");
                                return;
                            }
                        }
                    } else {
                        dialog.dismiss();
                        return;
                    }
                } else if (id == R.id.username_textview || targetView.getId() == R.id.reply_username_textview ||
                        targetView.getId() == R.id.quote_username_textview ||
                        id == R.id.profile_username_textview) {
                    // The trimmed input must pass isValidUsername; the view and the models always
                    // store the name with a leading "@".
                    if (!isValidUsername(text.getText().toString().trim())) {
                        text.setError("Invalid Username!");
                        return;
                    } else {
                        targetView.setText("@" + (text.getText().toString().trim()));
                        if (targetView.getId() == R.id.username_textview) {
                            AppSettings.getInstance().getDefaultTweet().getMainUser().setUsername(targetView.getText().toString().trim());
                            // Passes the new "@name" to FakeTweetFragment, which keeps its
                            // replying-to display in step with the main author's username.
                            FakeTweetFragment.showReplyingTo(targetView.getText());
                        } else if (targetView.getId() == R.id.quote_username_textview) {
                            AppSettings.getInstance().getDefaultTweet().getQuoteModel().setUsername(targetView.getText().toString().trim());
                        } else if (id == R.id.profile_username_textview) {
                            AppSettings.getInstance().getDefaultProfile().getUserModel().setUsername(targetView.getText().toString().trim());
                            ((ProfileFragment) ownerFragment).refreshUsername(true);
                        } else {

                            // Reply usernames: the holder is matched by identity on its username
                            // view, and the position is found the same way as for reply bodies.
                            int i = -1;
                            if (ownerFragment instanceof FakeTweetFragment) {
                                for (ReplyTweetViewHolder r : FakeTweetFragment.getReplyViews()) {
                                    i++;
                                    if (r.getUsername() == targetView) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                AppSettings.getInstance().getDefaultTweet().getReplies().get(i).getUserModel().setUsername(targetView.getText().toString());
                            } else if (ownerFragment instanceof ProfileFragment) {
                                for (ReplyTweetViewHolder r : ((ProfileFragment) ownerFragment).getTweetViews()) {
                                    i++;
                                    if (r.getUsername() == targetView) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                // On the profile screen every tweet belongs to the profile owner,
                                // so the matched position is only used as a presence check, and
                                // the single profile user model is renamed.
                                AppSettings.getInstance().getDefaultProfile().getUserModel().setUsername(targetView.getText().toString().trim());
                                ((ProfileFragment) ownerFragment).refreshUsername(true);
                            }
                        }
                    }
                } else if (targetView.getId() == R.id.name_textview || targetView.getId() == R.id.reply_name_textview ||
                        targetView.getId() == R.id.quote_name_textview || targetView.getId() == R.id.profile_name_textview) {
                    // Names only need to be non-empty after trimming; the 25-character filter set
                    // at bind time is the only length rule.
                    if ((text.getText().toString().trim()).length() > 0) {
                        targetView.setText(text.getText().toString().trim());
                        int i = -1;
                        UserModel user;
                        if (targetView.getId() == R.id.name_textview) {
                            user = AppSettings.getInstance().getDefaultTweet().getMainUser();
                            user.setName(targetView.getText().toString());
                        } else if (id == R.id.quote_name_textview) {
                            AppSettings.getInstance().getDefaultTweet().getQuoteModel().setName(targetView.getText().toString());
                        } else if (id == R.id.profile_name_textview) {
                            AppSettings.getInstance().getDefaultProfile().getUserModel().setName(targetView.getText().toString());
                            // Profile name edits refresh the ProfileFragment only when that is the
                            // owner type, since this view id may be reached from either fragment.
                            if (ownerFragment instanceof ProfileFragment)
                                ((ProfileFragment) ownerFragment).refreshName(true);
                        } else if (id == R.id.reply_name_textview) {
                            // Reply names on the tweet screen update that reply's own user model,
                            // found by holder position.
                            if (ownerFragment instanceof FakeTweetFragment) {
                                for (ReplyTweetViewHolder r : FakeTweetFragment.getReplyViews()) {
                                    i++;
                                    if (r.getName() == targetView) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                user = AppSettings.getInstance().getDefaultTweet().getReplies().get(i).getUserModel();
                                user.setName(targetView.getText().toString());
                            } else if (ownerFragment instanceof ProfileFragment) {
                                for (ReplyTweetViewHolder r : ((ProfileFragment) ownerFragment).getTweetViews()) {
                                    i++;
                                    if (r.getName().equals(targetView)) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                // As with usernames, a reply name edited on the profile screen
                                // renames the single profile user.
                                AppSettings.getInstance().getDefaultProfile().getUserModel().setName(targetView.getText().toString());
                                ((ProfileFragment) ownerFragment).refreshName(true);
                            }
                        }
                    } else {
                        text.setError("Name cannot be null!");
                        return;
                    }
                } else if (targetView.getId() == R.id.you_retweeted_textview) {
                    String name = text.getText().toString().trim();
                    if (name.length() > 0) {
                        // Only the exact, case-sensitive "You" gets the capitalized "Retweeted"
                        // suffix and marks the fragment's retweet state as active; any other name
                        // gets "retweeted" and marks it inactive. The bind phase strips either
                        // suffix when the dialog is reopened.
                        if (name.contentEquals("You")) {
                            targetView.setText(name + " Retweeted");
                            if (ownerFragment instanceof FakeTweetFragment) {
                                ((FakeTweetFragment) ownerFragment).setRetweetActive();
                            }
                        } else {
                            targetView.setText(name + " retweeted");
                            if (ownerFragment instanceof FakeTweetFragment) {
                                ((FakeTweetFragment) ownerFragment).setRetweetInactive();
                            }
                        }
                        // The model keeps the full sentence, name plus suffix, rather than just
                        // the name.
                        AppSettings.getInstance().getDefaultTweet().setWhoRetweeted(targetView.getText().toString().trim());
                    } else {
                        text.setError("Name cannot be null!");
                        return;
                    }
                } else if (targetView.getId() == R.id.translate_language_textview) {
                    // The translation label only updates the view; no AppSettings field is written
                    // here.
                    if (text.getText().toString().trim().length() > 0) {
                        targetView.setText(text.getText().toString().trim());
                    } else {
                        text.setError("Language Name cannot be null!");
                        return;
                    }
                } else if (targetView.getId() == R.id.reply_replying_to_textview) {
                    if (text.getText().toString().trim().length() > 0) {

                        // Splits the trimmed input on any run of whitespace, so multiple spaces
                        // between names do not create empty tokens.
                        String[] split = text.getText().toString().trim().split("\\s+");
                        SpannableString s = null;
                        // Four or more names collapse into two mentions plus a count of the rest.
                        // For "a b c d" the text is "Replying to @a @b and 2 others", where 2 is
                        // the token count minus two.
                        if (split.length > 3) {
                            // Only the first token is cut to 16 characters in this branch. The "@"
                            // is added after the cut, so a mention can reach 17 characters.
                            if (split[0].length() > 16) {
                                split[0] = split[0].substring(0, 16);
                            }
                            if (split[0].charAt(0) != '@') {
                                split[0] = "@" + split[0];
                            }

                            if (split[1].charAt(0) != '@') {
                                split[1] = "@" + split[1];
                            }

                            // This local String named text shadows the EditText text inside the
                            // block, so text here is the sentence being built, not the input
                            // widget.
                            String text = "Replying to " + split[0] + " " + split[1] + " and " + (split.length - 2) + " others";
                            s = new SpannableString(text);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(FakeTweetFragment.mentionColor));
                            // Every token begins with "@" and the "Replying to " prefix has none,
                            // so indexOf finds split[0] at index 12. The span colors everything
                            // from the first mention to the end. Color.parseColor requires
                            // mentionColor to be a color string it accepts, such as "#RRGGBB".
                            s.setSpan(foregroundColorSpan, text.indexOf(split[0]), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (split.length > 2) {
                            // Exactly three names are all listed, "Replying to @a @b and @c". Only
                            // the first is length-capped.
                            if (split[0].length() > 16) {
                                split[0] = split[0].substring(0, 16);
                            }
                            if (split[0].charAt(0) != '@') {
                                split[0] = "@" + split[0];
                            }

                            if (split[1].charAt(0) != '@') {
                                split[1] = "@" + split[1];
                            }
                            if (split[2].charAt(0) != '@') {
                                split[2] = "@" + split[2];
                            }

                            String text = "Replying to " + split[0] + " " + split[1] + " and " + split[2];
                            s = new SpannableString(text);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(FakeTweetFragment.mentionColor));
                            s.setSpan(foregroundColorSpan, text.indexOf(split[0]), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (split.length > 1) {
                            // Exactly two names give "Replying to @a and @b", and both are capped
                            // at 16 characters before the "@" is added.
                            if (split[0].length() > 16) {
                                split[0] = split[0].substring(0, 16);
                            }
                            if (split[1].length() > 16) {
                                split[1] = split[1].substring(0, 16);
                            }
                            if (split[0].charAt(0) != '@') {
                                split[0] = "@" + split[0];
                            }

                            if (split[1].charAt(0) != '@') {
                                split[1] = "@" + split[1];
                            }

                            String text = "Replying to " + split[0] + " and " + split[1];
                            s = new SpannableString(text);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(FakeTweetFragment.mentionColor));
                            s.setSpan(foregroundColorSpan, text.indexOf(split[0]), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (split.length > 0) {
                            // A single name gives "Replying to @a". Because the input was
                            // non-empty after trimming, split always has at least one token and s
                            // is set by one of these branches.
                            if (split[0].length() > 16) {
                                split[0] = split[0].substring(0, 16);
                            }
                            if (split[0].charAt(0) != '@') {
                                split[0] = "@" + split[0];
                            }

                            String text = "Replying to " + split[0];
                            s = new SpannableString(text);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(FakeTweetFragment.mentionColor));
                            s.setSpan(foregroundColorSpan, text.indexOf(split[0]), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        if (s != null) {
                            targetView.setText(s);
                        }
                    } else {
                        text.setError("Reply to someone. Cannot be null!");
                        return;
                    }
                }
                else if (targetView.getId() == R.id.reply_date_textview ||
                        targetView.getId() == R.id.quote_date_textview) {
                    // Reply and quote dates: the spinner position selects the unit or date mode,
                    // and a null from formatTimeAgo means the date text was malformed.
                    if (text.getText().toString().trim().length() > 0) {
                        String newText = formatTimeAgo(text.getText().toString().trim(), spinner.getSelectedItemPosition());
                        if (newText == null) {
                            text.setError("Wrong format! Required (dd mm yy)");
                            return;
                        }
                        // The separator is a space, a middle dot (U+00B7) and a space. It is
                        // stored in the models too, so saved times include it.
                        newText = " \u00b7 " + newText;
                        targetView.setText(newText);
                        // Quote times are only saved when the owner is the tweet fragment. Reply
                        // times are saved by holder position in either the tweet's replies or the
                        // profile's tweets.
                        if (ownerFragment instanceof FakeTweetFragment) {
                            if (id == R.id.quote_date_textview) {
                                AppSettings.getInstance().getDefaultTweet().getQuoteModel().setQuoteTime(newText);
                            } else {

                                int i = -1;
                                for (ReplyTweetViewHolder r : FakeTweetFragment.getReplyViews()) {
                                    i++;
                                    if (r.getDate() == targetView) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setReplyTime(newText);
                            }
                        } else if (ownerFragment instanceof ProfileFragment) {

                            int i = -1;
                            for (ReplyTweetViewHolder r : ((ProfileFragment) ownerFragment).getTweetViews()) {
                                i++;
                                if (r.getDate().equals(targetView)) {
                                    break;
                                }
                            }
                            if (i == -1) {
                                dialog.dismiss();
                                return;
                            }
                            AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setTweetTime(newText);
                        }
                    } else {
                        text.setError("Time/Date cannot be null!");
                        return;
                    }
                } else if (targetView.getId() == R.id.reply_retweet_count_textview ||
                        targetView.getId() == R.id.reply_likes_count_textview || targetView.getId() == R.id.reply_reply_count_textview) {
                    // Reply counts: a non-empty input is compacted for display. A value that
                    // formats to "0" clears the view and is stored as zero, and an empty input
                    // does the same.
                    if (text.getText().toString().trim().length() != 0) {
                        String newText = formatDigitsCount(text.getText().toString().trim());
                        // The assignment inside setText both clears the view and empties newText,
                        // which sends the zero case into the reset path below.
                        if (newText.contentEquals("0")) {
                            targetView.setText(newText = "");
                        } else {
                            targetView.setText(newText);
                        }
                        // A non-empty result saves the exact parsed integer at the reply's
                        // position; the holder is found through its retweet container, its likes
                        // container or its reply count view.
                        if (newText.length() > 0) {
                            if (id == R.id.reply_retweet_count_textview) {
                                if (ownerFragment instanceof FakeTweetFragment) {
                                    int i = -1;
                                    for (ReplyTweetViewHolder r : FakeTweetFragment.getReplyViews()) {
                                        i++;
                                        if (r.getRetweetContainer().findViewById(R.id.reply_retweet_count_textview) == targetView) {
                                            break;
                                        }
                                    }
                                    if (i == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setRetweetCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                } else if (ownerFragment instanceof ProfileFragment) {
                                    int i = -1;
                                    for (ReplyTweetViewHolder r : ((ProfileFragment) ownerFragment).getTweetViews()) {
                                        i++;
                                        if (r.getRetweetContainer().findViewById(R.id.reply_retweet_count_textview).equals(targetView)) {
                                            break;
                                        }
                                    }
                                    if (i == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setRetweetCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                }
                            } else if (id == R.id.reply_likes_count_textview) {
                                if (ownerFragment instanceof FakeTweetFragment) {
                                    int i = -1;
                                    for (ReplyTweetViewHolder r : FakeTweetFragment.getReplyViews()) {
                                        i++;
                                        if (r.getLikesContainer().findViewById(R.id.reply_likes_count_textview) == targetView) {
                                            break;
                                        }
                                    }
                                    if (i == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setLikeCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                } else if (ownerFragment instanceof ProfileFragment) {
                                    int i = -1;
                                    for (ReplyTweetViewHolder r : ((ProfileFragment) ownerFragment).getTweetViews()) {
                                        i++;
                                        if (r.getLikesContainer().findViewById(R.id.reply_likes_count_textview).equals(targetView)) {
                                            break;
                                        }
                                    }
                                    if (i == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setLikeCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                }
                            } else { // reply count
                                if (ownerFragment instanceof FakeTweetFragment) {
                                    int i = -1;
                                    for (ReplyTweetViewHolder r : FakeTweetFragment.getReplyViews()) {
                                        i++;
                                        if (r.getReplyCountText() == targetView) {
                                            break;
                                        }
                                    }
                                    if (i == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setReplyCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                    // After a reply count changes on the tweet screen, the
                                    // fragment rebinds its replies so the rows are redrawn from
                                    // the updated models.
                                    if (ownerFragment instanceof FakeTweetFragment)
                                        ((FakeTweetFragment) ownerFragment).bindReplies(false);
                                } else if (ownerFragment instanceof ProfileFragment) {
                                    int i = -1;
                                    for (ReplyTweetViewHolder r : ((ProfileFragment) ownerFragment).getTweetViews()) {
                                        i++;
                                        if (r.getReplyCountText().equals(targetView)) {
                                            break;
                                        }
                                    }
                                    if (i == -1) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setReplyCount(Integer.parseInt(stripNonDigits(text.getText().toString().trim())));
                                }
                            }
                        } else { // text length is zero
                            // reset the count to zero
                            if (id == R.id.reply_retweet_count_textview) {
                                int i = -1;
                                // The holder list is chosen by owner type: the profile's tweet
                                // views, or otherwise FakeTweetFragment's static reply views. The
                                // model list is chosen the same way below, so the index refers to
                                // the same row.
                                for (ReplyTweetViewHolder r : ownerFragment instanceof ProfileFragment ? ((ProfileFragment) ownerFragment).getTweetViews() : FakeTweetFragment.getReplyViews()) {
                                    i++;
                                    if (r.getRetweetContainer().findViewById(R.id.reply_retweet_count_textview) == targetView) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                if (ownerFragment instanceof ProfileFragment)
                                    AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setRetweetCount(0);
                                else
                                    AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setRetweetCount(0);
                            } else if (id == R.id.reply_likes_count_textview) {
                                int i = -1;
                                for (ReplyTweetViewHolder r : ownerFragment instanceof ProfileFragment ? ((ProfileFragment) ownerFragment).getTweetViews() : FakeTweetFragment.getReplyViews()) {
                                    i++;
                                    if (r.getLikesContainer().findViewById(R.id.reply_likes_count_textview) == targetView) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                if (ownerFragment instanceof ProfileFragment)
                                    AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setLikeCount(0);
                                else
                                    AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setLikeCount(0);
                            } else { // reply count
                                int i = -1;
                                for (ReplyTweetViewHolder r : ownerFragment instanceof ProfileFragment ? ((ProfileFragment) ownerFragment).getTweetViews() : FakeTweetFragment.getReplyViews()) {
                                    i++;
                                    if (r.getReplyCountText() == targetView) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    dialog.dismiss();
                                    return;
                                }
                                if (ownerFragment instanceof ProfileFragment)
                                    AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setReplyCount(0);
                                else
                                    AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setReplyCount(0);
                                if (ownerFragment instanceof FakeTweetFragment)
                                    ((FakeTweetFragment) ownerFragment).bindReplies(false);
                            }
                        }
                    } else {
                        // empty input clears the count
                        targetView.setText("");
                        // Same reset-to-zero lookups as above, reached when the input itself is
                        // empty rather than formatting to zero.
                        if (id == R.id.reply_retweet_count_textview) {
                            int i = -1;
                            for (ReplyTweetViewHolder r : ownerFragment instanceof ProfileFragment ? ((ProfileFragment) ownerFragment).getTweetViews() : FakeTweetFragment.getReplyViews()) {
                                i++;
                                if (r.getRetweetContainer().findViewById(R.id.reply_retweet_count_textview) == targetView) {
                                    break;
                                }
                            }
                            if (i == -1) {
                                dialog.dismiss();
                                return;
                            }
                            if (ownerFragment instanceof ProfileFragment)
                                AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setRetweetCount(0);
                            else
                                AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setRetweetCount(0);
                        } else if (id == R.id.reply_likes_count_textview) {
                            int i = -1;
                            for (ReplyTweetViewHolder r : ownerFragment instanceof ProfileFragment ? ((ProfileFragment) ownerFragment).getTweetViews() : FakeTweetFragment.getReplyViews()) {
                                i++;
                                if (r.getLikesContainer().findViewById(R.id.reply_likes_count_textview) == targetView) {
                                    break;
                                }
                            }
                            if (i == -1) {
                                dialog.dismiss();
                                return;
                            }
                            if (ownerFragment instanceof ProfileFragment)
                                AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setLikeCount(0);
                            else
                                AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setLikeCount(0);
                        } else { // reply count
                            int i = -1;
                            for (ReplyTweetViewHolder r : ownerFragment instanceof ProfileFragment ? ((ProfileFragment) ownerFragment).getTweetViews() : FakeTweetFragment.getReplyViews()) {
                                i++;
                                if (r.getReplyCountText() == targetView) {
                                    break;
                                }
                            }
                            if (i == -1) {
                                dialog.dismiss();
                                return;
                            }
                            if (ownerFragment instanceof ProfileFragment)
                                AppSettings.getInstance().getDefaultProfile().getProfileTweets().get(i).setReplyCount(0);
                            else
                                AppSettings.getInstance().getDefaultTweet().getReplies().get(i).setReplyCount(0);
                            if (ownerFragment instanceof FakeTweetFragment)
                                ((FakeTweetFragment) ownerFragment).bindReplies(false);
                        }
                    }
                } else if (id == R.id.reply_more_replies_count_textview) {
                    // Only digits count. Empty, "0" and "1" all become the singular "1 more
                    // reply"; other values keep their digits as typed, so "05" gives "05 more
                    // replies".
                    String newText = stripNonDigits(text.getText().toString());
                    if (newText.equals("") || newText.equals("1") || newText.equals("0")) {
                        newText = "1 more reply";
                    } else {
                        newText += " more replies";
                    }
                    targetView.setText(newText);
                } else if (targetView.getId() == R.id.tweet_branding_textview) {
                    // Empty input restores the sample branding string rather than leaving the view
                    // blank; either way the shown text is saved to AppSettings.
                    if (TextUtils.isEmpty(text.getText().toString().trim())) {
                        targetView.setText(ownerFragment.getString(R.string.sample_branding));
                    } else {
                        targetView.setText(text.getText().toString().trim());
                    }
                    AppSettings.getInstance().setBrandingText(targetView.getText().toString());
                } else if (id == R.id.twitter_platform_textview) {
                    // Empty input falls back to the default platform label; the shown text is then
                    // saved as the tweet's platform name.
                    if (TextUtils.isEmpty(text.getText().toString().trim())) {
                        targetView.setText(ownerFragment.getString(R.string.twitter_for_android));
                    } else {
                        targetView.setText(text.getText().toString().trim());
                    }
                    AppSettings.getInstance().getDefaultTweet().setPlatformName(targetView.getText().toString());
                } else if (id == R.id.profile_bio_description) {
                    // The bio goes through the same markup and rendering as tweet bodies, and the
                    // model stores the rendered plain text.
                    String processedText = TextEditDialog.highlightTweetText(text.getText().toString().trim());
                    if (processedText.length() == 0) {
                        text.setError("Bio cannot be null!");
                        return;
                    } else {

                        if (Build.VERSION.SDK_INT >= 24) {
                            targetView.setText(Html.fromHtml(processedText, 0));
                        } else {
                            targetView.setText(Html.fromHtml(processedText));
                        }

                        AppSettings.getInstance().getDefaultProfile().setBioDescription(targetView.getText().toString());
                    }
                } else if (id == R.id.profile_location_textview) {
                    // Empty location or weblink input leaves the view and model unchanged, yet
                    // still closes the dialog without an error.
                    String temp = text.getText().toString().trim();
                    if (!TextUtils.isEmpty(temp)) {
                        targetView.setText(temp);
                        AppSettings.getInstance().getDefaultProfile().setLocation(temp);
                    }
                } else if (id == R.id.profile_weblink_textview) {
                    String temp = text.getText().toString().trim();
                    if (!TextUtils.isEmpty(temp)) {
                        targetView.setText(temp);
                        AppSettings.getInstance().getDefaultProfile().setWeblink(temp);
                    }
                } else {
                    // Any other target just shows the trimmed input; no model is updated for it.
                    targetView.setText(text.getText().toString().trim());
                }
                // Reached only by paths that did not return early, so failed validation keeps the
                // dialog open for correction.
                dialog.dismiss();
            }
        });

        // Clears only the input field; the target view and models are unchanged until OK is
        // pressed.
        dialog.findViewById(R.id.clear_alerttext_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text.setText("");
            }
        });
        // Closes without saving anything typed.
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Returns the builder's context, the activity taken from the owner fragment in the
     * constructor.
     */
    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Sets the layout resource on the parent builder and returns this builder, so the
     * constructor's setView call and any chained builder calls keep using this instance.
     */
    @Override
    public androidx.appcompat.app.AlertDialog.Builder setView(int resId) {
        super.setView(resId);
        return this;
    }
}
