package com.pritavex.utilities.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 * This is a helper class to generate the security salt needed when uploading data to the upload servers
 */

public class TUUploadSaltGenerator {

    /**
     * getSalt creates a salt that is used for the upload of the data to the servers.
     *
     * @param fil           The JSONFile or DBFile that is being uploaded
     * @param DeploymentKey The plain text version of the deploymentKey
     * @param DevID         The device ID that the file is associated with
     * @return A lower case hex string of the salt that is passed in the upload request, or null if the file could
     * not be read or hashing failed
     */
    public static String getSalt(File fil, String DeploymentKey, String DevID) {
        // create a CRC32 of the content
        String crc = computeCRC32(fil);
        if (crc == null)
            return null;

        //append the DeploymentKey and CRC to the DevID
        String valueToTest;
        // The concatenation order of key, CRC and device ID must stay fixed, or the salt changes.
        valueToTest = DeploymentKey + crc + DevID;

        // 1.) Do a UTF-8 Encoding of the valueToTest and return the array
        byte[] values2 = valueToTest.getBytes(Charset.forName("UTF-8"));

        //2.) Rotate and invert the bits of the values2
        byte[] shuffledBytes = shuffleBits(values2);

        //3.) Do the SHA-256 hash of the shuffled bytes
        String finalSalt = hashAString(shuffledBytes);

        if (finalSalt != null)
            finalSalt = finalSalt.toLowerCase();
        return finalSalt;
    }

    private static String hashAString(byte[] value2Hash) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] result = md.digest(value2Hash);
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte bite : result)
                sb.append(String.format("%02X", bite));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String computeCRC32(File fil) {
        // Stays null when the file cannot be opened or read, so no salt is built for the wrong
        // content.
        String crc = null;
        try {
            FileInputStream fis = new FileInputStream(fil);
            try {
                CRC32 crcMaker = new CRC32();
                byte[] buffer = new byte[65536];
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1)
                    crcMaker.update(buffer, 0, bytesRead);
                long test = crcMaker.getValue();
                fis.close();
                // Zero-padded 8 lowercase hex digits, for example a CRC of 255 gives "000000ff".
                crc = String.format("%08x", test);
            } catch (IOException e) {
                e.printStackTrace();
            }
            fis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return crc;
    }

    private static byte[] shuffleBits(byte[] bitsToShuffle) {
        byte[] shufflingBits;
        // Empty input yields a single zero byte, so the hash is never computed over an empty
        // array.
        if (bitsToShuffle.length == 0) {
            shufflingBits = new byte[1];
        } else {
            shufflingBits = new byte[bitsToShuffle.length];
            for (int i = 0; i < bitsToShuffle.length; i++) {
                byte c = bitsToShuffle[i];
                // The byte at index i is rotated right by i (mod 8) and then bit-inverted. Index 0
                // is only inverted.
                c = (byte) (~(TUUploadSaltGenerator.rightRotateBits(c, i)));
                shufflingBits[i] = c;
            }
        }
        return shufflingBits;
    }

    public static byte rightRotateBits(byte inputChar, int numberOfBitsToRotate) {

        // Reduces the count to the range -7..7. A count of 0 returns the input unchanged, because
        // the left shift by 8 is truncated away by the byte cast.
        if (numberOfBitsToRotate >= 8 || numberOfBitsToRotate <= -8)
            numberOfBitsToRotate = numberOfBitsToRotate % 8;
        byte tmpChar = inputChar;
        tmpChar <<= (8 - numberOfBitsToRotate);
        // The right shift acts on the sign-extended int, so negative bytes fill the high bits with
        // 1s. Example: 0x01 rotated by 1 gives 0x80, but 0x81 rotated by 1 gives 0xC0, not 0xC0
        // from a pure rotation of an unsigned value.
        return (byte) (((byte) (inputChar >> numberOfBitsToRotate)) | tmpChar);
    }

}
