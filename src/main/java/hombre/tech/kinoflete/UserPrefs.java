/*
 * Reads and writes two strings in the private "user" preferences file; it needs
 * Application.onCreate to have set the context first.
 */
package hombre.tech.kinoflete;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's name and password hash, kept between runs.
 */
public final class UserPrefs {
    private static SharedPreferences prefs() {
        return Application.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static String getUsername() {
        return prefs().getString("username", "");
    }

    public static void setUsername(String username) {
        // apply stores in the background; keys never set read back as an empty string.
        prefs().edit().putString("username", username).apply();
    }

    public static String getPassword() {
        return prefs().getString("password", "");
    }

    public static void setPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }
}
