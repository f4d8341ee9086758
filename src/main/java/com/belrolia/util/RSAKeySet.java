/*
 * Package-private holder pairing a private and a public key string.
 */
package com.belrolia.util;

class RSAKeySet {
	public String privateKey;
    public String publicKey;
}
