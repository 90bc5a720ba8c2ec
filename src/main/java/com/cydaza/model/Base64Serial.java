/*
 * Turns a Serializable bean into Base64 text and back, returning null instead of throwing on any
 * failure.
 */
package com.cydaza.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

/**
 * Java serialisation to and from Base64 text, for the beans SysState keeps in preferences.
 */
class Base64Serial {
	static String encode(Serializable bean) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(bean);
			oos.close();
			return new String(Base64.encodeBase64(bos.toByteArray()));
		} catch (Exception e) {
			// Any failure, such as a field that is not Serializable, gives null rather than an
			// exception.
			return null;
		}
	}

	/** Returns null when the text is not a serialised instance of cls. */
	static <T> T decode(String base64, Class<T> cls) {
		if (base64 == null) return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(base64.getBytes())));
			try {
				Object bean = ois.readObject();
				// isInstance is false for a stored null or for another class, so both cases return
				// null.
				return cls.isInstance(bean) ? cls.cast(bean) : null;
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
