/*
 * Static helpers for storage: they prefer external storage when mounted and fall back to the app's
 * internal cache, sum the bytes under the cache directory, report free external space and format
 * sizes in binary units.
 */
package com.tordanix.OralIELTS.util;

import android.content.Context;
import android.os.Environment;

import com.MyApplication;

import java.io.File;
import java.util.Locale;

public class Storage {
   private static final String [] units = {"KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB", "DB", "NB"};
   private  static final long INTERVAL = 1024;

   public  static String toUnit(double size) {
      // Divides by 1024 once per unit: 1536 gives "1.50 KB", 5242880 gives "5.00 MB"; the decimal
      // mark follows the default locale.
      if (size < INTERVAL) {
         return String.format(Locale.getDefault(), "%.0f Bytes", size);
      }
      for (String unit : units) {
         size /= INTERVAL;
         if (size < INTERVAL) {
            return String.format(Locale.getDefault(), "%.2f " + unit, size);
         }
      }
      // Reached only when the value is still 1024 or more after the last unit.
      throw new IllegalArgumentException();
   }
   
   public static long getExternalStorageFreeBytes(){
         if( isExternalStorageMounted() ){
             return Environment.getExternalStorageDirectory().getUsableSpace();
         }
       // -1 means external storage is not mounted.
       return -1;
   } 
   
   public static long getCacheSize(Context context) {
	         return getCacheSize(getAppCacheDir(context));
	   }

	   /**
	    * Recurses into subdirectories and adds every file's length; a null directory counts as
	    * zero.
	    */
	   private static long getCacheSize(File dir) {
	         long sum = 0;
	         if(dir == null){
	        	 return sum;
	         }
	         for (File f : dir.listFiles()) {
	                 if (f.isFile()) {
	                         sum += f.length();
	                 }else if (f.isDirectory()) {
	                         sum += getCacheSize(f);
	                 }
	         }
	         return sum;
	   }


	   public static File getAppCacheDir (Context context) {
	         if (isExternalStorageMounted()) {
	                 return getExternalCacheDir(context);
	         }
	         return getCacheDir(context);
	   }
	   private static boolean isExternalStorageMounted() {
	         return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	   }

	   private static File getExternalCacheDir(Context context) {
	         return context.getExternalCacheDir();
	   }

	   private static File getCacheDir(Context context) {
	         return context.getCacheDir();
	   }
	   
	   public static boolean isExternalStorageWriteable() {
		        return isExternalStorageMounted();
		}
	   public static File getAppWorkspace(){
		   // Uses the application instance as context because none is passed in.
		   return isExternalStorageMounted()?new File(Environment.getExternalStorageDirectory(), "KouYuJingHua"):new File(getCacheDir(MyApplication.getInstance()), "KouYuJingHua");
	   }
	   
}
