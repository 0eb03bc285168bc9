/*
 * Saves the favorites as one string under a single key in the default shared preferences, and
 * reads them back. getFavoritos returns "[]" when nothing is stored, so callers parsing it as JSON
 * get an empty list.
 */
package br.com.jallafen.whats.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPref {

    private static final String FAVORITO = "FAVORITO";

    private static final String FTP_USER = "FTP_USER";
    private static final String FTP_PATH = "FTP_PATH";

    public static void setFavoritos(Context context, String favoritos) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FAVORITO, favoritos);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }
    public static String getFavoritos(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(FAVORITO, "[]");
    }

}
