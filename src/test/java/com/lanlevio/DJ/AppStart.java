/*
 * Starts the local site, launches the app to its home screen and prints the app name, the number
 * of children in the pictures row and the labels of the three home buttons. It asserts nothing, so
 * it fails only if a step throws.
 */
package com.lanlevio.DJ;

import android.widget.Button;
import android.widget.TableRow;

import org.junit.Test;

/**
 * The start: runs the app on the Robolectric device with the site stand-in, from the launcher to
 * the home screen, and prints what that screen shows. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		startSite();
		MainActivity home = startHome();
		TableRow pictures = home.findViewById(R.id.tableRow);
		StringBuilder shown = new StringBuilder("\n== " + home.getString(R.string.app_name) + ": home screen ==\n");
		shown.append(pictures.getChildCount()).append(" bundled ringtone pictures\n");
		for (int id : new int[] { R.id.btn_morering, R.id.download, R.id.btn_morepic }) {
			shown.append("[").append(((Button) home.findViewById(id)).getText()).append("]\n");
		}
		System.out.println(shown);
	}
}
