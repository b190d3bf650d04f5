/*
 * Shows toasts that use a custom layout of message text and an optional icon, centred vertically
 * for the given duration. The public methods only choose the icon and length, and all of them go
 * through showToast.
 */
package com.qualarex.kazposttracker.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualarex.kazposttracker.R;

public class ToastHelper {

    private static final String DRAWABLE_DIR_NAME = "drawable";

    private static final String ICON_INFO = "ic_info";

    private static void showToast(String message, Context context, String iconName, int len) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, since the toast becomes its container through setView.
        View layout = inflater.inflate(R.layout.toast_layout, null);

        TextView text = (TextView) layout.findViewById(R.id.message);
        ImageView image = (ImageView) layout.findViewById(R.id.icon);

        // The icon is looked up by drawable name at runtime; a null name leaves the image as the
        // layout defines it.
        if (iconName != null) {
            int resID = context.getResources().getIdentifier(iconName, DRAWABLE_DIR_NAME, context.getPackageName());
            image.setImageResource(resID);
        }

        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(len);
        toast.setView(layout);
        toast.show();
    }

    public static void showInfoToast(String message, Context context) {
        showToast(message, context, ICON_INFO, Toast.LENGTH_LONG);
    }

    public static void showTextToast(String message, Context context) {
        showToast(message, context, null, Toast.LENGTH_LONG);
    }

    /**
     * len goes straight to Toast.setDuration, such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showTextToast(String message, Context context, int len) {
        showToast(message, context, null, len);
    }
}
