/*
 * Writes one Serializable object to a file in the app's private internal storage using Java object
 * serialization, and reads it back later by the same file name.
 */
package com.elvirix.ticket.common.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileUtil {
	public enum Filename {
		ScenicHomeCache, ScenicHomeListCache,APPHomeCache,AirHomeCache,AirOrderPassenger
	}

	/**
	 * 保存对象
	 * 
	 * @param ser
	 * @param fileName
	 */
	public static boolean saveObject(Context context,Serializable ser, String fileName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE limits the file to this app and replaces any earlier contents instead
			// of appending, so the file holds only the object from the latest save.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			// Every object reachable from ser must also be Serializable; if one is not,
			// writeObject throws and the method returns false.
			oos.writeObject(ser);
			oos.flush();
			System.out.println("保存"+fileName+"数据成功");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("保存数据失败1"+e.toString());
			return false;
		} finally {
			try {
				oos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("保存数据失败2"+e.toString());
			}
		}
	}
	
	/**
	 * 读取对象
	 * 
	 * @param fileName
	 * @return
	 */
	public static Serializable readObject(Context context,String fileName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			// A name that was never saved raises FileNotFoundException, which the first catch logs
			// before the method returns null.
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			System.out.println("保存"+fileName+"数据成功");
			// The finally block still closes both streams before the caller receives this object.
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("读取数据失败1+-"+e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("读取数据失败2+-"+e.toString());
		} finally {
			try {
				if (ois != null) ois.close();
				if (fis != null) fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
