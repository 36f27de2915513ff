/*
 * Stores saved pins in the private "saved_pins" preferences as objects with id, url and
 * description. Every load and save reparses the stored string, so separate instances, such as the
 * one PinAdapter makes per tap, always work on the current list.
 */
package gallery;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The saved pins, kept as a JSON array in the app's preferences. */
public class SavedPins {
    private static final String KEY = "pins";

    public List<Pin> load(Context context) {
        List<Pin> pins = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; unparsable text or an entry
            // lacking a field throws IllegalStateException instead of returning part of the list.
            JSONArray array = new JSONArray(preferences(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                pins.add(new Pin(item.getInt("id"), item.getString("url"), item.getString("description")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return pins;
    }

    /** Adds the pin unless one with its id is saved already; true when it was added. */
    public boolean save(Context context, Pin pin) {
        try {
            JSONArray array = new JSONArray(preferences(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // Duplicates are found by id alone, through a linear scan; the URL and description
                // from the first save are the ones kept.
                if (array.getJSONObject(i).getInt("id") == pin.getId()) {
                    return false;
                }
            }
            array.put(new JSONObject().put("id", pin.getId()).put("url", pin.getImageUrl()).put("description", pin.getDescription()));
            // apply writes to disk later, but the preferences object holds the new string at once,
            // so an immediate load or save already sees this pin.
            preferences(context).edit().putString(KEY, array.toString()).apply();
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("saved_pins", Context.MODE_PRIVATE);
    }
}
