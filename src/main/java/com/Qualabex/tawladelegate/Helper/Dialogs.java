/*
 * A static helper with no state: it shows a short toast with the given text.
 */
package com.Qualabex.tawladelegate.Helper;

import android.content.Context;
import android.widget.Toast;

public class Dialogs {

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
