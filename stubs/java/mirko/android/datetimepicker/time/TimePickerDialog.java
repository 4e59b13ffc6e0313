// Stand-in for mirko.android.datetimepicker.time.TimePickerDialog: a layout fragment with a 24-hour android.widget.TimePicker.
package mirko.android.datetimepicker.time;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

public class TimePickerDialog extends Fragment {

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener mListener;

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		mListener = listener;
	}

	/** Every change of the picker is reported to the listener at once. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
		TimePicker picker = new TimePicker(getActivity());
		picker.setIs24HourView(true);
		// The library's dialog calls onTimeSet once, when Done is pressed; this stub calls it on
		// every change of the picker.
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (mListener != null) {
					mListener.onTimeSet(layout, hourOfDay, minute);
				}
			}
		});
		layout.addView(picker);
		return layout;
	}
}
