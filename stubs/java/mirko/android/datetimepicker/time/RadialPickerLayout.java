// Stand-in for mirko.android.datetimepicker.time.RadialPickerLayout: a plain frame that holds the time picker.
package mirko.android.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {

	public RadialPickerLayout(Context context) {
		super(context);
	}
}
