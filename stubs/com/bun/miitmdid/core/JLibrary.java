// Stand-in for the MSA OAID SDK (the device-id service, not rebuilt here): it has no native
// library to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
