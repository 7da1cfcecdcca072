/*
 * Shows and edits the signed-in user's profile: nickname, phone number and avatar. onCreate builds
 * the views and fills them from values held in MyApplication, trying a cached local avatar file
 * first, then a stored avatar URL, then a server request. Tapping the head row offers album or
 * camera, and either result goes through the system crop action. The cropped bitmap is then
 * rounded, saved under CAMERA_FILE_NAME, recorded as the local avatar path and uploaded. Nickname
 * changes go through a dialog and a server call, and a successful save of either kind sets
 * result_save_code so that finish() reports RESULT_OK to the caller.
 */
package com.tordanix.OralIELTS.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.DownloadAvatarBean;
import com.tordanix.OralIELTS.entity.HeadBean;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageCacheUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseStr;
import com.tordanix.OralIELTS.util.net.FormFile;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 个人信息
 * 
 *
 */
public class PersionInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to true after a nickname or avatar is saved; finish() reads it to decide whether to
	 * return RESULT_OK.
	 */
	private boolean result_save_code = false;
	/**
	 * Request code for the crop step; onActivityResult treats its result as the final avatar
	 * bitmap.
	 */
	private static final int PHOTORESOULT = 3;// 结果
	private File uploadFile;
	public static final int call_for_result = 7836;
	public static final int CONSULT_DOC_PICTURE = 1000;
	public static final int CONSULT_DOC_CAMERA = 1001;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final String CAMERA_FILE_NAME = "head.png";
	/**
	 * Index of the album entry in the source dialog; any other index opens the camera.
	 */
	private int SELECT_PICTURE = 0;
	private int cavas_width = 480;
	private int cavas_height = 480;
	private Matrix cut_matrix = new Matrix();
	private int startx = 0;
	private int starty = 0;
	private Bitmap resultBitmap = null;

	private Bitmap bmp;
	private File cameraFile;//相机拍照得到的图片
	private String imgName;
	private Context context;
	private String nick_name;
	private Uri outputFileUri;

	private int cut_height;
	private int cut_width;

	/** 头部 */
	private RelativeLayout Phead;
	private RelativeLayout lay_nickname;

	/** 修改密码 */
	private RelativeLayout mimaLayout;

	private ImageView imageHead;
	private TextView tvModil, tvPwd, tvName;

	private ImageView image_head, image_pwd, iv_nick_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cameraFile must be set before any camera or crop intent reads it, and init() must run
		// before UpdatUI() because UpdatUI() uses the views that init() finds.
		context = this;
		cameraFile = new File(FileUtil.IMAGE_CACHE_PATH,CAMERA_FILE_NAME);
		init();
		UpdatUI();
	}

	/**
	 * Shows the three row arrows, then fills in the nickname, phone number and avatar.
	 */
	private void UpdatUI() {

		image_pwd.setVisibility(View.VISIBLE);
		image_head.setVisibility(View.VISIBLE);
		iv_nick_name.setVisibility(View.VISIBLE);
		initUserData();
	}

	@SuppressWarnings("deprecation")
	private void init() {

		setContentView(R.layout.mymsg_fragment);
		imageHead = (ImageView) findViewById(R.id.Mymsgfragment_image_head);

		image_head = (ImageView) findViewById(R.id.Mymsgfragment_image_back);
		image_pwd = (ImageView) findViewById(R.id.Mymsgfragment_image_mima);
		iv_nick_name = (ImageView) findViewById(R.id.Mymsgfragment_image_nicheng);

		tvName = (TextView) findViewById(R.id.Mymsgfragment_tv_nicheng);
		tvModil = (TextView) findViewById(R.id.Mymsgfragment_tv_mobil);
		tvPwd = (TextView) findViewById(R.id.Mymsgfragment_tv_mima);

		RelativeLayout back=(RelativeLayout) findViewById(R.id.userInfo_back);

		Phead = (RelativeLayout) findViewById(R.id.persion_head);

		mimaLayout = (RelativeLayout) findViewById(R.id.persion_act_change_pwd);

		lay_nickname = (RelativeLayout) findViewById(R.id.persion_lay_nickname);
		lay_nickname.setOnClickListener(this);

		Phead.setOnClickListener(this);
		back.setOnClickListener(this);
		mimaLayout.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userInfo_back:
			finish();
			break;
		case R.id.persion_head:
			image_head.setVisibility(View.VISIBLE);
			// The index the dialog passes back follows this order: 0 is the album, 1 is the
			// camera.
			CharSequence[] items = { "相册", "相机" };
			new AlertDialog.Builder(this).setTitle("选择图片来源")
			.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == SELECT_PICTURE) {
						getImageFromAlbum();
					} else {
                       getImageFromCamera();
					}
				}
			}).create().show();

			break;
		case R.id.persion_lay_nickname:
			final EditText nickNameInput = new EditText(this);
			// The length filter caps input at 10 characters, which is the limit the hint states.
			nickNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
			nickNameInput.setHint("昵称最多不超过10个汉字");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("修改昵称").setIcon(
					android.R.drawable.ic_dialog_info).setView(
							nickNameInput).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											// Puts the mShowing flag on the dialog's superclass
											// back to true, so that cancel closes the dialog even
											// after an empty confirm has held it open.
											try {
												Field field = dialog.getClass().getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												field.set(dialog, true); // true使对话框可以自动关闭，而false使对话框不能自动关闭。
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							String content=nickNameInput.getText().toString();
							// For blank or whitespace-only input, a toast is shown and the flag is
							// set to false, so the button's automatic dismiss is skipped and the
							// user can type again.
							if(content==null||"".equals(content.trim())){
								showToast("请输入正确的昵称");
								try {
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField(
													"mShowing");
									field.setAccessible(true);
									field.set(dialog, false); // true使对话框可以自动关闭，而false使对话框不能自动关闭。
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								try {
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField(
													"mShowing");
									field.setAccessible(true);
									field.set(dialog, true); // true使对话框可以自动关闭，而false使对话框不能自动关闭。
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The text is sent as typed; trim() is used only for the emptiness
								// check.
								setNick_name(content);
							}
						}
					});
			builder.show();
			break;
		case R.id.persion_act_change_pwd://修改密码
			startActivity(new Intent(PersionInfoActivity.this,ModifyMActivity.class));
			image_pwd.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * 设置昵称
	 * @param nick_name
	 */
	private void setNick_name(final String nick_name) {
		// The loading indicator stays up until a callback dismisses it. Code 0 updates the
		// app-wide nickname and the label and marks the result as saved; any other code shows the
		// server's message. A null reply only dismisses the indicator.
		showLoading();
		Map<String, String> params=new HashMap<String, String>();
		params.put("nick_name", nick_name);
		asyncHttp.get(URLS.SET_NICK_NAME,new HeadBean(), params, new ParserObjcet(),new AsyncHttpResponseClazz() {

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(List<String> cookies, Object data) {
				HeadBean bean=(HeadBean) data;
				if (data!=null) {
					if (bean.getCode()==0) {
						MyApplication.setNick_name(nick_name);
						tvName.setText(nick_name);
						result_save_code = true;
					}else {
						showToast(bean.getMsg());
					}
				}
				dismissLoading();
			}

			@Override
			public void onFailer(List<String> cookies, String errorMsg) {
				showToast(errorMsg);
				dismissLoading();
			}
		});
	}

	private void initUserData() {
		// 设置昵称
		String nickName = MyApplication.getNick_name();
		if (!TextUtils.isEmpty(nickName)) {
			tvName.setText(nickName);
		}
		// 设置手机号
		String phoneNumber = MyApplication.getPhone();
		if (!TextUtils.isEmpty(phoneNumber)) {
			tvModil.setText(phoneNumber);
		}

		// 设置头像
		boolean isNext = true;
		String image_local_path = MyApplication.getHeadLocalPath();
		if (!TextUtils.isEmpty(image_local_path)) {
			File file = new File(image_local_path);
			if (file.exists()) {
				// A file that cannot be decoded, or whose rounding returns null, falls through to
				// the URL step.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					ImageLoad imageLoader = new ImageLoad();
					bitmap = imageLoader.toRoundCorner(bitmap,
							ImageLoad.ANGLE.HALF);
					if (bitmap != null) {
						isNext = false;
						imageHead.setImageBitmap(bitmap);
					}
				}
			}
		}
		// 本地图片不存在
		if (isNext) {
			String image_url = MyApplication.getheader_img();
			if (!TextUtils.isEmpty(image_url)) {
				isNext = false;
				ImageLoad loader = new ImageLoad();
				loader.loadImage(context, imageHead, image_url, true);
			}
		}
		// 本地图片未取到
		if (isNext) {
			// Reached only when there is no usable local file and no stored URL.
			getImageFromNet();
		}
	}
	/**
	 * 获取头像
	 */
	private void getImageFromNet() {
		// On success the avatar is loaded into imageHead and its URL is stored in MyApplication,
		// so the next initUserData takes the URL branch and does not call the server. A failure
		// only shows a toast.
		asyncHttp.get(URLS.AVARTAR_DONLOAD, new DownloadAvatarBean(), null, new ParserObjcet(),
				new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						if (data != null) {
							DownloadAvatarBean avatarBean = (DownloadAvatarBean) data;
							ImageLoad loader = new ImageLoad();
							loader.loadImage(PersionInfoActivity.this, imageHead, avatarBean.getHeader_img(), true);
							MyApplication.setheader_img(avatarBean.getHeader_img());
						}
					}

					@Override
					public void onFailer(List<String> cookies, String errorMsg) {
						showToast(errorMsg);
					}
				});
	}
	/**
	 * 向服务器上传头像
	 */
	private void setImagetoNet(File file){
		Map<String, String> params=new HashMap<String, String>();
		// Sends the file as the form part "header_img". Both callbacks only print, so the avatar
		// already shown and stored locally stays in place whether or not the upload succeeds.
		asyncHttp.get(URLS.AVATAR_UPLOAD, params, new FormFile(file,"header_img"), new AsyncHttpResponseStr() {

			@Override
			public void onSuccess(List<String> cookies, String responseStr) {
				System.out.print("persionInfoActivity===responseStr========="+responseStr);
			}
			@Override
			public void onError(List<String> cookies, String errorMsg) {
				System.out.print("persionInfoActivity===errorMsg========="+errorMsg);

			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		// Album results are cropped whenever data is non-null. Camera results need RESULT_OK
		// because the photo is in cameraFile, not in data.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			//相册
			if (data != null) {
				uri = data.getData();
				startPhotoZoom(uri);
			}

		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {
			//相机
			startPhotoZoom(Uri.fromFile(cameraFile));
		} else if (requestCode == PHOTORESOULT) {
			// 处理结果
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The bitmap arrives in the "data" extra because startPhotoZoom asks for
					// return-data.
					Bitmap photo = (Bitmap) extras.get("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.PNG, 75, stream);
					ImageLoad imageLoader = new ImageLoad();
					photo = imageLoader.toRoundCorner(photo,
							ImageLoad.ANGLE.HALF);
					try {
						// Saving comes first. If savaBitmap throws IOException, the view update,
						// the saved flag, the local path and the upload are all skipped.
						ImageCacheUtil.savaBitmap(CAMERA_FILE_NAME, photo);
						imageHead.setImageBitmap(photo);
						String uploadPath=ImageCacheUtil.getImgPath(CAMERA_FILE_NAME);
						// Only a non-empty cached path marks the result saved, records the local
						// avatar path and starts the upload.
						if (!TextUtils.isEmpty(uploadPath)) {
							result_save_code = true;
							MyApplication.setHeadLocalPath(uploadPath);
							uploadFile=new File(uploadPath);
							setImagetoNet(uploadFile);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Asks the crop activity for a square (1:1) crop scaled to 64×64 pixels. For example, a
	 * 480×480 selection comes back as a 64×64 bitmap in the result extras, which the PHOTORESOULT
	 * branch then reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	//访问相册
	private void getImageFromAlbum() {
		// ACTION_GET_CONTENT with CATEGORY_OPENABLE and an image type lets any picker that can
		// return an openable image handle the request; the chosen URI comes back in
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				REQUEST_CODE_PICK_IMAGE);
	}

	//访问相机
	private void getImageFromCamera(){
		String state = Environment.getExternalStorageState();

		// Capture starts only when external storage reports MEDIA_MOUNTED; otherwise the user is
		// asked to insert an SD card.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visible period of this screen.
		MobclickAgent.onPageStart("PersionInfoActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersionInfoActivity"); //统计页面
		MobclickAgent.onPause(this);
	}
	@Override
	public void finish() {
		// With nothing saved, no result is set, so the caller gets Android's default
		// RESULT_CANCELED.
		if (result_save_code) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
