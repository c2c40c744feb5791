package j.d.b.c;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message in a short Toast.
 */
public class a {
    public static void a(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
