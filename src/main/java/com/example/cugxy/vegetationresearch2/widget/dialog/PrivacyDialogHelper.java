/*
 * Static applyNoRemind hook taking a PrivacyDialog listener and flag; its body is empty.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

public final class PrivacyDialogHelper {
    public static void applyNoRemind(PrivacyDialog.PrivacyListener listener, boolean selected) {
    }
}
