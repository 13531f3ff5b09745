/*
 * init accepts a context and does nothing, so calling it has no effect.
 */
package com.ixretra.electroluxinstallerapp.utility;

import android.content.Context;

/**
 * Wrapper class for TestFairy.
 */

public class TestFairyWrapper {
    public static void init(Context context) {
    }
}
