/*
 * Opens a Facebook page from Unity, trying the Facebook app's page link by profileId first, then
 * the web page by pageName.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class OpenFacebookBinding
{
	public static void _OpenFacebook(String profileId, String pageName) {
    	Log.d("OpenFacebook", "OpenFacebook : [id: " + profileId + ", name: " + pageName + "]");
    	
        Activity activity = UnityPlayer.currentActivity;
        try {  
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + profileId)));  
          } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + pageName)));
          }       
    }
}
