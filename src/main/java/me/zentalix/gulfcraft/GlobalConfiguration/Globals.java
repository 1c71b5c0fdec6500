/*
 * Groups static helpers used across the app: showing and hiding the soft keyboard for an EditText,
 * parsing an XML string into a DOM Document, picking and creating a data directory on external or
 * internal storage, and storing and reading strings in the default SharedPreferences. The methods
 * share no fields and can be called in any order; each takes the Context it needs from the caller.
 */
package me.zentalix.gulfcraft.GlobalConfiguration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Globals {

    public enum Section {
        Company,
        Fleet,
        Services,
        Favorites,
        None
    }

    public static void HideKeyboard(Context context, EditText editText) {
        InputMethodManager keyboard = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null, so the call is skipped rather than failing; flag 0
        // asks for no special hide behaviour.
        if (keyboard != null)
            keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void ShowKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static Document OpenRSSFromString(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        /*Keep external entities out of the parsed document*/
        dbf.setExpandEntityReferences(false);
        // An unsupported feature throws ParserConfigurationException, which is swallowed, so
        // parsing still goes ahead with the factory defaults.
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));

            doc = db.parse(is);
        }
        catch (ParserConfigurationException ex) {
            // Every failure returns null, since doc is only assigned once parse succeeds; callers
            // must check for null rather than catch.
            return doc;
        } catch (SAXException e) {
            return doc;
        } catch (IOException e) {
            return doc;
        }

        return doc;
    }

    public static String GetApplicationPhysicalPath(Context context) {

        String applicationPhysicalPath = "";

        File externalMediaPath = GetExternalMedia();

        // Writable external storage wins; otherwise the folder goes under the app's internal files
        // directory. The returned path ends in a slash, so callers can append a file name
        // directly.
        if (externalMediaPath != null) {
            File f = new File(externalMediaPath + "/GulfCraft/Data/");

            // mkdirs creates every missing parent along with the Data folder.
            if (!f.exists())
                f.mkdirs();

            applicationPhysicalPath = externalMediaPath + "/GulfCraft/Data/";

        } else {
            File f = new File(context.getFilesDir() + "/GulfCraft/Data/");

            if (!f.exists())
                f.mkdirs();

            applicationPhysicalPath = context.getFilesDir() + "/GulfCraft/Data/";
        }

        return applicationPhysicalPath;
    }

    public static File GetExternalMedia() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        // Both flags must be true, so a read-only mount is treated like no storage and yields
        // null.
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }

    public static boolean SaveToSharedPreferences(Context context, String key, String value) {
        boolean savedSuccessfully = false;
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            // commit() writes synchronously, so the value is stored before this returns; the
            // method reports true whenever context is non-null.
            edit.commit();
            savedSuccessfully = true;
        }

        return savedSuccessfully;
    }

    public static String ReadSharedPreferences(Context context,
                                               String key,
                                               String defaultValue) {

        // With a null context the result is an empty string, not defaultValue; defaultValue
        // applies only when the key is absent.
        String savedValue = "";
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            savedValue = prefs.getString(key, defaultValue);
        }

        return savedValue;
    }
}
