/*
 * Resolves a color resource id to an ARGB int, through ContextCompat on API 23 and later and
 * through the older Resources.getColor below that.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

// класс для обеспечения совместимости c цветом на разных версиях
public class ColorCompat {

    public static int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        }
        else {
            return context.getResources().getColor(id);
        }
    }
}
