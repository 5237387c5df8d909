/*
 * Maps originality 1 and 2 to their own voice folder prefixes; any other value gets "voice/".
 */
package com.brinotia.english.utils;

public class EnglishUtils {

	public static String getVoicePrefix(int originality) {
		if (originality == 1) {
			return "usf/";
		} else if (originality == 2) {
			return "ukf/";
		} else {
			return "voice/";
		}
	}
	
}
