/*
 * Runs the plug-in once as the Unity game would. It copies every file from the folder named by the
 * saves system property into a fresh activity's files folder, then prints the prizes, the install
 * date and the log, in that order.
 */
package by.pririra.loadcocossaves;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: plays the Unity game's part under Robolectric, on the saves in the folder -Dsaves names.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// The saves property must name a readable folder, or listFiles returns null. Each copy
		// fails if its target already exists.
		for(File file : new File(System.getProperty("saves")).listFiles())
			Files.copy(file.toPath(), new File(activity.getFilesDir(), file.getName()).toPath());
		// Sets the install time to now, so the printed date is the current time.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).firstInstallTime = System.currentTimeMillis();
		System.out.println(LoadCocosSavesPlugin.LoadCocosSave());
		System.out.println(LoadCocosSavesPlugin.GetInstallDate());
		System.out.println(LoadCocosSavesPlugin.GetLog());
	}
}
