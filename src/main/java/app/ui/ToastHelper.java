package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message in a short Toast.
 */
public class ToastHelper {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
