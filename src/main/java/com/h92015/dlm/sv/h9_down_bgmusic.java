/*
 * Background job that downloads the configured music file into the app's files folder, named after
 * the last part of its path.
 */
package com.h92015.dlm.sv;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.cs.h9_cs_main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the configured background music into the app's files folder once.
 */
public class h9_down_bgmusic extends h9_sv_bg {

	@Override
	void Do_Work() {
		String music = h9_cs_SharedPre.Prs_Get_String(this, "APPSP_Media_BGMusic", "");
		// The file name is the last path segment: "media/song.mp3" gives "song.mp3".
		File f = new File(getFilesDir(), music.substring(music.lastIndexOf('/') + 1));
		// An existing file of that name is never downloaded again.
		if (music.length() < 1 || f.exists()) {
			return;
		}
		// Bytes go to a .tmp file that is renamed only after a full read, so a half-finished
		// download never takes the real name.
		File tmp = new File(f.getPath() + ".tmp");
		try {
			InputStream in = new URL(h9_cs_main.FMT_ResSev(this, music)).openStream();
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			tmp.renameTo(f);
		} catch (Exception e) {
			// On any failure the partial temporary file is deleted, and the next run tries again.
			tmp.delete();
		}
	}
}
