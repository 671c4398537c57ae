/*
 * Reads, writes and deletes one serialized object per file in the app's private storage, using
 * Java object streams over Context file streams.
 */
package cn.weltalin.asxhl2007.uiframework.storage;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * 调用者必须捕获非运行时异常
 *
 */
public class StatisticsHelper {
	public static Serializable load(Context context, String fileName)
			throws ClassNotFoundException, OptionalDataException,
			FileNotFoundException, IOException {
		FileInputStream fis = context.openFileInput(fileName);
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			// Reads only the first object in the file, which is the one save writes.
			return (Serializable) ois.readObject();
		} finally {
			// The file stream is closed even when its stream header cannot be read.
			fis.close();
		}
	}

	public static void save(Context context, Serializable serializable,
			String fileName) throws FileNotFoundException, IOException {
		// MODE_PRIVATE replaces any existing content, so after each save the file holds exactly
		// one object.
		FileOutputStream fos = context.openFileOutput(fileName,
				Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			oos.writeObject(serializable);
		} finally {
			// Closing the object stream also closes the file stream beneath it.
			oos.close();
		}
	}

	public static void delete(Context context, String fileName) {
		context.deleteFile(fileName);
	}
}
