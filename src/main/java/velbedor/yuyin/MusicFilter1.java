/*
 * Accepts only the exact name SJBST_Android.apk when listing a directory.
 */
package velbedor.yuyin;

import java.io.File;
import java.io.FilenameFilter;

class MusicFilter1 implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return (filename.equals("SJBST_Android.apk"));
	}

}
