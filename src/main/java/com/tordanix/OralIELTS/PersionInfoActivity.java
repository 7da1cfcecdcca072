/*
 * Shows the signed-in user's profile (nickname, phone and avatar) and lets the user change the
 * nickname, open the password screen or replace the avatar. Profile values come from
 * MyApplication's static getters. The avatar is taken from a local file first, then from a stored
 * URL, and only then from a server request. A new avatar goes from the source dialog to the album
 * or camera, then to the system crop activity at 64x64, and the rounded result is saved, shown,
 * recorded as the local path and uploaded. Nickname edits update MyApplication and the label only
 * when the server replies with code 0.
 */
package com.tordanix.OralIELTS;

import com.tordanix.OralIELTS.activity.ModifyMActivity;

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
import com.umeng.analytics.MobclickAgent;

import com.tordanix.OralIELTS.entity.DownloadAvatarBean;
import com.tordanix.OralIELTS.entity.HeadBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.URLS;
import com.tordanix.OralIELTS.util.img.ImageCacheUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseClazz;
import com.tordanix.OralIELTS.util.net.AsyncHttpResponseStr;
import com.tordanix.OralIELTS.util.net.FormFile;
import com.tordanix.OralIELTS.util.net.parse.ParserObjcet;

public class PersionInfoActivity extends BaseActivity implements View.OnClickListener{
	
    public static final int CONSULT_DOC_CAMERA = 1001;
    public static final int CONSULT_DOC_PICTURE = 1000;
    /**
     * Request codes that onActivityResult uses to tell an album pick, a camera capture and a crop
     * result apart.
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 1;
    private final static int REQUEST_CODE_CAPTURE_CAMEIA = 2;
    private static final int PHOTORESOULT = 3;
    private final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Name of the camera output file under the image cache path, and also the name under which
     * ImageCacheUtil saves the cropped avatar.
     */
    private final static String CAMERA_FILE_NAME = "head.png";
    private File cameraFile;
    /**
     * Matches index 0 of the source dialog items, so item 0 opens the album and any other index
     * opens the camera.
     */
    private int SELECT_PICTURE = 0;
    private ImageView image_head,image_pwd,iv_nick_name;
    private RelativeLayout Phead;
    private RelativeLayout mimaLayout ;
    private TextView tvName,tvModil,tvPwd;
    private String nick_name;
    private RelativeLayout lay_nickname;
	
	private ImageView imageHead;    
	private Context context;
	private Bitmap bmp;
	private File uploadFile;
	private int cavas_width = 480, cavas_height = 480, cut_width, cut_height;
	
	private Matrix cut_matrix = new Matrix();
	
	private int startx = 0, starty = 0;
	private String imgName;
	private Uri outputFileUri;
	
