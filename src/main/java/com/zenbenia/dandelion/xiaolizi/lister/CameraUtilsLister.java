/*
 * A click launches the camera or the gallery, and the resulting image is decoded into a
 * downsampled Bitmap. camera_lister picks the action from the clicked view's tag. The camera
 * writes image.jpg at the external storage root and uses request code TAKE_PICTURE; the picker
 * uses CHOOSE_PICTURE. Both results return to the stored activity. getRightBitmap() decodes that
 * file and rotates it 90 degrees, while getRightBitmap(Uri) decodes a picked image without
 * rotating it. The activity and the last bitmaps are static, so a constructor call must come
 * before the Uri overload.
 */
package com.zenbenia.dandelion.xiaolizi.lister;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.zenbenia.dandelion.xiaolizi.utils.ImageUtil;

import java.io.File;

public class CameraUtilsLister  {

	/**
	 * Static, so each new instance replaces the activity used by every instance and by the static
	 * methods.
	 */
	private static Activity activity;
	public CameraUtilsLister(Activity activity) {
		CameraUtilsLister.activity=activity;
	}

	private final static int PHOTOSIZE = 1048576;// 1M
	private final static int TAKE_PICTURE = 0;// 拍照
	private final static int CHOOSE_PICTURE = 1;// 相册
	/**
	 * These keep the last result. After an OutOfMemoryError a method returns whatever they still
	 * hold from an earlier call, or null if there was none.
	 */
	private static Bitmap newBitmap;
	private static Bitmap bitmap;
   public View.OnClickListener camera_lister=new View.OnClickListener() {// 打开摄像头提供拍照功能
																				@Override
																				public void onClick(View v) {
																					// 转至摄像头
																					if (
																					 v.getTag().equals("拍照")) {
																						Intent openCameraIntent = new Intent(
																								MediaStore.ACTION_IMAGE_CAPTURE);
																						String fileName = "image.jpg";
																						Uri imageUri = Uri
																								.fromFile(new File(
																										Environment
																												.getExternalStorageDirectory(),
																										fileName));
																						// EXTRA_OUTPUT makes the camera write the full image
																						// to this file, and getRightBitmap() later reads the
																						// same path.
																						openCameraIntent.putExtra(
																								MediaStore.EXTRA_OUTPUT,
																								imageUri);
																						openCameraIntent
																								.putExtra("return-data",
																										false);
																						openCameraIntent
																								.putExtra(
																										"android.intent.extra.screenOrientation",
																										ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
																						activity.startActivityForResult(
																								openCameraIntent,
																								TAKE_PICTURE);
																					}else if(v.getTag().equals("相册")){
																						//转至相册
																						Intent openAlbumIntent = new Intent(  
																						     Intent.ACTION_PICK);  
																						openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");  
																						activity.startActivityForResult(openAlbumIntent, CHOOSE_PICTURE); 
																					}
																				}
																			};

	// 将摄像头以及相册方式所取bitmap都是旋转了90度，所以用该方法将图片旋转过来
	public static Bitmap getRightBitmap() {
		try {// 异常如果打印出来是内存溢出，那就自己处理纠正吧
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/image.jpg", opts);
			// The bounds-only pass reads the size without allocating pixels. Example: 4000x3000
			// gives 12,000,000 / 1,048,576 = 11, then / 2 = 5, and BitmapFactory rounds that down
			// to a power of two, 4. For 1000x1000 the result is 0, so the sample size is 1.
			if (opts.outWidth * opts.outHeight / PHOTOSIZE / 2 > 0)
				opts.inSampleSize = opts.outWidth * opts.outHeight
						/ PHOTOSIZE / 2;
			else
				opts.inSampleSize = 1;
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory() + "/image.jpg", opts);
			// The rotation swaps the dimensions, so a 1000x750 decode comes back as 750x1000.
			newBitmap = CameraUtilsLister.rotateBitMap(bitmap);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	// 相册方式得到图片,该方式更加简洁明了
	/**
	 * 
	 * @param originalUri
	 *            相册图片路径
	 * @return bitmap 转换后图像
	 */
	public static Bitmap getRightBitmap(Uri originalUri) {

		try {// 异常如果打印出来是内存溢出，那就自己处理纠正吧
			BitmapFactory.Options choose_opts = new BitmapFactory.Options();
			choose_opts.inJustDecodeBounds = true;

			// The path is resolved through the static activity, once for the bounds pass and again
			// for the real decode.
			BitmapFactory.decodeFile(ImageUtil.getRealFilePath(activity,
					originalUri), choose_opts);
			if (choose_opts.outWidth * choose_opts.outHeight / PHOTOSIZE / 2 > 0)
				choose_opts.inSampleSize = choose_opts.outWidth
						* choose_opts.outHeight / PHOTOSIZE / 2;
			else
				choose_opts.inSampleSize = 1;
			choose_opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(ImageUtil.getRealFilePath(activity,
					originalUri), choose_opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 旋转图片角度
	 */
	static Bitmap rotateBitMap(Bitmap bp) {
		// postRotate(90) turns the image clockwise. With filter true, createBitmap smooths the
		// resampled pixels.
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(90);
		Bitmap nowBp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(),
				bp.getHeight(), matrix, true);
		if (bp.isRecycled()) {
			bp.recycle();
		}
		return nowBp;
	}
}
