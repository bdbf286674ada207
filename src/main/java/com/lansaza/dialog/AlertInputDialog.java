/*
 * Builds and shows a small input dialog from a fluent set of options. DialogOptions collects the
 * style, title, checkbox label and state, input type, length limit and listener. create() lays a
 * new EditText, and the CheckBox when asked for, in a vertical layout, wraps them in an editor
 * object and shows the dialog at once. The editor handed to OnConfirmListener holds the live
 * views, so the listener reads their values at the moment OK is pressed.
 */
package com.lansaza.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * A titled input dialog: one EditText, and for EDITOR_STYLE_EDITTEXT_CHECKBOX a labelled CheckBox
 * below it. OK hands the editor to the OnConfirmListener and closes the dialog; Cancel closes it.
 */
public class AlertInputDialog {

    public enum EditorStyle {
        EDITOR_STYLE_EDITTEXT,
        EDITOR_STYLE_EDITTEXT_CHECKBOX
    }

    public interface OnConfirmListener {
        void onEditorConfirmed(BaseEditor editor);
    }

    /**
     * Handed to the listener; an instance is a CheckboxEditor only for
     * EDITOR_STYLE_EDITTEXT_CHECKBOX.
     */
    public static class BaseEditor {
        private final EditText input;

        BaseEditor(EditText input) {
            this.input = input;
        }

        public EditText getInput() {
            return input;
        }
    }

    public static class CheckboxEditor extends BaseEditor {
        private final CheckBox checkBox;

        CheckboxEditor(EditText input, CheckBox checkBox) {
            super(input);
            this.checkBox = checkBox;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    public static class DialogOptions {
        private final Context context;
        /**
         * Defaults to a single EditText; checkLabel and checked are ignored unless the checkbox
         * style is set.
         */
        private EditorStyle style = EditorStyle.EDITOR_STYLE_EDITTEXT;
        private String title;
        private String checkLabel;
        private boolean checked;
        /**
         * Zero, the default, leaves the EditText's own input type; for maxLength, zero or less
         * means no length limit.
         */
        private int inputType;
        private int maxLength;
        private OnConfirmListener listener;

        public DialogOptions(Context context) {
            this.context = context;
        }

        public DialogOptions setStyle(EditorStyle style) {
            this.style = style;
            return this;
        }

        /**
         * Stores the dialog title, not the EditText's text; the input field always starts empty.
         */
        public DialogOptions setText(String title) {
            this.title = title;
            return this;
        }

        public DialogOptions setCheckLabel(String checkLabel) {
            this.checkLabel = checkLabel;
            return this;
        }

        public DialogOptions setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public DialogOptions setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public DialogOptions setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public DialogOptions setListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the dialog and shows it. */
        public AlertDialog create() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Twenty density-independent pixels in device pixels. At density 2.0 that is 40 px,
            // giving 40 px at the sides, 20 px on top and none at the bottom.
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding / 2, padding, 0);

            EditText input = new EditText(context);
            if (inputType != 0) {
                input.setInputType(inputType);
            }
            if (maxLength > 0) {
                // Replaces any filters the EditText had with a single length cap, so typing stops
                // at maxLength characters.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            layout.addView(input);

            final BaseEditor editor;
            if (style == EditorStyle.EDITOR_STYLE_EDITTEXT_CHECKBOX) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(checkLabel);
                checkBox.setChecked(checked);
                layout.addView(checkBox);
                editor = new CheckboxEditor(input, checkBox);
            } else {
                editor = new BaseEditor(input);
            }

            // The OK handler calls the listener before dismissing, with no null check, so
            // setListener must be called before OK can be pressed.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        listener.onEditorConfirmed(editor);
                        d.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
