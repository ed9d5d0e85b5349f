package com.dalmevio.chow.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class Utils {
    /**
     * True when the text is digits with at most one point, or a point alone, so that a decimal
     * read a character at a time keeps its point.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+\\.?[0-9]*|\\.[0-9]*");
    }

    /**
     * Keeps the field to a number: digits and one point; anything else typed is taken out.
     */
    public static void TextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String number = text.replaceAll("[^0-9.]", "");
                int point = number.indexOf('.');
                if (point >= 0) {
                    number = number.substring(0, point + 1) + number.substring(point + 1).replace(".", "");
                }
                if (!number.equals(text)) {
                    s.replace(0, s.length(), number);
                }
            }
        });
    }

    /**
     * The device's last known place from any enabled provider; null when there is none or the
     * location permission is missing.
     */
    public static Location lastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
