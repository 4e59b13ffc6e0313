package com.lanvitia.imos.utils;

import java.io.File;

public final class SystemExt {

	private SystemExt() {
	}

	/**
	 * Deletes the file at path, if there is one.
	 */
	public static void delete(String path) {
		// The result of delete is ignored, so a missing file and a failed delete both go
		// unreported.
		new File(path).delete();
	}
}
