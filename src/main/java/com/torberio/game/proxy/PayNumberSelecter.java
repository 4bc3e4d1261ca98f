package com.torberio.game.proxy;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 购买数量输入：读编辑框里的数量（整数，按步长取整），显示在标签上，并告诉界面数量变了。
 */
public class PayNumberSelecter implements TextWatcher {

	/** Told of each new number (the activity, when it implements this). */
	public interface OnNumberChanged {
		void onNumberChanged(int changedNumber);
	}

	private final TextView numberLabel;
	private final int step;
	private final Activity activity;
	/**
	 * After any edit it is never negative and is a multiple of step.
	 */
	private int number;

	/**
	 * @param editText    where the player types the number
	 * @param numberLabel shows the number taken
	 * @param number      the number at the start
	 * @param step        numbers are whole multiples of it
	 * @param activity    the pay screen; told of changes when it is an OnNumberChanged
	 */
	public PayNumberSelecter(EditText editText, TextView numberLabel, int number, int step, Activity activity) {
		this.numberLabel = numberLabel;
		// step must not be 0: afterTextChanged takes typed % step, which throws
		// ArithmeticException for 0.
		this.step = step;
		this.activity = activity;
		// The starting number is shown as given, without rounding to the step.
		this.number = number;
		numberLabel.setText(String.valueOf(number));
		editText.addTextChangedListener(this);
	}

	/** The number taken: what was typed, down to a multiple of the step; 0 when it is no number. */
	public int getNumber() {
		return number;
	}

	public void afterTextChanged(Editable s) {
		int typed;
		try {
			// Empty text, non-numeric text, or a value beyond the int range counts as 0.
			typed = Integer.parseInt(s.toString().trim());
		} catch (NumberFormatException e) {
			typed = 0;
		}
		// Rounds down, e.g. 25 with step 10 gives 20; -25 gives -20, then 0.
		number = Math.max(0, typed - typed % step);
		// Only the label is set, never the edit text, so this watcher is not triggered again by
		// its own output.
		numberLabel.setText(String.valueOf(number));
		if (activity instanceof OnNumberChanged) {
			((OnNumberChanged) activity).onNumberChanged(number);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
