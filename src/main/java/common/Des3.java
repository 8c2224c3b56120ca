package common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES of the share token "<news id>;<user><org>;<tag>", as Base64 (which may contain "/";
 * most callers then swap it for "*" to keep one URL segment).
 */
public class Des3 {

	public static String encode(String plainText) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			// DESedeKeySpec uses the first 24 key bytes and throws when there are fewer.
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
					new DESedeKeySpec(SimiyunConst.DES3_KEY.getBytes("UTF-8"))));
			// ECB makes equal tokens encrypt to equal text. NO_WRAP keeps the Base64 on one line.
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure becomes an unchecked exception for the caller.
			throw new IllegalStateException(e);
		}
	}
}
