// Stand-in for the file chooser library's utilities (shrunk name a): a() gives the "get content"
// Intent that lets the user pick any openable file.
package com.ipaulpro.afilechooser.a;

import android.content.Intent;

/**
 * Only this builder exists; the real utilities also resolve paths.
 */
public final class a {
    public static Intent a() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
