/*
 * Checks the plug-in under Robolectric. Each test gets a fresh activity placed in
 * UnityPlayer.currentActivity, writes save files into that activity's files folder, and compares
 * the plug-in's prize string, install date or log with expected text.
 */
package by.pririra.loadcocossaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.OutputStream;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The plug-in's static log lives on from test to test, so each test reads it first.
@RunWith(RobolectricTestRunner.class)
public class LoadCocosSavesPluginTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test replaces the static field with its own fresh activity before calling the
		// plug-in.
		UnityPlayer.currentActivity = activity;
	}

	private void save(String name, String text) throws Exception
	{
		// Mode 0 is private and replaces any earlier content of a file with the same name.
		try(OutputStream out = activity.openFileOutput(name, 0)){
			out.write(text.getBytes("UTF-8"));
		}
	}

	@Test
	public void loadCocosSaveReturnsEachPrize() throws Exception
	{
		save("truck_prize.plist", "<plist><dict><key>1</key><dict>\n<key>winDate</key>\n<string>01.02.2016</string>\n<key>body</key>\n<string>red</string>\n</dict><key>2</key><dict>\n<key>winDate</key>\n<string>03.04.2016</string>\n</dict></dict></plist>");
		save("settings.plist", "<dict><key>1</key><dict>\n<key>body</key>\n<string>blue</string>\n</dict></dict>");
		// Both entries of truck_prize.plist come back as truck/winDate////body joined by '|', the
		// second with an empty body because it has none, while settings.plist adds nothing.
		assertEquals("truck/01.02.2016////red|truck/03.04.2016////|", LoadCocosSavesPlugin.LoadCocosSave());
	}

	@Test
	public void getInstallDateFormatsFirstInstallTime()
	{
		// UTC fixes the expected text: 1454331845 s is 1454284800 s (1 Feb 2016, midnight) plus
		// 47045 s, which is 13:04:05.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).firstInstallTime = 1454331845000L;
		assertEquals("[01.02.2016 13:04:05]", LoadCocosSavesPlugin.GetInstallDate());
	}

	@Test
	public void getLogReturnsWhatWasGatheredOnce() throws Exception
	{
		// Drains entries left in the log by earlier tests.
		LoadCocosSavesPlugin.GetLog();
		save("a", "");
		LoadCocosSavesPlugin.LoadCocosSave();
		assertEquals("Работает\na\n", LoadCocosSavesPlugin.GetLog());
		// The second read shows that reading the log also empties it.
		assertEquals("", LoadCocosSavesPlugin.GetLog());
	}

	@Test
	public void unreadablePrizeIsLoggedAndSkipped()
	{
		// A folder named like a prize file cannot be opened as a file, so it is skipped and its
		// error message goes to the log.
		new File(activity.getFilesDir(), "bad_prize").mkdir();
		LoadCocosSavesPlugin.GetLog();
		assertEquals("", LoadCocosSavesPlugin.LoadCocosSave());
		assertTrue(LoadCocosSavesPlugin.GetLog().contains("bad_prize (Is a directory)\n"));
	}
}
