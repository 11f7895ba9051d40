/*
 * Reads the app's private files whose names contain "_prize", cuts each one down to the bodies of
 * its inner dict blocks, and turns each block into a CarSave record of string fields.
 * LoadCocosSave drives the work: it empties the shared static list, takes the context from
 * UnityPlayer, runs ProcessFile on each matching file, and joins the records into one string.
 * ProcessFile depends on the context that LoadCocosSave sets beforehand. The static log gathers
 * file names and I/O error messages until GetLog drains it. GetInstallDate formats the package's
 * first install time.
 */
package by.pririra.loadcocossaves;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LoadCocosSavesPlugin
{
	private static class CarSave{
		String carName;
		String door;
		String wheel;
		String hood;
		String body;
		String winDate;
		
		// Finds the line containing the key and returns the <string> value on the line after it
		private String GetValueByName(String keyValue, String[] params) {
			// A linear scan to the first line containing the key; if no line contains it, the
			// field becomes "".
			int i = 0;
			while(i < params.length){
				if(params[i].contains(keyValue))
					break;
				else i++;
			}
			if(i==params.length) return "";
			StringBuilder resultStr = new StringBuilder(params[i+1]);
			// "<string>" is 8 characters long, so this removes the tag and everything before it;
			// for example, "  <string>red</string>" ends up as "red".
			resultStr.delete(0, resultStr.indexOf("<string>") + 8);
			resultStr.delete(resultStr.indexOf("</string>"), resultStr.length());
			return resultStr.toString();
		}
		
		public CarSave(String carName, String[] params)
		{
			this.carName = carName;
			winDate = GetValueByName("winDate", params);
			wheel = GetValueByName("wheel", params);
			door = GetValueByName("door", params);
			hood = GetValueByName("hood", params);
			body = GetValueByName("body", params);
		}
		@Override
		public String toString(){
			return carName + "/" + winDate +"/" + wheel +"/" + door+"/" + hood+"/" + body;
		}
	}
	private static Activity currentActivity; // variable for holding the current Activity
	private static Context currentContext;
	/**
	 * Shared by all calls; LoadCocosSave empties it and ProcessFile appends to it.
	 */
	private static ArrayList<CarSave> carSaves = new ArrayList<CarSave>();
	
	private static String log = "";
	public static String GetLog(){
		// Hands back everything logged since the previous call, then resets the log.
		String res = log;
		log = "";
		return res;
	}
	
	private static void ProcessFile(String fileName){
		FileInputStream fis = null;
		try
		{
			fis = currentContext.openFileInput(fileName);
			// The buffer is sized from available(), and the file is read in a single read call.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			String resStr = new String(buffer);
			StringBuilder sb = new StringBuilder(resStr);
			// Strips the outer dict: "<dict>" is 6 characters long and "</dict>" is 7.
			sb.delete(0,sb.indexOf("<dict>") + 6);
			sb.delete(sb.lastIndexOf("</dict>"), sb.length());
			
			while(sb.indexOf("<key>")!=-1){	
				// Drops the entry's key along with "</key>" (6 characters), so the next dict found
				// belongs to this entry.
				sb.delete(sb.indexOf("<key>"), sb.indexOf("</key>")+6);
				int dictStart = sb.indexOf("<dict>");
				int dictEnd = sb.indexOf("</dict>");
				resStr = sb.substring(dictStart + 6, dictEnd);
				
				// Removing the dict block lets the next pass of the loop reach the following key.
				sb.delete(dictStart, dictEnd + 7);
				String[] params = resStr.split("\n");
				StringBuilder carName = new StringBuilder(fileName);
				// The car name is the file name up to "_prize", so "tractor_prize.plist" gives
				// "tractor".
				carName.delete(carName.indexOf("_prize"), carName.length());
				carSaves.add(new CarSave(carName.toString(), params));
			}
		}
		catch(IOException ex)
		{
			// On a read error, records parsed before the failure stay in the list.
			log += ex.getMessage() + "\n";		 
		}
		finally
		{
			if(fis != null)
			try
			{
				fis.close();
			}
			catch(IOException ex)
			{
				log += ex.getMessage() + "\n";
			}
		}
	}
		
	public static String LoadCocosSave(){
		log += "Работает\n";
		// Emptying the list first keeps repeated calls from returning duplicates.
		carSaves.clear();
		currentActivity = UnityPlayer.currentActivity;
		currentContext = currentActivity.getApplicationContext();
		String[] files = currentContext.fileList();
		for(String fileName : files){
			log += fileName + "\n";
			if(fileName.contains("_prize")){
				ProcessFile(fileName);
			}
		}
		String res = "";
		for(CarSave carSave : carSaves){
			// Each record is followed by "|", so the result ends with a separator, and it is ""
			// when no records were found.
			res += carSave.toString() + "|";
		}
		return res;
    }
	
	public static String GetInstallDate(){
		currentActivity = UnityPlayer.currentActivity;
		currentContext = currentActivity.getApplicationContext();
		String dateFormat = "[dd.MM.yyyy HH:mm:ss]";
		long installTime;
		String packageName=currentContext.getPackageName(); 
		try {
			installTime = currentContext.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package can't be found, the current time is used instead.
			installTime = Calendar.getInstance().getTimeInMillis();
		} 

		// The brackets are literal, so the output looks like "[dd.MM.yyyy HH:mm:ss]" in 24-hour
		// time, and it goes into the log with no newline.
		SimpleDateFormat formatter= new SimpleDateFormat(dateFormat); 
		Date firstDate = new Date(installTime);
		String res = formatter.format(firstDate);
		log += res;
		return res;
	}
}