	private Bitmap resultBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        /*存储*/        
		cameraFile = new File(FileUtil.IMAGE_CACHE_PATH, CAMERA_FILE_NAME);  
		// init must run first, because UpdatUI uses the views that init looks up.
		init();
		UpdatUI();
	}
	private void UpdatUI(){
		image_pwd.setVisibility(View.VISIBLE);
		image_head.setVisibility(View.VISIBLE);
		iv_nick_name.setVisibility(View.VISIBLE);
		initUserData();
	}

	

	//初始化视图	
	private void init() {
		
		// The layout is set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.mymsg_fragment);
		imageHead = (ImageView)findViewById(R.id.Mymsgfragment_image_head);
		image_head = (ImageView)findViewById(R.id.Mymsgfragment_image_back);	
		image_pwd = (ImageView)findViewById(R.id.Mymsgfragment_image_mima);
		iv_nick_name = (ImageView) findViewById(R.id.Mymsgfragment_image_nicheng);
		tvName = (TextView)findViewById(R.id.Mymsgfragment_tv_nicheng);
		tvModil = (TextView)findViewById(R.id.Mymsgfragment_tv_mobil);
		tvPwd = (TextView)findViewById(R.id.Mymsgfragment_tv_mima);
		RelativeLayout back = (RelativeLayout)findViewById(R.id.userInfo_back);
		Phead = (RelativeLayout)findViewById(R.id.persion_head);
		mimaLayout = (RelativeLayout)findViewById(R.id.persion_act_change_pwd);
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
			// Order matters: the index of each entry is compared with SELECT_PICTURE in the item
			// listener.
			final CharSequence[] items = { "相册", "相机" };
			AlertDialog dlg = new AlertDialog.Builder(PersionInfoActivity.this)
					.setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == SELECT_PICTURE) {
								getImageFromAlbum();
							} else {
								getImageFromCamera();
							}
						}
					}).create();
			dlg.show();
			break;
		case R.id.persion_lay_nickname:
              final EditText nickNameInput = new EditText(this);
              // Caps input at 10 characters whatever the script, which matches the hint's limit of
              // 10 Chinese characters.
              nickNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
              nickNameInput.setHint("昵称最多不超过10个汉字");
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              
              builder.setTitle("修改昵称").setIcon(android.R.drawable.ic_dialog_info).setView(nickNameInput).setNegativeButton("取消", 
                      new DialogInterface.OnClickListener() {                
            	   // Sets mShowing back to true so Cancel closes the dialog, even after an empty
            	   // entry has set it to false.
            	   @Override                
            	   public void onClick(DialogInterface dialog, int which) {                    
            		   try {                    
            			   Field field = dialog.getClass().getSuperclass()                            .getDeclaredField("mShowing");                    
            			   field.setAccessible(true);                    // 将mShowing变量设为true，对话框可以正常关闭
            			   field.set(dialog, true);                
            			   } catch (Exception e) {                    
            				   e.printStackTrace();                
            			   }                
            	   }            
               
               });
              // With mShowing false, the dismissal that follows the button click treats the dialog
              // as not showing, so it stays open for another try; true lets it close.
              builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {                
        	      public void onClick(DialogInterface dialog, int which) {                                    
        	    	  String content = nickNameInput.getText().toString();                                    
        	    	  // Empty or whitespace-only input shows a toast and keeps the dialog open;
        	    	  // for example, "  " is rejected.
        	    	  if (content == null || "".equals(content.trim())) {                        
        	    		  showToast("请输入正确的昵称");                                        
        	    		  try {                            
        	    			  Field field = dialog.getClass()                                    .getSuperclass().getDeclaredField("mShowing");                            
        	    			  field.setAccessible(true);                            
        	    			  field.set(dialog, false);                        
        	    			  } catch (Exception e) {                            
        	    				  e.printStackTrace();                        
        	    			   }                    
        	    	   } else {                        
        	    		   try {                            
        	    			   Field field = dialog.getClass()                                    .getSuperclass().getDeclaredField("mShowing");                            
        	    			   field.setAccessible(true);                            
        	    			   field.set(dialog, true);                        
        	    			   } catch (Exception e) {                            
        	    				   e.printStackTrace();                        
        	    				}
        	    			  // The untrimmed text is sent, so surrounding spaces reach the
        	    			  // server.
        	    			  setNick_name(content);
        	    		}                }                
              });                
              builder.show();
			break;
		case R.id.persion_act_change_pwd:
			startActivity(new Intent(PersionInfoActivity.this, ModifyMActivity.class));
			image_pwd.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Shows the loading indicator, sends nick_name as a GET parameter and parses the reply into a
	 * HeadBean. Loading is dismissed on success, on a non-zero code and on failure alike, so the
	 * indicator cannot stay up.
	 */
	public void setNick_name(final String nick_name){
		showLoading();
		Map<String,String> params = new HashMap<String,String>();
		params.put("nick_name", nick_name);
		asyncHttp.get(URLS.SET_NICK_NAME, new HeadBean(), params, 
				new ParserObjcet(), new AsyncHttpResponseClazz() {

					@Override
					public void onSuccess(List<String> cookies, Object data) {
						HeadBean headBean = (HeadBean)data;
						// A null reply changes nothing and shows no message, but still reaches
						// dismissLoading.
						if(data != null){
							if(headBean.getCode() == 0){
								MyApplication.setNick_name(nick_name);
								tvName.setText(nick_name);
			        		}else{
			        			showToast(headBean.getMsg());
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

	
	
	// 初始化显示用户的资料
	private void initUserData() {
        // Empty values leave the layout's default text in place.
        String nickName = MyApplication.getNick_name();
        if(!TextUtils.isEmpty(nickName)){
        	tvName.setText(nickName);
        }
        String phoneNumber = MyApplication.getPhone();
        if(!TextUtils.isEmpty(phoneNumber)){
        	tvModil.setText(phoneNumber);
        }
        //显示图片
        boolean needAvatar = true;
        String image_local_path = MyApplication.getHeadLocalPath();
        if(!TextUtils.isEmpty(image_local_path)){
        	File file = new File(image_local_path);
        	if(file.exists()){
        		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        		if(bitmap != null){
        			// The bitmap is rounded before display; if rounding returns null the code
        			// falls through to the URL source.
        			bitmap = new ImageLoad().toRoundCorner(bitmap, ImageLoad.ANGLE.HALF);
        			if(bitmap != null){
        				imageHead.setImageBitmap(bitmap);
        				needAvatar = false;
        			}
        		}
        	}
        }
        if(needAvatar){//如果没有拿到图片就尝试从服务器拿
        	String image_url = MyApplication.getheader_img();
        	if(!TextUtils.isEmpty(image_url)){
        		// Cleared before loading, so a URL that fails to load does not also trigger the
        		// server request.
        		needAvatar = false;
        		new ImageLoad().loadImage(context, imageHead, image_url, true);
        	}
        }
        if(needAvatar){
        	getImageFromNet();
        }
	}
		/**
		 * 获取服务器返回的图片
		 */
		private void getImageFromNet(){
			 // Sends a GET with no parameters. On success the returned header_img URL is loaded
			 // into imageHead and stored in MyApplication, so later visits take the URL branch of
			 // initUserData instead of asking again. Failure only shows the error.
			 asyncHttp.get(URLS.AVARTAR_DONLOAD,new DownloadAvatarBean(),null, 
						new ParserObjcet(), 
						new AsyncHttpResponseClazz() {
							@Override
							public void onSuccess(List<String> cookies,
									Object data) {
								if(data != null){
									DownloadAvatarBean bean = (DownloadAvatarBean)data;
									new ImageLoad().loadImage(PersionInfoActivity.this, imageHead, bean.getHeader_img(), true);
									MyApplication.setheader_img(bean.getHeader_img());
								}
							}
							
							@Override
							public void onFailer(List<String> cookies,
									String errorMsg) {
								showToast(errorMsg);
							}
						});
		}
	/**
	 * 将图片提交到服务器
	 * @param file
	 * 
	 */
	public void setImagetoNet(File file){
		// Uploads the file as the form part "header_img" with no other parameters. The response is
		// only printed; the local path and the displayed image were already updated before this
		// call.
		Map<String,String> params = new HashMap<String,String>();
		
        asyncHttp.get(URLS.AVATAR_UPLOAD, params, 
        		new FormFile(file,"header_img"), new AsyncHttpResponseStr(){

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
	
	
	
	
	
	/**
	 * Three-step flow: an album or camera result starts the crop, and the crop result
	 * (PHOTORESOULT) is saved and uploaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is checked only for the camera; a cancelled picker normally returns null data,
		// which is skipped here.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {// 直接从相册获取
			if (data != null) {
				Uri uri = data.getData();		
				startPhotoZoom(uri);  
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {// 用户点击了从照相机获取
			// The camera writes to cameraFile through EXTRA_OUTPUT, so no intent data is read;
			// cropping starts only when a photo was taken.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(cameraFile)); 
			}
		} else if (requestCode == PHOTORESOULT) {// 取得裁剪后的图片
			if (data != null) {
				// Because the crop intent sets return-data, the cropped image arrives as a Bitmap
				// under the "data" extra rather than as a file.
				Bundle extras = data.getExtras();
			    if(extras != null){
				    Bitmap photo = (Bitmap) extras.get("data");  
				    ByteArrayOutputStream stream = new ByteArrayOutputStream();  
				    photo.compress(Bitmap.CompressFormat.PNG, 75, stream);  
				    // The rounded copy is what gets saved, shown and uploaded.
				    photo = new ImageLoad().toRoundCorner(photo, ImageLoad.ANGLE.HALF);
				  
					try {
						// If saving throws, the steps below are skipped: nothing is shown, stored
						// or uploaded.
						ImageCacheUtil.savaBitmap(CAMERA_FILE_NAME, photo);
						imageHead.setImageBitmap(photo);
						String uploadPath = ImageCacheUtil.getImgPath(CAMERA_FILE_NAME);
						// An empty path leaves the stored local path unchanged and skips the
						// upload.
						if(!TextUtils.isEmpty(uploadPath)){
							MyApplication.setHeadLocalPath(uploadPath);
							uploadFile = new File(uploadPath);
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
	 * Starts the system crop action at a 1:1 aspect ratio with 64x64 output, asking for the bitmap
	 * in the result extras. The result returns to onActivityResult under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//设置裁剪
		intent.putExtra("crop", "true");
		//aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, PHOTORESOULT);
	}

	private void getImageFromAlbum() {// 从相册中去获取
		// GET_CONTENT with CATEGORY_OPENABLE limits the choice to image content that can be opened
		// as a stream, and the chooser lets the user pick the app.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				REQUEST_CODE_PICK_IMAGE);
	}

	private void getImageFromCamera() {
		// Capture starts only when external storage is mounted; otherwise a toast asks the user to
		// insert an SD card.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			showToast("请确认已经插入SD卡");
		}
	}
	         
	@Override
	protected void onResume() {
		super.onResume();	
		// Page start and end are reported in matching pairs in onResume and onPause for the
		// analytics agent.
		MobclickAgent.onPageStart("PersionInfoActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersionInfoActivity");
		MobclickAgent.onPause(this);
	}

}
