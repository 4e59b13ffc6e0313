// Stand-in for mirko.android.datetimepicker.date.DatePickerDialog: a layout fragment with an android.widget.DatePicker.
package mirko.android.datetimepicker.date;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends Fragment {

	public interface OnDateSetListener {
		/** monthOfYear is 0-based. */
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener mListener;

	public void setOnDateSetListener(OnDateSetListener listener) {
		mListener = listener;
	}

	/** Starts on today; every change of the picker is reported to the listener at once. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DatePicker picker = new DatePicker(getActivity());
		Calendar today = Calendar.getInstance();
		picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (mListener != null) {
							mListener.onDateSet(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
						}
					}
				});
		return picker;
	}
}
