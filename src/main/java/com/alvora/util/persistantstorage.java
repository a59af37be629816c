/*
 * Declares saving an object to a data stream and restoring it; reads should consume fields in the
 * order writes emitted them.
 */
package com.alvora.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface persistantstorage
{
	public void writeToOutputStream(DataOutputStream zDOS) throws IOException;

	public void readFromInputStream(DataInputStream zDIS) throws IOException, java.lang.ClassNotFoundException;
}
