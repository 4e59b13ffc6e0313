// Stand-in for com.cocosw.undobar.UndoBarController (customised UndoBar fork): a bar of action buttons at the bottom of the activity.
package com.cocosw.undobar;

import android.app.Activity;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UndoBarController {

	public interface OnUndoBarClickListener {
		void onPlayButtonClick(Parcelable token, View clickedButton);
	}

	/** When every item is checked the "all" button offers to cancel the selection instead. */
	private static boolean sCheckAll;

	public static void setIsCheckAll(boolean checkAll) {
		sCheckAll = checkAll;
	}

	/** Shows the bar (or updates the one already shown) over the bottom of the activity's content. */
	public static void show(final Activity activity, CharSequence message, final OnUndoBarClickListener listener,
			UndoBarStyle style) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View bar = content.findViewById(R.id._undobar);
		if (bar == null) {
			bar = LayoutInflater.from(activity).inflate(R.layout.undobar, content, false);
			content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		((TextView) bar.findViewById(R.id.undobar_message)).setText(message);
		if (style.bgDrawable != 0) {
			bar.setBackgroundResource(style.bgDrawable);
		}
		int allLabel = (style.allLabel != 0 && sCheckAll) ? R.string.fav_cancel : style.allLabel;
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlayButtonClick(null, v);
				}
			}
		};
		setButton(bar, R.id.undobar_all_button, R.id.undobar_divider1, allLabel, 0, click);
		setButton(bar, R.id.undobar_delete_button, R.id.undobar_divider2, style.deleteLabel, 0, click);
		setButton(bar, R.id.undobar_repaly_button, R.id.undobar_divider3, style.replayLabel, 0, click);
		setButton(bar, R.id.undobar_paly_button, R.id.undobar_divider4, style.playLabel, style.playIcon, click);
		bar.setVisibility(View.VISIBLE);

		// A positive duration hides the bar after that many milliseconds; a newer show restarts it.
		bar.removeCallbacks((Runnable) bar.getTag());
		bar.setTag(null);
		if (style.duration > 0) {
			Runnable hide = new Runnable() {
				@Override
				public void run() {
					clear(activity);
				}
			};
			bar.setTag(hide);
			bar.postDelayed(hide, style.duration);
		}
	}

	/** Removes the bar, if one is shown. */
	public static void clear(Activity activity) {
		View bar = activity.findViewById(R.id._undobar);
		if (bar != null) {
			bar.removeCallbacks((Runnable) bar.getTag());
			((ViewGroup) bar.getParent()).removeView(bar);
		}
	}

	private static void setButton(View bar, int buttonId, int dividerId, int label, int icon,
			View.OnClickListener click) {
		Button button = (Button) bar.findViewById(buttonId);
		int visibility = (label == 0) ? View.GONE : View.VISIBLE;
		button.setVisibility(visibility);
		bar.findViewById(dividerId).setVisibility(visibility);
		if (label != 0) {
			button.setText(label);
			button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			button.setOnClickListener(click);
		}
	}
}
