/*
 * Keeps a set of RadioButtons mutually exclusive by registering itself as each button's click
 * listener. A click is mapped back to an index by view id. selectIndex then checks that button,
 * unchecks the rest and notifies the optional listener.
 */
package com.lansaza.fake_tweets.radio;

import android.view.View;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.List;

public class RadioButtonGroup implements View.OnClickListener {

	private final List<RadioButton> buttons;
	private OnSelectionListener listener;

	public RadioButtonGroup(RadioButton... buttons) {
		this.buttons = Arrays.asList(buttons);
		bindClickListeners();
	}

	private void bindClickListeners() {
		for (RadioButton rb : buttons)
			rb.setOnClickListener(this);
	}

	public void selectIndex(int index) {
		// A negative index falls back to 0; an index at or past the end unchecks every button and
		// notifies nobody.
		if (index < 0)
			index = 0;
		for (int i = 0; i < buttons.size(); i++) {
			RadioButton rb = buttons.get(i);
			if (i == index) {
				rb.setChecked(true);
				if (listener != null)
					listener.onButtonSelected(buttons.get(i), i);
			} else {
				rb.setChecked(false);
			}
		}
	}

	public void setListener(final OnSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View view) {
		// A view whose id matches no button selects index 0; when ids repeat, the first match
		// wins.
		int index = 0;
		for (int i = 0; i < buttons.size(); i++) {
			RadioButton rb = buttons.get(i);
			if (view.getId() == rb.getId()) {
				index = i;
				break;
			}
		}

		selectIndex(index);

	}

	public interface OnSelectionListener {
		void onButtonSelected(RadioButton buttonView, int index);
	}

}
