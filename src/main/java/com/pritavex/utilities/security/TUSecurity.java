package com.pritavex.utilities.security;

import android.content.Context;
import android.util.Base64;

import com.pritavex.utilities.R;
import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class is for security and SSL Encryption
 * */

public class TUSecurity {

    /**
     * Appended to the deployment key in passesSecurityCheck. The signed prefix is therefore the
     * key followed by "_4".
     */
    public final static String VERSION_NUMBER = "_4";

    /**
     * This is the default certificate used for verifying the signature of responses from the server.
     * <p><p><p> This certificate is base64 encoded
     */
	//Public Key
    private static final String defaultCertificate = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApFT5CClGFiJPF3rPDb9FJatQ8fRw/S6ov/t/X/jr9YMD9gPY2TpRviJ7Z1z99tFYOJSKdUgbCVMIxhbqiV/h/1Z/QfGSmxWnLIwxgODSezH6M9EJ0OhIIUbWcCVf/ejWv4nD6d3QZyI1uRy7AgGAcl7cdk72ri5ibSZ8WqOopM6f2hFFSqcRNI+FdRSGpsfel9GSO9lf9oacMJVl1YuAxaq4xF7p7/0jvITnEVfDcJ9yBQd46RXWAA932D/htYDLqYgM4MweW08HiakZXaqGtMzdtxtlzDnz9beQklpQH64IBkDbOBk9qVmOBcxpEo8hgU0T3dmCVqaSuStr/nS7E4rhs+frszY3f+JZMR0GHy7rkswvahBHEkd/DGj1KmSQPKQoNuoPPPnToMEqhQCDzmQzxEeT0H1+KdD933SYkRGpnUDVs1H99TBcoHORL7R9JtHRWW31sTx3LaZMHNAO55Ya1vHzJE1ARbBj9zxlo3W9jDQuFyIF1yVux4lO8mqWJrzDj53LgnzUbxhiJe7axOOl2qQ0ytl7SacARfF1ZtU5hI0uI/u70akZiQFZab7j43n/Ohtopcktehl5hLEHnGgCb3vIm2uWRHMRSKOLw9HJKmVg3GjAtjlRyjcg3W+OMfiUlMlS7lTYXnLBqRmewXbEezLGiveZjm5WBjajoBkCAwEAAQ==";
    /**
     * This string represents a variable name to be used in SharedPreferences to reference a custom certificate
     * that is to be used for verified response checking.
     */
    private static final String sharedPreferenceGetCertificate = "GetCertificate";
    //Public Key, used for the co-signing check unless a custom certificate is stored in SharedPreferences
    static String DefaultCoSigningCertificate  = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqns8TpoJkrcvZX4AZa33W/4NSdagbgi5VBBSwB1WUu1vq/Clx4RQb6tZCxEfBd9upYDEnETxfj/Vqw0KkmIq5+4/60NXFrX2Rde8uuv+Bh3ikHqI+SjFAmQlZrl9jftpjenGQHQcGvjzN3WaY8hwXGzCJl9S2jtzP5kVGLg677gRc0ctCEYonBiwCgnGJJx78K5iSY/DLCrCRkxGddQU0T4qY16xejp0FA/h8yAE9u60vtsbLt0k4ihqKTy8FogdrBHiglDycZkGGvptI8AJJxRDPVZ2HDIl9NmjunMZxSbi4Ytw7UFUWyvxCIZKIuL40DK6Aa83pRUpj9NUN+xC0QIDAQAB";

	private static String sharedPreferenceGetNonTutelaUploadCertificate = "GetNonTutelaUploadCertificate";

