package antistatic.spinnerwheel;

/**
 * Stand-in for the spinnerwheel library's scroll listener.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
