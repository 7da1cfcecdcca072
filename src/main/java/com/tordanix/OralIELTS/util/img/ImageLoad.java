package com.tordanix.OralIELTS.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.StringUtil;
import com.tordanix.OralIELTS.util.ThreadPoolManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("ALL")
public class ImageLoad {
    /**
     * 设置圆角所用
     */
    public enum ANGLE {
        HALF, QUARTER, ONE_EIGHTH, ONE_SIXTEENTH, ONE_THIRTY_TWO
    }
    private int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * The memory cache may hold up to one eighth of the heap limit; with a 256 MB limit that is 32
     * MB. sizeOf below counts each bitmap in bytes.
     */
    private int mCacheSize = maxMemory / 8;

    private ThreadPoolManager poolManager = ThreadPoolManager.getInstance();




    /**
     * 进行图片显示所用
     * bitmapLruCache Bitmap缓存池
     */
    private LruCache<String, Bitmap> bitmapLruCache = new LruCache<String, Bitmap>(
            mCacheSize) {
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    /**
     * 进行异步加载图片所用
     */
    class ImgBmp {
        public Bitmap bmp;
        public String tag;
    }

    /**
     * 设置需要显示在加载前的图片
     * @param context
     * @param imageview
     * @param imgPath
     * @param defaultImageId
     */
	public void loadImage(final Context context, final ImageView imageview,
                          final String imgPath, final int defaultImageId) {
        loadImage(context, imageview, imgPath, defaultImageId, false);
	}

    public void loadImage(final Context context, final ImageView imageview,
                          final String imgPath, final boolean isRoundCorner) {
        loadImage(context, imageview, imgPath, 0, isRoundCorner);
    }

    public void loadImage(final Context context, final ImageView imageview,
                          final String imgPath) {
        loadImage(context, imageview, imgPath, 0, false);
    }
    protected int mImageWidth;
    protected int mImageHeight;

    /**
     * Built from mImageWidth and mImageHeight as they are at call time, so setImageSize must run
     * before loadImage for the key to match the decoded size.
     */
    private String createSaveName(String imgPath, boolean isRoundCorner, boolean isGetTop) {
        String str_tag_value = "";
        if (!TextUtils.isEmpty(imgPath)) {
            String str_top_name = StringUtil.extractFilename(imgPath);
            if (!TextUtils.isEmpty(str_top_name)) {
                String[] nameParts = str_top_name.split("\\.");
                if (nameParts.length > 0) {
                    String top_name = MD5Util.md5(imgPath);
                    String str_end_name = nameParts.length > 1 ? "."+nameParts[nameParts.length - 1] : "";
                    if (mImageWidth > 0 && mImageHeight > 0) {
                        str_tag_value = mImageWidth+"X"+mImageHeight;
                    }
                    if(isGetTop) {
                        str_tag_value=str_tag_value+"+isGetTop";
                    }
                    if (isRoundCorner) {
                        str_tag_value += "+isRound";
                    }
                    str_tag_value = top_name+str_tag_value+str_end_name;
                }
            }
        }
        return str_tag_value;
    }
    public void loadImage(final Context context, final ImageView imageview,
                          final String imgPath, final int defaultImageId,
                          final boolean isRoundCorner,final boolean isGetTop) {
        final String tag = createSaveName(imgPath,isRoundCorner,isGetTop);//获取tag标签
        // A view already showing or loading this image keeps it instead of the placeholder.
        if (defaultImageId != 0 && !tag.equals(imageview.getTag())) {
            imageview.setImageResource(defaultImageId);
            if (isRoundCorner) {  //设置圆角位图
                Bitmap tmpBmp = BitmapFactory.decodeResource(
                        context.getResources(), defaultImageId);
                imageview.setImageBitmap(toRoundCorner(tmpBmp,
                        ANGLE.HALF));
            }
        }

        if (imgPath == null || "".equals(imgPath.trim())) {
            return;
        }
        final String imageUrl = imgPath;

        final String top_end_image_name = imgPath.substring(imgPath.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(top_end_image_name)) {
            return;
        }
        // The tag is both the memory-cache key and the disk file name, so the same path loaded at
        // another size, crop or rounding gets its own entry. For "a/b/pic.jpg" at 100x80, rounded,
        // it is the MD5 of the path followed by "100X80+isRound.jpg".
        final String savePath = FileUtil.IMAGE_CACHE_PATH + File.separator + tag;//存储路径
        // Comparing against the view's tag stops a view that is already showing or loading this
        // exact image from starting a second load.
        Object tagImageView = imageview.getTag();
        //如果tag与当前相同，说明已在显示或加载该图片，直接退出
        if (tagImageView!=null) {
            if (tagImageView.toString().equals(tag)) {
                return;
            }
        }
        // The tag is set before any async work so the handler can later see whether the view was
        // reused for another image in the meantime.
        imageview.setTag(tag);

        /* Now get the bitmap from the cache */
        final Bitmap tmpBmp = getBitmapFromMemary(tag);
        /* Make sure the bmp is okay */
        if (tmpBmp != null ) {
            imageview.setImageBitmap(tmpBmp);
        } else {
            /* Doesn't exist in our cache, so load from SDcard or web */
            boolean saveCacheImage = false;
            //查看本地SD卡是否有这个文件
            File loadFile = new File(savePath);
            if (!TextUtils.isEmpty(imageUrl) && loadFile.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(savePath);
                if (bmp!=null) {
                    saveCacheImage = true;
                    addBitmapToMemoryCache(tag, bmp);//加入内存集合缓存
                    imageview.setImageBitmap(bmp);
                }
            }
            if (!saveCacheImage) {//有缓存图片，也不进行添加异步线程，添加这个规定.
                final String fileName = MD5Util.md5(imageUrl);
                // Created on the calling thread, so loadImage must run on a thread with a Looper,
                // normally the UI thread, for the result to reach the view.
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        ImgBmp bmpTag = (ImgBmp) msg.obj;
                        String tmpTag = (String) imageview.getTag();
                        // Only draws the result if the view still carries this tag; a recycled
                        // list row that moved on to another image keeps its new image.
                        if (tag.equals(tmpTag)) {
                            imageview.setImageBitmap(bmpTag.bmp);
                        }
                    }
                };
                Runnable loadTask = new Runnable() {
                    public void run() {
                        Bitmap bitmap = null;
                        File imgFile = null;
                        //首先查看本地是否有缓存，有则设置，没有在进行下载
                        File cachedFile = new File(FileUtil.IMAGE_CACHE_PATH
                                + File.separator + fileName);
                        if (cachedFile.exists()) {
                            imgFile = cachedFile;
                        } else {//本地没有Bitmap就进行下载
                            imgFile = getBitmapFormUrl(imageUrl);
                        }
                        if (imgFile != null && imgFile.exists()) {
                           Bitmap bmp = BitmapFactory.decodeFile(imgFile.getPath());
                            if(isGetTop) {
                                // With isGetTop the result is a top square of side mImageWidth,
                                // and mImageHeight is ignored.
                                bitmap = centerSquareScaleBitmap(bmp,mImageWidth);
                            } else {
                                bitmap = decodeSampledBitmapFromFile(imgFile.toString(),
                                        mImageWidth,
                                        mImageHeight);
                            }

                            if (bitmap != null) {
                                if (isRoundCorner) {
                                    bitmap = toRoundCorner(bitmap,
                                            ANGLE.HALF);//转化为圆角
                                }
                                // The processed bitmap is cached under the tag in memory and on
                                // disk, so the next call finds it before reaching this runnable.
                                addBitmapToMemoryCache(tag, bitmap);//加入bitmapCache
                                try {
                                    ImageCacheUtil.savaBitmap(tag, bitmap);//加入本地
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ImgBmp imgBmp = new ImgBmp();
                                imgBmp.bmp = bitmap;
                                imgBmp.tag = tag;
                                Message msg = handler.obtainMessage();
                                msg.obj = imgBmp;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                };
                poolManager.addExecutor(loadTask);
            }
        }
    }
    public void loadImage(final Context context, final ImageView imageview,
                          final String imgPath, final int defaultImageId,
                          final boolean isRoundCorner) {
        loadImage(context, imageview, imgPath, defaultImageId, isRoundCorner, false);
    }
    /**
     * 内部操作
     * 从网络下载Bitmap,本地不存在造成
     * @param url
     * @return File
     */
    private File getBitmapFormUrl(String url) {
        File returnImgFile = null;
        if (TextUtils.isEmpty(url)) {
            return returnImgFile;
        }
        //以图片完整地址的MD5作文件名，
        String imgName = MD5Util.md5(url);
        if (TextUtils.isEmpty(imgName)) {
            return returnImgFile;
        }
        HttpURLConnection conn = null;
        BufferedOutputStream out = null;
        returnImgFile = new File(FileUtil.IMAGE_CACHE_PATH + File.separator + imgName);
        try {
            FileUtil.createFolder(FileUtil.IMAGE_CACHE_PATH);
            // The file is created before the request; a non-200 response deletes it again.
            if (!returnImgFile.exists()) {
                returnImgFile.createNewFile();
            }
            //http地址
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            //打开输出流 返回码200 标示成功
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {

                BufferedInputStream in = new BufferedInputStream(conn.getInputStream(), 1024);
                out = new BufferedOutputStream(new FileOutputStream(returnImgFile), 1024);

                int charInt;
                // Copies byte by byte; the buffered streams keep this from being one system call
                // per byte.
                while ((charInt = in.read()) != -1) {
                    out.write(charInt);
                }
            } else {
                returnImgFile.delete();
                returnImgFile = null;
            }
        }catch (Exception e) {
            // Any failure drops the partly written file so a truncated image is not later found as
            // a cached download.
            if (returnImgFile != null) {
                returnImgFile.delete();
            }
            returnImgFile = null;
            e.printStackTrace();
        } finally{
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (returnImgFile != null) {
                        returnImgFile.delete();
                    }
                    returnImgFile = null;
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return returnImgFile;
    }
    /*************************** 设置缩放的宽度和高度  *******************************************************************************/
    /**
     * 设置指定显示宽度和高度 width -> height -> 0
     * 0 <- width ->
     * 0 <- height ->
     */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }
    public void setImageSize(int size) {
        setImageSize(size, size);
    }
    /**
     * Decodes an input file into a sampled bitmap for use as a thumbnail image.
     *
     * @param filePath a path to a local image file
     * @param reqWidth the size of the thumbnail frame or use vWidth from {@link
     * android.graphics.drawable.Drawable#getBounds()}
     * @param reqHeight the size of the thumbnail frame or use vHeight from {@link
     * android.graphics.drawable.Drawable#getBounds()}
     * @return the resulting decoded bitmap
     */
    public Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        Bitmap returnValue = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds=false;
                returnValue = BitmapFactory.decodeFile(filePath, options);
            }
        }
        return returnValue;
    }
    /**
     * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding bitmaps using the
     * decode* methods from {@link BitmapFactory}. The size is first taken from the ratio of the
     * shorter side to the requested size and then increased until the total pixels are no more
     * than twice the requested pixels.
     * 计算缩放的像素矩阵
     * @param options An options object with out* params already populated (run through a decode*
     * method with inJustDecodeBounds==true
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The value to be used for inSampleSize
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The first guess comes from the shorter side: a 4000x3000 image asked at 400x300 gives
        // round(3000/300) = 10.
        if (height > reqHeight || width > reqWidth) {
            // A requested width or height of 0 makes this division infinite or NaN, so callers
            // must set a size first.
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            } else {
                inSampleSize = Math.round((float) width / reqWidth);
            }
            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height, so the total pixels might still be too large.
            final float totalPixels = width * height;
            // Anything more than 2x the requested pixels we'll sample down
            // further.
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the sample size by one until the decoded pixels are at most twice those
            // requested; a 8000x1000 panorama asked at 200x200 starts at 5 and stops at 10, where
            // 8,000,000/100 = 80000 equals the cap.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
    /**** BitmapCache 相关操作  ***************************************************************************************/
    /**
     * 添加位图到内存缓存中
     * @param tag
     *        bitmap Key
     * @param bitmap
     */
    public void addBitmapToMemoryCache(String tag, Bitmap bitmap) {
        // An existing entry for the tag is never replaced, so the first bitmap stored under a key
        // wins.
        if (bitmapLruCache.get(tag) == null) {
            if (bitmap != null) {
                bitmapLruCache.put(tag, bitmap);
            }
        }
    }
    /**
     * 直接从内存中获取图片
     * @param url
     * @return
     */
    public Bitmap getBitmapFromMemaryCache(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            // Looks up by the MD5 of the URL, a key loadImage never stores under, since it uses
            // the tag from createSaveName.
            String tag = MD5Util.md5(url);
            bitmap = getBitmapFromMemary(tag);
        }
        return bitmap;
    }
    /**
     * 从内存缓存中获取位图
     * @param tag
     *        bitmap Key
     * @return Bitmap
     */
    private Bitmap getBitmapFromMemary(String tag) {
        Bitmap bitmap = null;
        if (bitmapLruCache.get(tag) != null) {
            bitmap = bitmapLruCache.get(tag);
        }
        return bitmap;
    }
    /**** 直接操作bitmap *****************************************************************************************/
    /**
     * 根据所传递的枚举值,进行边框弧度处理
     * @param anglePosition
     * @return 返回边角弧度
     */
    public float angle2float(int sideSize, ANGLE anglePosition) {
        float returnValue = 0;
        switch (anglePosition) {
            case HALF:
                // Integer division happens before the cast, so odd sides lose the half: side 101
                // gives radius 50.
                returnValue = (float) (sideSize / 2);
                break;
            case QUARTER:
                returnValue = (float) (sideSize / 4);
                break;
            case ONE_EIGHTH:
                returnValue = (float) (sideSize / 8);
                break;
            case ONE_SIXTEENTH:
                returnValue = (float) (sideSize / 16);
                break;
            case ONE_THIRTY_TWO:
                returnValue = (float) (sideSize / 32);
                break;
        }
        return returnValue;
    }
    /**
     * 获取圆角位图的方法
     *
     * @param bitmap
     * 需要转化成圆角的位图
     * @param anglePosition
     * 圆角的弧度
     * 1/2 1/4 1/8 1/16 1/32
     * @return 圆角图片
     */
    public Bitmap toRoundCorner(Bitmap bitmap, ANGLE anglePosition) {
        Bitmap returnValue = null;
        if (bitmap == null) {
            return returnValue;
        }
        int sideSize;
        // The output is a square of the shorter side; the source is drawn from its top-left
        // corner, so a wider or taller image is cropped to that corner, not centred.
        if (bitmap.getWidth() < bitmap.getHeight()) {
            sideSize = bitmap.getWidth();
        } else {
            sideSize = bitmap.getHeight();
        }
        // create a mutable mapIcon for the target bitmap
        try {
            // Returns null when the square bitmap cannot be allocated.
            returnValue = Bitmap.createBitmap(sideSize, sideSize, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oe) {
            return returnValue;
        }
        // setup canvas for painting
        Canvas canvas;
        try {
            canvas = new Canvas(returnValue);
        } catch (NullPointerException npe) {
            return null;
        }

        // create a rectangle that matches the dimensions of the target
        // bitmap
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sideSize, sideSize);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);

        // draw a rounded rectangle to blank canvas with defined pixel
        // corners
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // HALF gives a radius of half the side, which turns the square into a circle.
        canvas.drawRoundRect(rectF, angle2float(sideSize, anglePosition), angle2float(
                sideSize, anglePosition), paint);
        // set canvas for paint operations
        paint.setXfermode(new PorterDuffXfermode(
                android.graphics.PorterDuff.Mode.SRC_IN));
        // set the mapIcon on the canvas to extract rectangular space
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return returnValue;
    }
    /**
     * 对位图按宽度进行缩放处理，保留顶部的正方形部分
     * @param org 原图
     * @param edgeLength 目标处理图片的边长
     * @return 截取后的位图
     */
    public Bitmap centerSquareScaleBitmap(Bitmap org, double edgeLength) {
        // Returns null for a missing bitmap or a non-positive length, which happens when no image
        // size was set.
        if (null == org || edgeLength <= 0) {
            return null;
        }
        Bitmap returnValue = org;
        double widthOrg = org.getWidth();
        double heightOrg = org.getHeight();

        // Images not larger than the edge on both sides come back unchanged and not square.
        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            //按比例将宽度压缩到edgeLength
            double scale = edgeLength / widthOrg;
            double scaledHeight = scale * heightOrg;

            Bitmap scaledBitmap;
            try {
                // The width becomes edgeLength and the height keeps the aspect: 800x1200 at edge
                // 200 becomes 200x300, then the top 200x200 is cut out.
                scaledBitmap = Bitmap.createScaledBitmap(org, (int)edgeLength, (int)scaledHeight, true);
                //从图中截取顶部的正方形部分。
                returnValue = Bitmap.createBitmap(scaledBitmap, 0, 0, (int)edgeLength, (int)edgeLength);
                // The intermediate is freed; the original org is left for the caller.
                scaledBitmap.recycle();
            } catch (Exception e) {
                returnValue = null;
                e.printStackTrace();
            }
        }
        return returnValue;
    }

}
