/*
 * Decrypts a file with DES in ECB mode with PKCS5 padding into a sibling file whose name drops the
 * last extension. It also encrypts a string joined with the current time in seconds and returns
 * the result as Base64 text. Both methods build their key from the same key string.
 */
package com.tordanix.OralIELTS.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DecryptUtil {
	
	
	/**
	 * Returns the decrypted file's path, for example x.mp3.en5 gives x.mp3. It returns an empty
	 * string when path is empty, the source is missing, the output can't be created, or any step
	 * throws.
	 */
	public static String decryptMp3File(String path) {
		FileInputStream is = null;
		FileOutputStream os = null;
		String fileName = ""; // 输出文件路径名
		File outputFile = null;
		String newFilePath = "";

		try {
			if (!TextUtils.isEmpty(path)) {

				String key = "DES_KEY_PLACEHOLDER"; // 密钥也用字符串方式传入
				// When the path has no '.', lastIndexOf gives -1 and substring throws, which the
				// catch turns into an empty result.
				fileName = path.substring(0, path.lastIndexOf("."));
				File oldFile = new File(path);
				if (oldFile.exists()) {
					outputFile = new File(fileName);

					// An existing output file is reused; FileOutputStream truncates it, so old
					// content is replaced.
					if (outputFile.exists() || outputFile.createNewFile()) {
						os = new FileOutputStream(outputFile);
	
						is = new FileInputStream(oldFile);
	
						// DESKeySpec takes only the first 8 bytes of the key and throws if there
						// are fewer.
						DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
						SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
						SecretKey securekey = keyFactory.generateSecret(desKey);
						Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
						cipher.init(Cipher.DECRYPT_MODE, securekey);
	
						// 解密后写入输出文件
						CipherOutputStream cos = new CipherOutputStream(os, cipher);
	
						int readCount = 0;
						byte[] buffer = new byte[4096];
	
						readCount = is.read(buffer);
	
						while (readCount != -1) {
							cos.write(buffer, 0, readCount);
							readCount = is.read(buffer);
						}
	
						// Closing cos also closes os beneath it, so the later close calls on os
						// act on an already closed stream.
						cos.close();
						is.close();
	
						os.flush();
						os.close();
	
						newFilePath = fileName;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			// 删除
			if (null != outputFile && outputFile.exists()) {
				outputFile.delete();
			}
			newFilePath = "";
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (null != os) {
				// If closing the output fails, the result is discarded and the file is removed,
				// even after an otherwise successful decryption.
				try {
					os.flush();
					os.close();
				} catch (Exception ex) {
					ex.printStackTrace();

					newFilePath = "";

					// 删除
					if (!TextUtils.isEmpty(fileName) && null != outputFile && outputFile.exists()) {
						outputFile.delete();
					}
				}
			}
		}

		return newFilePath;
	}
	

	/**
	 * 编码后的请求串 "123:1234" 需要加密的内容
	 * 
	 * @return
	 */
	public static String encodeStr(String str) {
		/**
		 * 获取秒格式
		 */

		String enStr = str + ":" + (System.currentTimeMillis() / 1000);
		// The plaintext is str, a colon and the time in whole seconds, for example "123" at 5000
		// ms becomes "123:5". The key bytes here use the platform default charset, not UTF-8.
		String key = "DES_KEY_PLACEHOLDER";
		String result = null;
		try {
			DESKeySpec desKey = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			// 现在，获取数据并加密
			// 正式执行加密操作
			byte[] b = cipher.doFinal(enStr.getBytes());
			// 获取加密bytes的Base64编码
			result = getBASE64(b);

		} catch (Throwable e) {
			// Any failure, even an Error, leaves result null, so callers must handle a null
			// return.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @category byte数组转换成BASE64密文
	 * @param b
	 * @return
	 */
	private static String getBASE64(byte[] b) {
		if (b == null)
			return null;
		// Base64.DEFAULT wraps lines at 76 characters and ends the text with a newline.
		return new String(Base64.encode(b, Base64.DEFAULT));
	}

}
