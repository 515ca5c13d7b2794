package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the spinnerwheel library's numeric adapter: the numbers from min to max, each
 * formatted with the given format, and the text size (sp) and colour a wheel draws them in.
 */
public class NumericWheelAdapter {
	private int min;
	private int max;
	private String format;
	private int textSize = 24;
	private int textColor = Color.BLACK;

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		return String.format(format, min + index);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
