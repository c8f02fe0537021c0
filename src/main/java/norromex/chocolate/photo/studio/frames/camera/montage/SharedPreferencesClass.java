/*
 * Saves int arrays as comma-joined strings in the app's private preferences, stored under the
 * package name, and parses them back.
 */
package norromex.chocolate.photo.studio.frames.camera.montage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.stream.Collectors;

public class SharedPreferencesClass {
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void storeIntArray(Context context, String key, int[] array) {
        String joined = Arrays.stream(array).mapToObj(String::valueOf).collect(Collectors.joining(","));
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a read right after sees the new value.
        getPreferences(context).edit().putString(key, joined).apply();
    }

    public static int[] retrieveIntArray(Context context, String key) {
        String joined = getPreferences(context).getString(key, "");
        // A missing key and a stored empty array both give an empty array here. For example, {0,
        // 1} is stored as "0,1" and read back as {0, 1}.
        if (joined.isEmpty()) return new int[0];
        return Arrays.stream(joined.split(",")).mapToInt(Integer::parseInt).toArray();
    }
}
