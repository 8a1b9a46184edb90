/*
 * Keeps a static reference to the current Activity, set through setCurActivity, and uses it to
 * check whether a file exists in the app's assets. It also sends an ordered broadcast from
 * whichever activity the caller passes in.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Cocos2dxUtil {
	
	private static Activity s_curActivity = null;
	
	public static boolean checkExistInAssets(String strFilePath){
	    boolean result = true;
		// Without a registered activity there is no AssetManager, so the check reports false
		// rather than failing.
		if (Cocos2dxUtil.s_curActivity == null) {
			Log.i("Cocos2dxUtil", "s_curActivity is null");
	    	result = false;
		} else {
			// AssetManager paths are relative to the assets root, so "assets/img/a.png" becomes
			// "img/a.png".
			if (strFilePath.startsWith("assets/")) {
				strFilePath = strFilePath.substring("assets/".length());
			}
			Log.i("Cocos2dxUtil", "strFilePath is " + strFilePath);
	    	AssetManager assetManager = Cocos2dxUtil.s_curActivity.getAssets();
	    	InputStream is = null;
		    // Existence means only that open succeeds; the stream is closed at once, and any
		    // IOException, a missing file included, gives false.
		    try {
		    	is = assetManager.open(strFilePath);
		    	if( is != null ) {
		    		is.close();
		    	}
			} catch (IOException e) {
				result = false;
			}

		    Log.i("Cocos2dxUtil", "java file " + strFilePath + " is exist: " + result);
		}
	    return result;
	}
    
    public static Activity getCurActivity(){
    	return Cocos2dxUtil.s_curActivity;
    }
    
    public static void setCurActivity(Activity curActivity){
    	Cocos2dxUtil.s_curActivity = curActivity;
    }
    
 // activity sendOrderedBroadcast
    public static void sendOrderedBroadcast(final Activity activity, final String value,final String param,final String _Action){
		// A null receiver permission lets any receiver get the broadcast; value is stored under
		// the extra key named by param.
		Intent intent = new Intent();
		intent.setAction(_Action);
		intent.putExtra(param, value);
		activity.sendOrderedBroadcast(intent, null);
    }
    
}
