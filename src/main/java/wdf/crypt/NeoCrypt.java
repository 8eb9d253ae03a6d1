package wdf.crypt;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Builds secret keys for the licence check.
 */
public class NeoCrypt {

	public static Key generateKey(String algorithm, byte[] keyBytes)
			throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException {
		return SecretKeyFactory.getInstance(algorithm).generateSecret(new DESKeySpec(keyBytes));
	}
}
