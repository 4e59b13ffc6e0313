// Stand-in for com.cocosw.undobar.UndoBarStyle (customised UndoBar fork): the icons, labels and background of the bar.
package com.cocosw.undobar;

public class UndoBarStyle {

	final int playIcon;
	final int playLabel;
	final int deleteLabel;
	final int allLabel;
	final int replayLabel;
	final int bgDrawable;
	final long duration;

	/** A label of 0 hides its button; a duration of 0 keeps the bar until it is cleared. */
	public UndoBarStyle(int playIcon, int playLabel, int deleteLabel, int allLabel, int replayLabel,
			int bgDrawable, long duration) {
		this.playIcon = playIcon;
		this.playLabel = playLabel;
		this.deleteLabel = deleteLabel;
		this.allLabel = allLabel;
		this.replayLabel = replayLabel;
		this.bgDrawable = bgDrawable;
		this.duration = duration;
	}

	public UndoBarStyle(int playIcon, int playLabel, int deleteLabel, int allLabel, int bgDrawable, long duration) {
		this(playIcon, playLabel, deleteLabel, allLabel, 0, bgDrawable, duration);
	}

	public UndoBarStyle(int playIcon, int playLabel, int deleteLabel, int bgDrawable, long duration) {
		this(playIcon, playLabel, deleteLabel, 0, 0, bgDrawable, duration);
	}
}
