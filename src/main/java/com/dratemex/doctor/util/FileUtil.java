package com.dratemex.doctor.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Files of the app: objects cached on disk and the folder of the recent chats.
 */
public class FileUtil {

	/** The folder where the recent chats are kept. */
	public static String getRecentChatPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/doctor/recentchat/";
	}

	/** Writes the object (Serializable) to the file, replacing it; a failure leaves no cache. */
	public static void saveObject(File file, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		} catch (Exception e) {
			file.delete();
		}
	}

	/** The object saved in the file, or null when there is none or it cannot be read. */
	public static Object getObject(File file) {
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
