/*
 * Static helpers for the bridge: string resource lookup, free space on the data partition as
 * decimal text, and sending JSON text to the game's GameManager object through Unity's message
 * call.
 */
package app.unity.bridge;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class NativeUtils {
    public static String getStringResource(Context context, int resourceId) {
        return context.getResources().getString(resourceId);
    }

    public static String getFreeSpaceBytes() {
        File filePath = Environment.getDataDirectory();
        StatFs stat = new StatFs(filePath.getPath());
        // The cast to long comes before the multiply so the product cannot overflow int. For
        // example, 3,000,000 blocks of 4096 bytes gives 12,288,000,000.
        long space = (long) stat.getFreeBlocks() * stat.getBlockSize();
        return String.valueOf(space);
    }

    public static void sendUnityMessage(String jsonString) {
        UnityPlayer.UnitySendMessage("GameManager", "OnGameSDKCallBack", jsonString);
    }
}
