/*
 * Runs the app's background services one at a time and checks what they store in shared
 * preferences or on disk. run() creates a service, delivers one start command and spins the looper
 * until the service calls stopSelf, so every service must stop itself when done or the wait times
 * out.
 */
package com.h92015.dlm;

import android.app.Service;

import com.h92015.dlm.cs.h9_cs_SharedPre;
import com.h92015.dlm.sv.h9_autouinfo;
import com.h92015.dlm.sv.h9_down_bgmusic;
import com.h92015.dlm.sv.h9_sv_config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends H9Case {

	/** Starts the service and waits until its thread has stopped it. */
	private void run(Class<? extends Service> cls) {
		Service s = Robolectric.buildService(cls).create().startCommand(0, 1).get();
		H9Host.until(() -> shadowOf(s).isStoppedBySelf());
	}

	private String pref(String key) {
		return h9_cs_SharedPre.Prs_Get_String(app, key, "");
	}

	@Test
	public void configRefreshesOnlyOnNewVcode() {
		try {
			// The config is stored only when the server's ConfigVcode differs from the stored one:
			// a new versionDoc alone is ignored, and once the Vcode changes both new values are
			// taken.
			run(h9_sv_config.class);
			assertEquals("修复已知问题，提升通话稳定性。", pref("APPSP_versionDoc"));
			server.setConfig("versionDoc", "新说明");
			run(h9_sv_config.class);
			assertEquals("修复已知问题，提升通话稳定性。", pref("APPSP_versionDoc"));
			server.setConfig("ConfigVcode", "20261216000002");
			run(h9_sv_config.class);
			assertEquals("新说明", pref("APPSP_versionDoc"));
			assertEquals("20261216000002", pref("APPSP_ConfigVcode"));
		} finally {
			server.setConfig("versionDoc", "修复已知问题，提升通话稳定性。");
			server.setConfig("ConfigVcode", "20261216000001");
		}
	}

	@Test
	public void autouinfoRefreshesBalance() {
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_UserID", "13800000001");
		run(h9_autouinfo.class);
		assertEquals("100.5元", pref("UINF_Yue_Money_FM"));
	}

	@Test
	public void bgmusicDownloadsOnce() throws Exception {
		// The pref holds a relative path, and the file is saved in the app's files dir under its
		// last path segment, e.g. img/open.png becomes open.png.
		h9_cs_SharedPre.Prs_Set_String(app, "APPSP_Media_BGMusic", "img/open.png");
		File f = new File(app.getFilesDir(), "open.png");
		run(h9_down_bgmusic.class);
		// Compares against the image file the server serves, read relative to the working
		// directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/opserver/img/open.png")), Files.readAllBytes(f.toPath()));
		// Overwriting the file with one byte shows that a second run leaves an existing file
		// untouched and does not download it again.
		Files.write(f.toPath(), new byte[] {1});
		run(h9_down_bgmusic.class);
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(f.toPath()));
	}
}
