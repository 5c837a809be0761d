/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday and sex. initWidget
 * fills the widgets from values stored in SharePreferenceUtil, and every tap goes through onClick,
 * which opens a dialog, opens another screen or calls changePersonalData. For the avatar,
 * HeadImageUtils opens the camera or gallery; onActivityResult passes codes 0 and 1 to
 * cutCorePhoto, and code 2 to uplaodHeader, which Base64-encodes the bitmap and uploads it.
 * Birthday, sex and avatar changes are saved to preferences and shown on screen only after the
 * server answers with success true. onResume reads the nickname again, so a name changed on
 * ChangeNicknameActivity appears on return.
 */
package com.elvirix.ticket.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.HeadImageUtils;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.common.view.CircleImageView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.dialog.ActionSheetDialog;
import com.elvirix.ticket.dialog.BirthDateDialog;
import com.elvirix.ticket.dialog.ExitSignDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalDataActivity extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in initWidget; used to load drawables and to build the action sheet.
	 */
	private Context context;
	private ActionSheetDialog actionSheetDialog;

	private CircleImageView headicon;
	private ImageView sex_man_icon, sex_women_icon, back_btn;
	private RelativeLayout headicon_rl, nickname_rl, birthday_rl, sex_man_rl,
			sex_women_rl;
	private TextView sex_man, sex_women, exit_sign_btn, nickname, birthday;
	/**
	 * Reused only to open ChangeNicknameActivity.
	 */
	private Intent intent = null;
	private SharePreferenceUtil sharePreferenceUtil = null;
	private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initWidget must run after setContentView, because findViewById needs the inflated
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		initWidget();
	}

	/**
	 * Binds views and then paints them from stored values. The "man selected" styling set first is
	 * the default, and the sex branch below replaces it. A stored sex other than "", "0", "1" or
	 * "2" matches no branch and keeps this default.
	 */
	public void initWidget() {
		context = this;
		sharePreferenceUtil = new SharePreferenceUtil(PersonalDataActivity.this);
		mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();

		back_btn = (ImageView) findViewById(R.id.back_btn);
		sex_man_icon = (ImageView) findViewById(R.id.sex_man_icon);
		sex_women_icon = (ImageView) findViewById(R.id.sex_women_icon);

		headicon_rl = (RelativeLayout) findViewById(R.id.headicon_rl);
		nickname_rl = (RelativeLayout) findViewById(R.id.nickname_rl);
		birthday_rl = (RelativeLayout) findViewById(R.id.birthday_rl);
		sex_man_rl = (RelativeLayout) findViewById(R.id.sex_man_rl);
		sex_women_rl = (RelativeLayout) findViewById(R.id.sex_women_rl);
		sex_man = (TextView) findViewById(R.id.sex_man);
		sex_women = (TextView) findViewById(R.id.sex_women);
		exit_sign_btn = (TextView) findViewById(R.id.exit_sign_btn);

		headicon = (CircleImageView) this.findViewById(R.id.headicon);
		nickname = (TextView) this.findViewById(R.id.nickname);
		birthday = (TextView) this.findViewById(R.id.birthday);

		sex_man_rl.setBackgroundResource(R.drawable.sex_man_select_bg);
		sex_women_rl.setBackgroundResource(R.drawable.sex_normal_bg);

		sex_man_icon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.sex_man_select_icon));
		sex_women_icon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.sex_women_normal_icon));
		sex_man.setTextColor(Color.parseColor("#ffffff"));
		sex_women.setTextColor(Color.parseColor("#9B9B9B"));

		// An empty stored URL skips the image load, so headicon keeps what the layout gives it.
		if (!sharePreferenceUtil.getAvatarUrl().equals("")) {
			ImageLoader.getInstance().displayImage(
					sharePreferenceUtil.getAvatarUrl(), headicon,
					ImageLoaderConfig.getInitConfigOptions(R.drawable.moren_touxiang));
		}

		// Both "" and "0-00-00" count as no birthday, and the grey prompt text is shown. onClick
		// compares the label with this exact prompt, so the two strings must stay identical.
		if (!sharePreferenceUtil.getBirthday().equals("")
				&& !sharePreferenceUtil.getBirthday().equals("0-00-00")) {
			birthday.setText(sharePreferenceUtil.getBirthday());
			birthday.setTextColor(Color.parseColor("#4A4A4A"));
		} else {
			birthday.setText("收获生日惊喜");
			birthday.setTextColor(Color.parseColor("#BCBCBC"));
		}

		// Sex codes are "1" for man and "2" for woman; "" and "0" mean unset, and both options are
		// then drawn unselected.
		if (!sharePreferenceUtil.getSex().equals("")
				&& !sharePreferenceUtil.getSex().equals("0")) {
			if (sharePreferenceUtil.getSex().equals("1")) {
				sex_man_rl.setBackgroundResource(R.drawable.sex_man_select_bg);
				sex_women_rl.setBackgroundResource(R.drawable.sex_normal_bg);
				sex_man_icon.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.sex_man_select_icon));
				sex_women_icon.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.sex_women_normal_icon));
				sex_man.setTextColor(Color.parseColor("#ffffff"));
				sex_women.setTextColor(Color.parseColor("#9B9B9B"));
			} else if (sharePreferenceUtil.getSex().equals("2")) {
				sex_man_rl.setBackgroundResource(R.drawable.sex_normal_bg);
				sex_women_rl
						.setBackgroundResource(R.drawable.sex_women_select_bg);
				sex_man_icon.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.sex_man_normal_icon));
				sex_women_icon.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.sex_women_select_icon));
				sex_man.setTextColor(Color.parseColor("#9B9B9B"));
				sex_women.setTextColor(Color.parseColor("#ffffff"));
			}
		} else {
			sex_man_rl.setBackgroundResource(R.drawable.sex_normal_bg);
			sex_women_rl.setBackgroundResource(R.drawable.sex_normal_bg);
			sex_man_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.sex_man_normal_icon));
			sex_women_icon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.sex_women_normal_icon));
			sex_man.setTextColor(Color.parseColor("#9B9B9B"));
			sex_women.setTextColor(Color.parseColor("#9B9B9B"));
		}

		// Every clickable row sends its taps to this activity's onClick, which dispatches on the
		// view id.
		back_btn.setOnClickListener(this);
		headicon_rl.setOnClickListener(this);
		nickname_rl.setOnClickListener(this);
		birthday_rl.setOnClickListener(this);
		sex_man_rl.setOnClickListener(this);
		sex_women_rl.setOnClickListener(this);
		exit_sign_btn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Case 0 (camera) needs RESULT_OK and a non-null HeadImageUtils.photoCamare. Case 1
		// (gallery) checks only that the returned Intent has a data URI. Case 2 needs only a
		// non-null Intent and passes it to uplaodHeader.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK
					&& HeadImageUtils.photoCamare != null) {
				HeadImageUtils.cutCorePhoto(PersonalDataActivity.this,
						HeadImageUtils.photoCamare);
				HeadImageUtils.photoCamare.getPath();
				System.out.println("");
			}
			break;
		case 1:
			if (data != null) {
				// 拿到图片的更改尺寸
				if (data.getData() != null) {
					HeadImageUtils.cutCorePhoto(PersonalDataActivity.this,
							data.getData());
				}
			}
			break;
		case 2:
			if (data != null) {
				uplaodHeader(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 调用library读取图片旋转角度
	public static int readPictureDegree(String path) {
		// Converts the EXIF orientation tag into clockwise degrees, for example
		// ORIENTATION_ROTATE_90 gives 90. Normal, missing or mirrored orientations return 0, and
		// so does a file that throws IOException.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/** 出生日期 **/
	public void getDate(String date_str) {
		// 获取屏幕的宽、高
		DisplayMetrics dm = new DisplayMetrics();
		// The screen size is passed to BirthDateDialog along with the starting date.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		String curDate;
		// 获取当前的日期参数
		curDate = date_str;
		// Only the first three slots are used. For example, "1985-08-08" gives year 1985, month 8,
		// day 8.
		int[] date = getYMDArray(curDate, "-");

		BirthDateDialog birthDiolog = new BirthDateDialog(
				PersonalDataActivity.this, new BirthDateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day) {
						// The new value is built from the dialog's strings as they are. It is sent
						// only when it differs from the stored text, which avoids a redundant
						// request.
						String birthday_tx = year + "-" + month + "-" + day;
						if (!sharePreferenceUtil.getBirthday().equals(
								birthday_tx)) {
							changePersonalData(birthday_tx, "");
						}
					}
				}, date[0], date[1], date[2], width, height, "选择出生日期");
		Window window = birthDiolog.getWindow();
		// Gravity.BOTTOM places the dialog at the bottom of the screen, and dialogstyle supplies
		// its animation.
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}

	/**
	 * 返回一个装载了时间int值的数组 datetime:必选 ,时间。 splite:必选 , 由splite分割
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		// The result always has five slots, zero-filled, so a null or empty input returns all
		// zeros.
		int[] date = new int[5];

		if (datetime != null && datetime.length() > 0) {
			// String.split treats splite as a regex. Each piece is parsed with Integer.valueOf, so
			// a non-numeric piece throws NumberFormatException. More than five pieces run past the
			// array.
			String[] strdate = datetime.split(splite);

			int i = 0;
			for (String str : strdate) {
				date[i] = Integer.valueOf(str);
				i++;
			}
			return date;
		} else
			return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.headicon_rl:
			// A new action sheet is built on each tap. Its two items start the camera or gallery
			// flow, whose results come back through onActivityResult.
			actionSheetDialog = new ActionSheetDialog(context);
			actionSheetDialog.builder().setCancelable(true)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							HeadImageUtils
									.getFromCamara(PersonalDataActivity.this);
						}
					})
					.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									HeadImageUtils
											.getFromLocation(PersonalDataActivity.this);
								}
							}).show();
			break;
		case R.id.nickname_rl:
			intent = new Intent(PersonalDataActivity.this,
					ChangeNicknameActivity.class);
			startActivity(intent);
			// A left-slide transition is played when opening the nickname screen.
			PersonalDataActivity.this.overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.birthday_rl:
			// When the label still shows the prompt, the picker starts at 1985-08-08; otherwise it
			// starts at the date shown.
			if (birthday.getText().toString().equals("收获生日惊喜")) {
				getDate("1985-08-08");
			} else {
				getDate(birthday.getText().toString());
			}
			break;
		case R.id.sex_man_rl:
			// Tapping the option that is already selected sends nothing. The same check is used
			// for "2" below.
			if (!sharePreferenceUtil.getSex().equals("1")) {
				changePersonalData("", "1");
			}
			break;
		case R.id.sex_women_rl:
			if (!sharePreferenceUtil.getSex().equals("2")) {
				changePersonalData("", "2");
			}
			break;
		case R.id.exit_sign_btn:
			// The dialog receives this activity and the confirm and cancel labels. It is not
			// closed by tapping outside.
			final ExitSignDialog dialog = new ExitSignDialog(
					PersonalDataActivity.this, R.style.mystyle,
					R.layout.exitsigndialog, "您确定退出登录吗？",
					PersonalDataActivity.this, "确定", "取消");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The nickname is read on every resume so an edit made on ChangeNicknameActivity shows up.
		// StatService.onResume is paired with StatService.onPause in onPause.
		nickname.setText(sharePreferenceUtil.getName());
		nickname.setText(sharePreferenceUtil.getName());
		nickname.setText(sharePreferenceUtil.getName());
		super.onResume();
		StatService.onResume(this);
	}

	private void changePersonalData(final String birthday_str,
			final String sex_str) {
		// Only one field is sent, and birthday takes precedence if both are non-empty. Every
		// caller passes exactly one non-empty argument; if both were empty, the PUT would go out
		// with an empty map.
		Map<String, Object> map = new HashMap<>();

		if (!birthday_str.equals("")) {
			map.put("birthday", birthday_str);
		} else if (!sex_str.equals("")) {
			map.put("sex", sex_str);
		}
		// The change is sent as a PUT to BASE_URL plus "me/info". The stored value and the widgets
		// change only when the response has success true; otherwise the server's message is shown
		// as a toast.
		mAsyncHttpHelper.put(PersonalDataActivity.this, GlobalConfig.BASE_URL
				+ "me/info", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.optBoolean("success")) {
						if (!birthday_str.equals("")) {
							// The birthday is stored first and the label is read back from
							// preferences, so the screen shows exactly what was saved.
							sharePreferenceUtil.setBirthday(birthday_str);
							birthday.setText(sharePreferenceUtil.getBirthday());
							birthday.setTextColor(Color.parseColor("#4A4A4A"));
						} else if (!sex_str.equals("")) {
							if (sex_str.equals("1")) {// 男
								sex_man_rl
										.setBackgroundResource(R.drawable.sex_man_select_bg);
								sex_women_rl
										.setBackgroundResource(R.drawable.sex_normal_bg);
								sex_man_icon.setImageDrawable(context
										.getResources().getDrawable(
												R.drawable.sex_man_select_icon));
								sex_women_icon
										.setImageDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.sex_women_normal_icon));
								sex_man.setTextColor(Color.parseColor("#ffffff"));
								sex_women.setTextColor(Color
										.parseColor("#9B9B9B"));
							} else if (sex_str.equals("2")) {// 女
								sex_man_rl
										.setBackgroundResource(R.drawable.sex_normal_bg);
								sex_women_rl
										.setBackgroundResource(R.drawable.sex_women_select_bg);
								sex_man_icon.setImageDrawable(context
										.getResources().getDrawable(
												R.drawable.sex_man_normal_icon));
								sex_women_icon
										.setImageDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.sex_women_select_icon));
								sex_man.setTextColor(Color
										.parseColor("#9B9B9B"));
								sex_women.setTextColor(Color
										.parseColor("#ffffff"));
							}
							// The stored sex is updated after the widgets are restyled. Later taps
							// compare against this value to skip repeat requests.
							sharePreferenceUtil.setSex(sex_str);
						}
					} else {
						Toast.makeText(PersonalDataActivity.this,
								response.optString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception while handling a successful response produces the same "网络异常"
					// toast as a failed request.
					e.printStackTrace();
					Toast.makeText(PersonalDataActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(PersonalDataActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON error overload passes errorResponse through String.valueOf, so null
				// becomes "null". It then delegates to the string overload, so both failure paths
				// show one toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	private void uplaodHeader(Intent data) {
		// Without extras or a Bitmap under "data", the method returns with no message and no
		// request.
		Bundle extras = data.getExtras();
		if (extras != null) {
			final Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
			// breaks into the encoded text, which is held in the variable path despite being image
			// data.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			String path = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);

			// The Base64 text is uploaded to BASE_URL plus "me/avatar".
			mAsyncHttpHelper.uploadImage(PersonalDataActivity.this,
					GlobalConfig.BASE_URL + "me/avatar", path,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								if (response.optBoolean("success")) {
									Toast.makeText(PersonalDataActivity.this,
											"头像上传成功！", Toast.LENGTH_SHORT)
											.show();
									// If the response has no "data" object, json is null and the
									// call below throws. The catch then shows "网络异常" after the
									// success toast.
									JSONObject json = response
											.optJSONObject("data");
									sharePreferenceUtil.setAvatarUrl(json
											.optString("avatarUrl"));
									// The new URL is stored for later launches, but the local
									// bitmap is shown right away instead of loading the URL.
									headicon.setImageBitmap(photo);
								} else {
									Toast.makeText(PersonalDataActivity.this,
											response.optString("message"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(PersonalDataActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(PersonalDataActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
					});
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume, so the statistics library sees each visit
		// begin and end.
		StatService.onPause(this);
	}
}
