/*
 * Same grid and behavior as PinAdapter; only the constructor takes the pins before the context.
 */
package gallery;

import android.content.Context;

import java.util.List;

/** The same grid over the saved pins. */
public class SavedPinAdapter extends PinAdapter {
    public SavedPinAdapter(List<Pin> pins, Context context) {
        super(context, pins);
    }
}
