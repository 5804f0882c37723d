/*
 * Holds a static flag that starts false and keeps its value until some code assigns it again.
 */
package com.lanlevio.DJ.util;

public class MyDefinition {

	/**
	 * Shared state the list screens record after each fetch.
	 */
	public static class StateJudge {
		public static boolean no_network = false;
	}
}
