package com.demo.chartui;

/**
 * Small helpers of the push demo code.
 */
public class ExampleUtil {
	public static boolean isEmpty(String s) {
		// Null and whitespace-only strings both count as empty.
		return s == null || s.trim().length() == 0;
	}
}