	//A helper method to verify the signature
    private static boolean verifySignature(byte[] bodyBytes, byte[] pubKeyBytes, byte[] totalBytes) {
        boolean isValid = false;
		try {
			// pubKeyBytes must be DER X.509 SubjectPublicKeyInfo, which is what the base64
			// certificate strings decode to.
			X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pubKeyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey publicKey = kf.generatePublic(pubKeySpec);
            Signature signChecker = Signature.getInstance("SHA256withRSA");
            signChecker.initVerify(publicKey);
            signChecker.update(bodyBytes, 0, bodyBytes.length);
            isValid = signChecker.verify(totalBytes);
		} catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException e) {
		}
        return isValid;
    }

    /**
     * This method performs a security check to verify that the body of a response has valid signature
     * validating it came from the expected source.
     * @param deploymentKey The deployment key used as the first part of the signed prefix. For custom certs such as a CoSigningCertificate,
     *                      this value is a blank string.
     * @param bodyString The body as a string on which the signature check will be performed
     * @param certificate The certificate against which the signature will be verify as a Base64 encoded string. This is the public part of the certificate.
     * @param salt The unique server generated salt for this request, as provided by the server.
     * @param signatureHeader The unique signature of the response (generated on the server from its private key) as a Hex string.
     * @return A boolean indicating whether the response signature is valid. Missing or invalid input values result in false.
     * @throws TUException Declared for callers; all failures are reported through the return value
     */
    public static boolean checkSignature(String deploymentKey, String bodyString, String certificate, String salt, String signatureHeader) throws TUException {
        boolean isValid = false;

        try {
            // This exception is caught below, so any null input simply returns false.
            if (deploymentKey == null || bodyString == null || certificate == null || salt == null || signatureHeader == null) {
                throw new TUException("Device has failed security check");
            }

            //Convert the certificate (pub key) to bytes
            byte[] certificateBytes = Base64.decode(certificate, Base64.DEFAULT);

            //Convert the body to bytes
            byte[] bodyOfResponseInBytes = bodyString.getBytes("UTF-8");

            //Get prefix, which is the concatenation of the DK and the salt.
            byte[] prefixDK = TUConversions.decode(TUConversions.encode(deploymentKey.getBytes("UTF-8")));
            // The signed data is the deployment-key bytes, then the salt bytes, then the body, in
            // that order. The order must match what the signer used.
            byte[] prefixBytes = TUConversions.decode(salt);

            // Capacity is the exact sum of the three parts, so the buffer never grows.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(prefixDK.length + prefixBytes.length + bodyOfResponseInBytes.length);
            baos.write(prefixDK, 0, prefixDK.length);
            baos.write(prefixBytes, 0, prefixBytes.length);
            baos.write(bodyOfResponseInBytes, 0, bodyOfResponseInBytes.length);

            //Convert the prefixed body to bytes
            byte[] bodyBytes = baos.toByteArray();

            //Convert the Hex Encoded Signature to Bytes
            byte[] sigBytes = TUConversions.hexStringToByteArray(signatureHeader);

            isValid = verifySignature(bodyBytes, certificateBytes, sigBytes);
        } catch (Exception e) {
        }
        return isValid;

    }

    /**
     * This method performs a security check to verify that the body of a response has valid signature
     * validating it came from the expected source, followed by a check of the co-signing signature
     * appended after the JSON body.
     * @param cont The context to use to reference the certificate we want to use to verify the co-signing signature.
     * @param deploymentKey The deployment key, to which the version number is appended.
     * @param newConfig The body as a string on which the signature check will be performed
     * @param encodedSanitizedSalt The unique server generated salt for this request, as provided by the server.
     * @param signature The unique signature of the response (generated on the server from its private key) as a Hex string.
     * @return A boolean indicating whether the response signatures are valid.
     * @throws TUException Declared for callers; all failures are reported through the return value
     */
    public static boolean passesSecurityCheck(Context cont, String deploymentKey, String newConfig, String encodedSanitizedSalt, String signature) throws TUException {
        String certificate;
        boolean isValid = false;
            // The first check uses the default certificate and the versioned deployment key over
            // the whole response, signature included.
            boolean success = checkSignature(deploymentKey + VERSION_NUMBER, newConfig, defaultCertificate, encodedSanitizedSalt, signature);
            if (success) {
                certificate = getCertificate(cont);
                // The JSON ends at the last "}" and anything after it is the co-signing hex
                // signature. Example: "{\"a\":1}ABCD" gives json "{\"a\":1}" and signature "ABCD".
                // With no "}", lastIndexOf gives -1 and jsonLength is 0, so json is empty and the
                // whole string is treated as the signature.
                int jsonLength = newConfig.lastIndexOf("}") + 1;
                String json = newConfig.substring(0, jsonLength);
                String cosigningSignature = newConfig.substring(jsonLength, newConfig.length());
                // The co-signing check passes an empty deployment key and an empty salt as its
                // prefix.
                success = checkSignature("", json, certificate, "", cosigningSignature);
                isValid = success;
            }
        return isValid;
    }

	//Get the certificate that should be used in verifying the co-signing signature
    private static String getCertificate(Context cont) {

        String certificate = TUConfiguration.getValueFromPreferenceKey(cont, sharedPreferenceGetCertificate);
        // An empty stored value counts as unset and falls back to the default co-signing key.
        if (certificate == null || certificate.equals(""))
            return DefaultCoSigningCertificate;
        else
            return certificate;

    }

    /**
     * This method sets the certificate (public key) that is used for verifying the co-signing signature of a response
     *
     * @see #passesSecurityCheck(android.content.Context, String, String, String, String)
     * @see #checkSignature(String, String, String, String, String)
     * @param cont This is the context
     * @param cert This is a Base64 encoded string of the public key for the certificate
     */
    public static void setCertificate(Context cont, String cert) {
        TUConfiguration.setValueFromPreferenceKey(cont, sharedPreferenceGetCertificate, cert);
    }

	/**
	 * This method removes the custom certificate used for validating the responses
	 *
	 * @param cont This is the context
	 */
	public static void removeCertificate(Context cont) {
		TUConfiguration.removeValueFromPreferenceKey(cont, sharedPreferenceGetCertificate);
	}

	/**
	 * This method sets the certificate for third party data that will get uploaded
	 * @param cont The context
     * @param cert The Certificate ID to use as an int
	 */
	public static void setNonTutelaUploadCertificate(Context cont, int cert) {
		TUConfiguration.setValueFromPreferenceKey(cont, sharedPreferenceGetNonTutelaUploadCertificate, String.valueOf(cert));
	}



	/**
	 * This method retrieves the stored certificate used to communicate with third party servers instead of the default certificate
	 * @param cont The context
     * @return The stored Certificate ID as a string, or null if none is stored
	 */
	public static String getNonTutelaUploadDataCertificate(Context cont) {

        String certificate = TUConfiguration.getValueFromPreferenceKey(cont, sharedPreferenceGetNonTutelaUploadCertificate);
        // An empty stored value is reported as null, the same as an unset one.
        if (certificate == null || certificate.equals("")) {
            return null;
        } else
            return certificate;

    }

	/**
	 * Gets a custom KeyStore.
	 * @return KeyStore The returned KeyStore or null.
	 */
	public static KeyStore getKeyStore(){
		KeyStore keyStore = null;
		try {
			// Returns null when no BKS provider is available.
			keyStore = KeyStore.getInstance("BKS");
		} catch (KeyStoreException e) {
		}
		return keyStore;
	}

	/**
	 * This method loads the keystore given an input stream and password used to protect it (use null if none is).
	 * @param cont The context used to find the bundled keystore
	 * @param key The KeyStore to load
	 * @param password The keystore password
	 * @param inputCert An input stream containing a keystore with the cert to use, or null to use the bundled keystore.
     * @return KeyStore The Keystore for SSL
     * @throws IOException Issue loading keystore
	 */
	public static KeyStore loadKeyStore(Context cont, KeyStore key, String password, InputStream inputCert) throws TUException, NoSuchAlgorithmException, CertificateException, IOException {
		InputStream in;

		//If an input stream is not passed in then obtain the bundled tutelastore.bks certificate store
		if(inputCert == null) {
			try {
				URL keystoreURL = TUSecurity.class.getClassLoader().getResource("tutelastore.bks");
				if (keystoreURL == null) {
					int resId = cont.getApplicationContext().getResources().getIdentifier("tutelastore", "raw", cont.getApplicationContext().getPackageName());
					in = resId != 0 ? cont.getResources().openRawResource(resId) : null;
					if(in == null) {
						in = cont.getResources().openRawResource(R.raw.tutelastore);
					}
				} else {
					in = keystoreURL.openStream();
				}
			}catch (Exception e){
                throw new TUException("The Certificate provided with this SDK has failed, Please update SDK to fix issue");
			}
		} else {
			in = inputCert;
		}

		char[] pass;
		if(password != null){
			pass = password.toCharArray();
		}else{
			// A null password is treated the same as an empty one.
			pass = "".toCharArray();
		}

		key.load(in, pass);
		// The stream is closed here, including one supplied by the caller.
		in.close();

		return key;
	}

	/**
	 * This method gets the SSLSocketFactory to be used for SSL
	 * communication. This also automatically adds the correct certificates for
	 * SSL.
	 * @param thisContext This is the context
	 * @param in Input stream with certificate keystore to use for any https communication
	 * @return SSLSocketFactory The SSL Socket Factory
	 */
	public static SSLSocketFactory getSSLFactory(Context thisContext, InputStream in) throws Exception {

		// An empty password is used, so the keystore is opened without a password.
		KeyStore key = loadKeyStore(thisContext, getKeyStore(), "", in);

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(key);

		SSLContext ctx = SSLContext.getInstance("TLS");
		// Null key managers means no client certificate is presented. A null SecureRandom selects
		// the default.
		ctx.init(null, tmf.getTrustManagers(), null);

		SSLSocketFactory sslFactory = ctx.getSocketFactory();
		return sslFactory;
	}

}
