/* Stand-in for the framework's message helper. */
package com.android.pc.utilsplus;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
