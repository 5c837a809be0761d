package com.elvirix.ticket.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Avatar picking for the personal data screen. Results come back to the activity's
 * onActivityResult: 0 camera shot (saved at photoCamare), 1 picked image (in getData()),
 * 2 cropped square bitmap (the "data" extra).
 */
public class HeadImageUtils {

	private static final int FROM_CAMERA = 0;
	private static final int FROM_LOCATION = 1;
	private static final int CUT_PHOTO = 2;
	/** 裁剪后头像的边长（px） */
	private static final int OUTPUT_SIZE = 150;

	/** 拍照保存的位置 */
	public static Uri photoCamare;

	/**
	 * 拍照
	 */
	public static void getFromCamara(Activity activity) {
		// A media-store entry is the place the camera app may write to; a file:// address may not
		// be handed to another app.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "head_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		photoCamare = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoCamare);
		activity.startActivityForResult(intent, FROM_CAMERA);
	}

	/**
	 * 从相册中选择
	 */
	public static void getFromLocation(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, FROM_LOCATION);
	}

	/**
	 * 裁剪成正方形头像，结果以 "data" 返回
	 */
	public static void cutCorePhoto(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CUT_PHOTO);
	}
}
