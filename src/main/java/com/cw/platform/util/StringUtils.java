package com.cw.platform.util;

import java.util.Random;

public final class StringUtils {
	private static Random random = new Random();

	public static String randomString(int length) {
	    // Returns null, not "", for a length below 1.
	    if (length < 1) {
	          return null;
	        }
	    char[] randBuffer = new char[length];
	    for (int i=0; i<randBuffer.length; i++) {
	            randBuffer[i] = alphabet[random.nextInt(alphabet.length)];
	          }
	    return new String(randBuffer);
	}

	  /**
	   * Array of numbers and letters of mixed case. Numbers appear in the list
	   * twice so that there is a more equal chance that a number will be picked.
	   * We can use the array to get a random number or letter by picking a random
	   * array index.
	   */
	private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	
	/**
	 * True only for null and ""; a string of spaces is not empty.
	 */
	public static boolean isEmpty(String str){
		return str == null || str.length() == 0 || "".equals(str);
	}
	
	
	
	public static String formatSize(long size) {
		return size < 1024 * 1024 ? (Math.round(size / 1024f * 10) / 10.0f + "K")
				: (Math.round(size / 1024f / 1024f * 10) / 10.0f + "M");
	}
	
	/**
	 * Returns 0 for null or any text Long.parseLong rejects, so a stored 0 and bad input look the
	 * same.
	 */
	public static long parseLong(String data){
		long result = 0;
		try{
			 result = Long.parseLong(data);
		} catch(NumberFormatException e){}
		
		return result;
		
	}
}
