// Stand-in for the Unity engine's UnityPlayer, which the game brings at run time: only what the plug-in uses.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	public static Activity currentActivity;
}
