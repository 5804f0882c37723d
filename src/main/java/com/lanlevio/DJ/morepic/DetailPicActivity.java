/*
 * Declares no members, so it behaves as a plain Activity.
 */
package com.lanlevio.DJ.morepic;

import android.app.Activity;

public class DetailPicActivity extends Activity {
}
