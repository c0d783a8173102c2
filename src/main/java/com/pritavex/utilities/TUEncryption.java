/*
 * Two helpers. The first hashes referrer, package and salt, joined in that order, with SHA-256 and
 * encodes the result as 64 uppercase hex characters. The second draws a random number of numBits
 * bits and formats it as uppercase hex, zero-padded to at least 16 digits.
 */
package com.pritavex.utilities;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class TUEncryption {
	
	protected static String hashAString(String referrer, String salt, String Package) {
		try { 
			MessageDigest md = MessageDigest.getInstance("SHA-256"); 
		
			byte [] result = md.digest((referrer + Package + salt).getBytes(Charset.forName("UTF-8"))); 

			final StringBuilder sb = new StringBuilder(result.length * 2);
			for (final byte res : result) {
				sb.append(String.format("%02X", res));
			}

			final String s = sb.toString();
			System.out.println("hash (" + s.length() + "): " + s); 

			return s;
		} 
		catch (NoSuchAlgorithmException e) 
		{ e.printStackTrace(); }
		
		// Reached only when the platform offers no SHA-256 digest.
		return null;
	}
	
	public static String generateHexString(int numBits, SecureRandom random) {
		return String.format("%016X", new BigInteger(numBits, random));
	}

}
