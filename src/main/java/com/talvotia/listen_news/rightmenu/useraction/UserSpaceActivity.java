package com.talvotia.listen_news.rightmenu.useraction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.interviewtool.act.ProgressAct;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.net.HttpFileUtils;
import com.talvotia.listen_news.rightmenu.net.HttpUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsFileUtils;
import com.talvotia.listen_news.rightmenu.net.HttpsUtils;
import com.talvotia.listen_news.rightmenu.net.NetUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.ChoosePhotoAndZoomUtil;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import com.talvotia.listen_news.rightmenu.useraction.utils.GetAuthcodeTaskParser;
import com.talvotia.listen_news.rightmenu.useraction.utils.GetUserInfoTaskParser;
import com.talvotia.listen_news.rightmenu.useraction.utils.PicUtil;
import com.talvotia.listen_news.rightmenu.useraction.utils.RefreshScoreTaskParser;
import com.talvotia.listen_news.rightmenu.useraction.utils.UploadIconOrUpdataNicknameTaskParser;
import com.talvotia.listen_news.rightmenu.useraction.utils.UserSpaceBaoLiao;
import com.talvotia.listen_news.rightmenu.useraction.utils.UserSpaceDraftBox;
import com.talvotia.listen_news.rightmenu.useraction.utils.UserSpaceRadioManager;
import com.talvotia.listen_news.rightmenu.useraction.utils.UserSpaceResetPw;
import com.talvotia.listen_news.rightmenu.useraction.utils.UserSpaceUpdataUserInfo;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsConstants;
import com.talvotia.listen_news.utils.NewsUrls;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single onClick serves every clickable view registered in onCreate and dispatches on the view
 * id.
 */
public class UserSpaceActivity extends Activity implements View.OnClickListener {

  private ImageButton userspace_back;
  private ImageView head_img, level_img, add_radio, upload_list;
  private TextView username_tx, score_tx, tv1, tv2, tv3, tv4, tv5, tv6, tv7,
      tv8, tv9, tv10, user_tv1, user_tv2, user_tv3;
  private EditText usernick_tx;

  /**
   * hideOrFinish treats the draft box as open when this layout has children, not by its
   * visibility, so the draft box content must be added here for back to close it.
   */
  public FrameLayout draftboxLayout;
  public LinearLayout user_space_menu;

  // 昵称校验规则
  private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
  /**
   * Compiled once and used only by hideOrFinish with matches(), so the whole nickname must fit one
   * alternative; for example "abc" fits the first alternative of three or more letters, digits or
   * characters in the range u2e80 to u9fff, while "ab" fits none and gets the error toast. The
   * length limit of 8 is checked separately after the match, so "abcdefghi" matches here but is
   * still rejected.
   */
  private Pattern pattern = Pattern.compile(reg);
  public Button user_logout_btn;
  private TextView draft_box, userspace_reset_password, userspace_add_userinfo,
      userspace_baoliao, userspace_radio_manager;

  public ChoosePhotoAndZoomUtil choosePhotoAndZoomUtil;
  public UserSpaceDraftBox draftbox;
  public UserSpaceResetPw userSpaceResetPw;
  public UserSpaceUpdataUserInfo userSpaceUpdataUserInfo;
  public UserSpaceBaoLiao userSpaceBaoLiao;
  public UserSpaceRadioManager userSpaceRadioManager;

  private FrameLayout userspace_ft;
  private RelativeLayout userspace_rl;
  private String radioListTitle = "";
  /**
   * Set by checkresource when the screen was opened straight onto the radio manager; hideOrFinish
   * then skips closing that panel, so back leaves the activity instead of showing the menu.
   */
  private boolean toRadioManager = false;

  /**
   * Becomes true only at the end of RefreshScoreTask.onPostExecute; the delayed checkInfo message
   * closes the screen if it is still false after 60 seconds.
   */
  private boolean getAllInfo = false;
  private final int checkInfo = 99;
  /**
   * Created as a field during construction on the main thread, so handleMessage runs on the UI
   * thread and may touch views. Messages built with new Message() have what equal to 0, so they
   * take the bitmap branch, and their obj must be a Bitmap.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == checkInfo) {
        if (!getAllInfo) {
          finish();
          Toast.makeText(UserSpaceActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
        }
      } else {
        // Rounds the corners with a radius of 8 before display; the head image threads in onCreate
        // and after an upload both deliver here.
        Bitmap bit = PicUtil.getRoundedCornerBitmap((Bitmap) msg.obj, 8.0f);
        head_img.setImageBitmap(bit);
      }
    }

  };

  /**
   * Shared by LogoutTask, RefreshScoreTask and GetUserInfoTask: each onPreExecute assigns a new
   * dialog here, and their onPostExecute dismisses whatever dialog the field holds at that moment.
   */
  public ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When extras exist but lack "radioListTitle", Bundle.getString returns null, and that null is
    // what reaches UserSpaceRadioManager; the fixed title is used only when there are no extras at
    // all.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      radioListTitle = bundle.getString("radioListTitle");
    } else {
      radioListTitle = "大家在听";
    }

    setContentView(R.layout.userspace_activity_layout);
    // Pan mode shifts the window so that the focused field, such as the nickname, stays visible
    // instead of the layout being resized.
    this.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    userspace_ft = (FrameLayout) findViewById(R.id.userspace_ft);
    userspace_rl = (RelativeLayout) findViewById(R.id.userspace_rl);
    head_img = (ImageView) findViewById(R.id.userspace_userheadimg_imgview);
    level_img = (ImageView) findViewById(R.id.userspace_levle_imgview);
    username_tx = (TextView) findViewById(R.id.userspace_username_tx);
    usernick_tx = (EditText) findViewById(R.id.userspace_nickname_tx);
    score_tx = (TextView) findViewById(R.id.userspace_score_tx);
    user_tv1 = (TextView) findViewById(R.id.user_tv1);
    user_tv2 = (TextView) findViewById(R.id.user_tv2);
    user_tv3 = (TextView) findViewById(R.id.user_tv3);
    tv1 = (TextView) findViewById(R.id.userspace_reset_password_tv1);
    tv2 = (TextView) findViewById(R.id.userspace_reset_password_tv2);
    tv3 = (TextView) findViewById(R.id.userspace_reset_password_tv3);
    tv4 = (TextView) findViewById(R.id.userspace_reset_password_tv4);
    tv5 = (TextView) findViewById(R.id.userspace_reset_password_tv5);
    tv6 = (TextView) findViewById(R.id.userspace_reset_password_tv6);
    tv7 = (TextView) findViewById(R.id.userspace_reset_password_tv7);
    tv8 = (TextView) findViewById(R.id.userspace_reset_password_tv8);
    tv9 = (TextView) findViewById(R.id.userspace_reset_password_tv9);
    tv10 = (TextView) findViewById(R.id.userspace_reset_password_tv10);

    upload_list = (ImageView) findViewById(R.id.upload_list);
    userspace_back = (ImageButton) findViewById(R.id.userspace_activity_back);
    user_space_menu = (LinearLayout) findViewById(R.id.user_space_menu);
    user_logout_btn = (Button) findViewById(R.id.user_logout_btn);
    draftboxLayout = (FrameLayout) findViewById(R.id.userspace_content_frame);
    draft_box = (TextView) findViewById(R.id.draft_box);
    userspace_reset_password = (TextView) findViewById(R.id.userspace_reset_password);
    userspace_add_userinfo = (TextView) findViewById(R.id.userspace_add_userinfo);
    userspace_baoliao = (TextView) findViewById(R.id.userspace_baoliao);
    userspace_radio_manager = (TextView) findViewById(R.id.userspace_radio_manager);

    upload_list.setOnClickListener(this);
    userspace_back.setOnClickListener(this);
    draft_box.setOnClickListener(this);
    userspace_reset_password.setOnClickListener(this);
    userspace_add_userinfo.setOnClickListener(this);
    userspace_baoliao.setOnClickListener(this);
    userspace_radio_manager.setOnClickListener(this);
    user_logout_btn.setOnClickListener(this);
    head_img.setOnClickListener(this);

    // The helpers are built with this activity before any click can arrive, because onClick,
    // hideOrFinish and the lifecycle methods dereference their panel fields. The draft box is
    // constructed here, but its content is filled only when its menu entry is clicked.
    userSpaceResetPw = new UserSpaceResetPw(this);
    userSpaceResetPw.initial();
    userSpaceUpdataUserInfo = new UserSpaceUpdataUserInfo(this);
    userSpaceUpdataUserInfo.initial();
    userSpaceBaoLiao = new UserSpaceBaoLiao(this);
    userSpaceBaoLiao.initial();
    userSpaceRadioManager = new UserSpaceRadioManager(this, radioListTitle);
    userSpaceRadioManager.initial();
    draftbox = new UserSpaceDraftBox(this);

    // 个人头像bitmap显示
    if (MyApp.mUserInfo != null) {
      if (MyApp.mUserInfo.getHead_img() != null
          && !MyApp.mUserInfo.getHead_img().equals("")) {
        // The 60-second timeout is posted only from this thread, so when there is no user info or
        // no head image URL, no timeout check runs at all.
        new Thread() {
          @Override
          public void run() {
            // 60秒后仍未取得用户信息则关闭界面
            handler.sendEmptyMessageDelayed(checkInfo, 60000);
            // The network fetch stays off the UI thread, and only a non-null bitmap is handed to
            // the handler.
            Bitmap bit = HttpFileUtils
                .getHttpBitmap(MyApp.mUserInfo.getHead_img());
            if (bit != null) {
              Message msg = new Message();
              msg.obj = bit;
              handler.sendMessage(msg);
            } else {
              NewsConstants.showLog("bit == null");
            }
          }
        }.start();
      }
    }
    choosePhotoAndZoomUtil = new ChoosePhotoAndZoomUtil(this);

    if (MyApp.mUserInfo != null) {
      // Runs only with user info present, because doInBackground reads the token and id from
      // MyApp.mUserInfo without a null check; its onPostExecute is the sole caller of initial().
      new RefreshScoreTask().execute();
    }

    // nickname界面回车键处理
    usernick_tx
        .setOnEditorActionListener(new TextView.OnEditorActionListener() {

          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action validates the nickname, which must be 1 to 8 characters, with
            // no pattern check, unlike hideOrFinish. For a third-party login it returns at once,
            // before the keyboard is hidden. Any other action just hides the keyboard, and
            // returning true consumes the event either way.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              if (AppSettings.IS_THRID_LOGIN) {
                return true;
              }
              if (usernick_tx.getText().toString().length() > 8) {
                Toast.makeText(UserSpaceActivity.this, "昵称长度不得大于8个字符！",
                    Toast.LENGTH_SHORT).show();
              } else if (usernick_tx.getText().toString().equals("")) {
                Toast.makeText(UserSpaceActivity.this, "昵称不能为空！",
                    Toast.LENGTH_SHORT).show();
              } else {
                new UploadIconOrUpdataNicknameTask().execute();
              }
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
              imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
            }
            return true;
          }
        });

    switchNightmode();
    // Must run after userSpaceRadioManager is built, since it may make that helper's panel
    // visible.
    checkresource();
  }

  /**
   * When the launching intent carries "to" equal to "RadioManager", the radio manager panel is
   * shown in place of the menu and logout button, and toRadioManager is recorded for hideOrFinish.
   */
  private void checkresource() {
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      if (bundle.getString("to") != null
          && bundle.getString("to").equals("RadioManager")) {
        userSpaceRadioManager.userspace_radio_manager_linear
            .setVisibility(View.VISIBLE);
        user_space_menu.setVisibility(View.GONE);
        user_logout_btn.setVisibility(View.GONE);
        toRadioManager = true;
      }
    }
  }

  /**
   * Fills the header views from MyApp.mUserInfo, which must not be null. A nickname stored as the
   * string "null" is treated as missing and shows the default text. The level must be a decimal
   * integer string, since Integer.valueOf throws otherwise: "3" shows user_level_3, while values
   * with no case, such as 0 or 8, leave the level image as it was.
   */
  private void initial() {
    username_tx.setText("用户名:  " + MyApp.mUserInfo.getEastDayAccount());
    if (MyApp.mUserInfo.getNickname() != null
        && !MyApp.mUserInfo.getNickname().equals("null")) {
      usernick_tx.setText(MyApp.mUserInfo.getNickname());
    } else {
      usernick_tx.setText("游客");
    }
    score_tx.setText(MyApp.mUserInfo.getUserscore());
    if (MyApp.mUserInfo.getUserlevel() != null
        && !MyApp.mUserInfo.getUserlevel().equals("null")) {
      switch (Integer.valueOf(MyApp.mUserInfo.getUserlevel())) {
      case -1:
        level_img.setImageResource(R.drawable.user_level_low1);
        break;
      case -2:
        level_img.setImageResource(R.drawable.user_level_low2);
        break;
      case 1:
        level_img.setImageResource(R.drawable.user_level_1);
        break;
      case 2:
        level_img.setImageResource(R.drawable.user_level_2);
        break;
      case 3:
        level_img.setImageResource(R.drawable.user_level_3);
        break;
      case 4:
        level_img.setImageResource(R.drawable.user_level_4);
        break;
      case 5:
        level_img.setImageResource(R.drawable.user_level_5);
        break;
      case 6:
        level_img.setImageResource(R.drawable.user_level_6);
        break;
      case 7:
        level_img.setImageResource(R.drawable.user_level_7);
        break;
      }

    }
    // Checked after the switch, so for this user id the level 7 image replaces whatever the level
    // produced.
    if (MyApp.mUserInfo.getUserid().equals("11")) {
      level_img.setImageResource(R.drawable.user_level_7);
    }
  }

  /**
   * Every branch except upload_list hides the soft keyboard. Branches that need the server first
   * check NetUtils.isNetworkAvailable and only show a toast when it is offline. Opening a panel
   * hides the menu and the logout button, and hideOrFinish restores them.
   */
  @Override
  public void onClick(View view) {
    InputMethodManager imm;
    switch (view.getId()) {
    case R.id.userspace_activity_back:
      imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // Activity判断输入法是否在显示状态。是，就让他关闭
        imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
      }
      hideOrFinish();
      break;

    // The upload_list icon is made visible only while the tip-off panel is open, and hideOrFinish
    // hides it again.
    case R.id.upload_list:
      Intent intent = new Intent(UserSpaceActivity.this, ProgressAct.class);
      startActivity(intent);

      break;
    // The chosen image comes back through onActivityResult, which crops it, saves it and uploads
    // it.
    case R.id.userspace_userheadimg_imgview:
      // 判断网络是否连接
      if (!NetUtils.isNetworkAvailable(this)) {
        Toast.makeText(this, "无网络请连接网络！", Toast.LENGTH_SHORT).show();
      } else {
        choosePhotoAndZoomUtil.choosePhotoInAlbum();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Activity判断输入法是否在显示状态。是，就让他关闭
          imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
        }
      }
      break;
    // Unlike the other panels, the draft box opens without a network check.
    case R.id.draft_box:
      user_space_menu.setVisibility(View.GONE);
      user_logout_btn.setVisibility(View.GONE);
      draftboxLayout.setVisibility(View.VISIBLE);
      draftbox.initail();
      imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // Activity判断输入法是否在显示状态。是，就让他关闭
        imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
      }

      break;
    // The three password fields are cleared on every opening so input from an earlier visit does
    // not remain.
    case R.id.userspace_reset_password:
      if (!NetUtils.isNetworkAvailable(this)) {
        Toast.makeText(this, "无网络请连接网络！", Toast.LENGTH_SHORT).show();
      } else {
        userSpaceResetPw.userspace_resetpw_linear.setVisibility(View.VISIBLE);
        user_space_menu.setVisibility(View.GONE);
        user_logout_btn.setVisibility(View.GONE);
        userSpaceResetPw.userspace_pastpw_edit.setText("");
        userSpaceResetPw.userspace_newpw_edit.setText("");
        userSpaceResetPw.userspace_checknewpw_edit.setText("");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Activity判断输入法是否在显示状态。是，就让他关闭
          imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
        }
      }
      break;
    case R.id.userspace_add_userinfo:
      if (!NetUtils.isNetworkAvailable(this)) {
        Toast.makeText(this, "无网络请连接网络！", Toast.LENGTH_SHORT).show();
      } else {
        userSpaceUpdataUserInfo.userspace_updata_userinfo_linear
            .setVisibility(View.VISIBLE);
        user_space_menu.setVisibility(View.GONE);
        user_logout_btn.setVisibility(View.GONE);
        // The form becomes visible at once, and GetUserInfoTask fills its fields when the server
        // answers.
        new GetUserInfoTask().execute();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Activity判断输入法是否在显示状态。是，就让他关闭
          imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
        }
      }
      break;
    case R.id.userspace_radio_manager:
      if (!NetUtils.isNetworkAvailable(this)) {
        Toast.makeText(this, "无网络请连接网络！", Toast.LENGTH_SHORT).show();
      } else {
        userSpaceRadioManager.userspace_radio_manager_linear
            .setVisibility(View.VISIBLE);
        user_space_menu.setVisibility(View.GONE);
        user_logout_btn.setVisibility(View.GONE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Activity判断输入法是否在显示状态。是，就让他关闭
          imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
        }
      }
      break;
    case R.id.userspace_baoliao:
      if (!NetUtils.isNetworkAvailable(this)) {
        Toast.makeText(this, "无网络请连接网络！", Toast.LENGTH_SHORT).show();
      } else {
        userSpaceBaoLiao.userspace_baoliao_linear.setVisibility(View.VISIBLE);
        upload_list.setVisibility(View.VISIBLE);
        user_space_menu.setVisibility(View.GONE);
        user_logout_btn.setVisibility(View.GONE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Activity判断输入法是否在显示状态。是，就让他关闭
          imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
        }
      }
      break;
    case R.id.user_logout_btn:
      if (!NetUtils.isNetworkAvailable(this)) {
        Toast.makeText(this, "无网络请连接网络！", Toast.LENGTH_SHORT).show();
      } else {
        new LogoutTask().execute();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Activity判断输入法是否在显示状态。是，就让他关闭
          imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
        }
      }
      break;
    default:
      break;
    }

  }

  /**
   * Closes at most one panel per call, checking in this priority order: draft box, password reset,
   * user details, radio manager unless it was opened directly, then tip-off. Only when none is
   * open does it reach the final branch that leaves the screen. stopSaveAudio is called at the end
   * whichever branch ran.
   */
  private void hideOrFinish() {
    if (draftboxLayout.getChildCount() > 0) {
      user_space_menu.setVisibility(View.VISIBLE);
      user_logout_btn.setVisibility(View.VISIBLE);
      // Removing the children is what makes the next back press skip this branch, because the
      // draft box test is based on child count.
      draftboxLayout.removeAllViews();
      draftboxLayout.setVisibility(View.GONE);
      draftbox.stopPlay();
    } else if (userSpaceResetPw.userspace_resetpw_linear.getVisibility() == View.VISIBLE) {
      user_space_menu.setVisibility(View.VISIBLE);
      user_logout_btn.setVisibility(View.VISIBLE);
      userSpaceResetPw.userspace_resetpw_linear.setVisibility(View.GONE);
    } else if (userSpaceUpdataUserInfo.userspace_updata_userinfo_linear
        .getVisibility() == View.VISIBLE) {
      user_space_menu.setVisibility(View.VISIBLE);
      user_logout_btn.setVisibility(View.VISIBLE);
      userSpaceUpdataUserInfo.userspace_updata_userinfo_linear
          .setVisibility(View.GONE);
    } else if (userSpaceRadioManager.userspace_radio_manager_linear
        .getVisibility() == View.VISIBLE && !toRadioManager) {
      user_space_menu.setVisibility(View.VISIBLE);
      user_logout_btn.setVisibility(View.VISIBLE);
      userSpaceRadioManager.userspace_radio_manager_linear
          .setVisibility(View.GONE);
    } else if (userSpaceBaoLiao.userspace_baoliao_linear.getVisibility() == View.VISIBLE) {
      user_space_menu.setVisibility(View.VISIBLE);
      user_logout_btn.setVisibility(View.VISIBLE);
      userSpaceBaoLiao.userspace_baoliao_linear.setVisibility(View.GONE);
      upload_list.setVisibility(View.GONE);
    } else {
      // With a normal login, the nickname must match the pattern, be at most 8 characters and be
      // non-empty before an upload starts. finish() follows whatever the validation result is, so
      // an invalid nickname only produces a toast and the screen still closes without uploading.
      if (!AppSettings.IS_THRID_LOGIN) {
        Matcher matcher = pattern.matcher(usernick_tx.getText().toString());
        if (matcher.matches()) {
          if (usernick_tx.getText().toString().length() > 8) {
            Toast.makeText(UserSpaceActivity.this, "昵称长度不得大于8个字符！",
                Toast.LENGTH_SHORT).show();
          } else if (usernick_tx.getText().toString().equals("")) {
            Toast.makeText(UserSpaceActivity.this, "昵称不能为空！",
                Toast.LENGTH_SHORT).show();
          } else {
            new UploadIconOrUpdataNicknameTask().execute();
          }
        } else {
          Toast.makeText(this, "输入信息有误，请重新输入", Toast.LENGTH_SHORT).show();
        }
      }
      finish();
    }
    userSpaceBaoLiao.stopSaveAudio();
  }

  @Override
  public void onBackPressed() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // Activity判断输入法是否在显示状态。是，就让他关闭
      imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
    }
    hideOrFinish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (data != null) {
      if (requestCode == 2) {
        choosePhotoAndZoomUtil.startPhotoZoom(data.getData());
      }
      if (requestCode == 3) {
        Bundle extras = data.getExtras();
        if (extras != null) {
          Bitmap photo = extras.getParcelable("data");
          if (photo == null) {
            return;
          }
          try {
            FileOutputStream out = new FileOutputStream(new File(
                NewsConstants.PATH_ROOT + "/user_icon.png"));
            photo.compress(Bitmap.CompressFormat.PNG, 75, out);
            new UploadIconOrUpdataNicknameTask().execute();
          } catch (FileNotFoundException e) {
          }
        }
      }
      super.onActivityResult(requestCode, resultCode, data);
    }

  }

  /**
   * Sends a logout request and ends the local session. Response codes 1 and 10 both clear
   * MyApp.mUserInfo, delete the "userinfo" file, open the login screen, finish, broadcast
   * REFRESH_ICON with type LOGOUT and reset the third-party login flag. Code 16 only shows a
   * toast, and any other code or unparsable reply only dismisses the dialog.
   */
  class LogoutTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = ProgressDialog.show(UserSpaceActivity.this, null,
          "请稍后...");
    }

    @Override
    protected String doInBackground(Void... params) {
      String result = null;
      String url = NewsUrls.USER_EXIT;
      if (!TextUtils.isEmpty(url)) {
        ArrayList<String> postParams = new ArrayList<String>();
        // Missing user info or empty values fall back to empty strings, so the request is still
        // sent with "accessToken=" and "userId=".
        String token = "", userId = "";
        if (MyApp.mUserInfo != null
            && !android.text.TextUtils.isEmpty(MyApp.mUserInfo.getUsertoken())) {
          token = MyApp.mUserInfo.getUsertoken();
        }
        if (MyApp.mUserInfo != null
            && !android.text.TextUtils.isEmpty(MyApp.mUserInfo.getUserid())) {
          userId = MyApp.mUserInfo.getUserid();
        }
        postParams.add("accessToken=" + token);
        postParams.add("userId=" + userId);
        postParams.add("appId=YOUR_APP_ID");
        if (NewsUrls.isHttpsURL(url)) {
          result = HttpsUtils.HttpsRequestPostContent_new(url, postParams,
              getApplicationContext());
        } else {
          result = HttpUtils.HTTP_POST(url, postParams);
        }
      }
      return result;
    }

    @Override
    protected void onPostExecute(String str) {
      super.onPostExecute(str);
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      HashMap<String, String> value = GetAuthcodeTaskParser.parseSingle(str);
      if (value != null && value.get("message") != null) {
        switch (Integer.valueOf(value.get("message"))) {
        case 1:
          Toast.makeText(UserSpaceActivity.this, "已登出", Toast.LENGTH_SHORT)
              .show();
          MyApp.mUserInfo = null;
          UserSpaceActivity.this.deleteFile("userinfo");
          Intent intent = new Intent(UserSpaceActivity.this,
              UserLoginActivity.class);
          startActivity(intent);
          finish();
          Intent refreshIconIntent = new Intent("REFRESH_ICON");
          refreshIconIntent.putExtra("type", "LOGOUT");
          sendBroadcast(refreshIconIntent);
          SharedPreferences ps = getSharedPreferences("settings", MODE_PRIVATE);
          // commit writes synchronously, so the cleared flag is on disk before the next screen
          // reads the settings.
          ps.edit().putBoolean("is_third_login", false).commit();
          AppSettings.IS_THRID_LOGIN = false;
          break;
        case 10:
          Toast.makeText(UserSpaceActivity.this, "已登出！", Toast.LENGTH_SHORT)
              .show();
          MyApp.mUserInfo = null;
          UserSpaceActivity.this.deleteFile("userinfo");
          Intent intent1 = new Intent(UserSpaceActivity.this,
              UserLoginActivity.class);
          startActivity(intent1);
          finish();
          Intent refreshIconIntent1 = new Intent("REFRESH_ICON");
          refreshIconIntent1.putExtra("type", "LOGOUT");
          sendBroadcast(refreshIconIntent1);
          SharedPreferences ps1 = getSharedPreferences("settings", MODE_PRIVATE);
          ps1.edit().putBoolean("is_third_login", false).commit();
          AppSettings.IS_THRID_LOGIN = false;
          break;
        case 16:
          Toast.makeText(UserSpaceActivity.this, "退出异常！", Toast.LENGTH_SHORT)
              .show();
          break;

        }
      }

    }
  }

  /**
   * Checks the token and refreshes score and level. Only message 1 updates the cached user, and
   * not when its id is "-1"; the response can replace score, level, token and id, and the result
   * is saved to file. initial() and getAllInfo = true run whatever the response, so the header
   * shows cached values even after a failed request, and the 60-second timeout no longer closes
   * the screen.
   */
  class RefreshScoreTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = ProgressDialog.show(UserSpaceActivity.this, null,
          "请稍后...");
    }

    @Override
    protected String doInBackground(Void... params) {
      String result = null;
      String url = NewsUrls.CHECK_TOKEN_AND_REFRESH;
      if (!TextUtils.isEmpty(url)) {
        ArrayList<String> postParams = new ArrayList<String>();
        postParams.add("accessToken=" + MyApp.mUserInfo.getUsertoken());
        postParams.add("userId=" + MyApp.mUserInfo.getUserid());
        postParams.add("appId=YOUR_APP_ID");
        if (NewsUrls.isHttpsURL(url)) {
          result = HttpsUtils.HttpsRequestPostContent_new(url, postParams,
              getApplicationContext());
        } else {
          result = HttpUtils.HTTP_POST(url, postParams);
        }
      }
      return result;
    }

    @Override
    protected void onPostExecute(String str) {
      super.onPostExecute(str);
      HashMap<String, String> value = RefreshScoreTaskParser.parseSingle(str);
      if (value != null && value.get("message") != null) {
        switch (Integer.valueOf(value.get("message"))) {
        case 1:
          // 更新积分
          if (MyApp.mUserInfo != null) {
            if (!MyApp.mUserInfo.getUserid().equals("-1")) {
              MyApp.mUserInfo.setUserscore(value.get("userScore"));
              MyApp.mUserInfo.setUserlevel(value.get("userLevel"));
              MyApp.mUserInfo.setUsertoken(value.get("token"));
              MyApp.mUserInfo.setUserid(value.get("userId"));
            }
          }
          FileUtils.saveUserInfo(UserSpaceActivity.this, MyApp.mUserInfo);
          break;
        }
      }
      initial();
      getAllInfo = true;
      if (progressDialog != null) {
        // Any exception thrown by dismiss is printed and ignored, so a failed dismiss cannot stop
        // the method.
        try {
          progressDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }
  }

  /**
   * Loads the user's real name, phone, email, gender and birthday into the user detail form.
   * Message 10 is handled like an expired session, as in the other tasks, except that the
   * third-party login flag is left as it was.
   */
  class GetUserInfoTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = ProgressDialog.show(UserSpaceActivity.this, null,
          "请稍后...");
    }

    @Override
    protected String doInBackground(Void... params) {
      String result = null;
      String url = NewsUrls.GET_USER_OTHER_INFO;
      if (!TextUtils.isEmpty(url)) {
        ArrayList<String> postParams = new ArrayList<String>();
        postParams.add("accessToken=" + MyApp.mUserInfo.getUsertoken());
        postParams.add("userId=" + MyApp.mUserInfo.getUserid());
        if (NewsUrls.isHttpsURL(url)) {
          result = HttpsUtils.HttpsRequestPostContent_new(url, postParams,
              getApplicationContext());
        } else {
          result = HttpUtils.HTTP_POST(url, postParams);
        }
      }
      return result;
    }

    @Override
    protected void onPostExecute(String str) {
      super.onPostExecute(str);
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      HashMap<String, String> value = GetUserInfoTaskParser.parseSingle(str);
      if (value != null && value.get("message") != null) {
        if (Integer.valueOf(value.get("message")) == 1) {
          userSpaceUpdataUserInfo.updata_userinfo_name_edit.setText(value
              .get("realName"));
          userSpaceUpdataUserInfo.updata_userinfo_phonenum_edit.setText(value
              .get("mobilePhone"));
          userSpaceUpdataUserInfo.updata_userinfo_email_edit.setText(value
              .get("email"));

          // The response must contain "gender" and "birthday", because both are dereferenced
          // without null checks. "1" marks male and sets sex to 1, "2" marks female and sets sex
          // to 2, and any other value clears both marks and sets sex to 3.
          if (value.get("gender").equals("1")) {
            userSpaceUpdataUserInfo.updata_userinfo_male_btn.setImageResource(R.drawable.alarm_music_selected);
            userSpaceUpdataUserInfo.updata_userinfo_famale_btn
                .setImageBitmap(null);
            userSpaceUpdataUserInfo.sex = 1;
          } else if (value.get("gender").equals("2")) {
            userSpaceUpdataUserInfo.updata_userinfo_male_btn
                .setImageBitmap(null);
            userSpaceUpdataUserInfo.updata_userinfo_famale_btn.setImageResource(R.drawable.alarm_music_selected);
            userSpaceUpdataUserInfo.sex = 2;
          } else {
            userSpaceUpdataUserInfo.updata_userinfo_famale_btn
                .setImageBitmap(null);
            userSpaceUpdataUserInfo.updata_userinfo_male_btn
                .setImageBitmap(null);
            userSpaceUpdataUserInfo.sex = 3;
          }

          // The birthday is split on "-": "1990-05-12" gives year "1990" and month "05", and the
          // day part is not used. A value with fewer than three parts leaves both fields
          // unchanged.
          String[] days = value.get("birthday").split("-");
          if (days.length > 2) {
            userSpaceUpdataUserInfo.updata_userinfo_year_edit.setText(days[0]);
            userSpaceUpdataUserInfo.updata_userinfo_month_edit.setText(days[1]);
          }

        } else if (Integer.valueOf(value.get("message")) == 10) {
          Toast.makeText(UserSpaceActivity.this, "权限失效,请重新登录！",
              Toast.LENGTH_SHORT).show();
          MyApp.mUserInfo = null;
          UserSpaceActivity.this.deleteFile("userinfo");
          Intent intent1 = new Intent(UserSpaceActivity.this,
              UserLoginActivity.class);
          startActivity(intent1);
          finish();
          Intent refreshIconIntent1 = new Intent("REFRESH_ICON");
          refreshIconIntent1.putExtra("type", "LOGOUT");
          sendBroadcast(refreshIconIntent1);
        }
      }

    }
  }

  /**
   * Uploads the nickname from usernick_tx, together with the cropped portrait when user_icon.png
   * exists. It is started by the Done key, by hideOrFinish and after a crop. Any exception during
   * the upload is printed and leads to a null result, which onPostExecute ignores.
   */
  class UploadIconOrUpdataNicknameTask extends AsyncTask<Void, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
      NewsConstants.showLog("Refresh nickname");
      String updateUrl = NewsUrls.UPDATE_NICKNAME_AND_PORTRAIT;
      HashMap<String, String> param = new HashMap<String, String>();
      HashMap<String, File> file = new HashMap<String, File>();
      param.put("accessToken", MyApp.mUserInfo.getUsertoken());
      param.put("userId", MyApp.mUserInfo.getUserid());
      param.put("nickName", usernick_tx.getText().toString());
      File img = new File(NewsConstants.PATH_ROOT + "/user_icon.png");
      if (img.exists()) {
        file.put("portrait", img);
      }
      String result = null;
      try {
        String url = updateUrl;
        if (!NewsUrls.isHttpsURL(url)) {
          result = HttpFileUtils.UploadIcon(url, param, file);
        } else {
          result = HttpsFileUtils.UploadIcon(
              UserSpaceActivity.this, url, param, file);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(String str) {
      super.onPostExecute(str);
      // Once any non-empty reply arrives, the temporary icon file is deleted, even when the server
      // reports failure, so a retry needs a new crop.
      if (str != null && !str.equals("")) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Activity判断输入法是否在显示状态。是，就让他关闭
          imm.hideSoftInputFromWindow(usernick_tx.getWindowToken(), 0);
        }
        File img = new File(NewsConstants.PATH_ROOT + "/user_icon.png");
        if (img.exists()) {
          img.delete();
        }
        final HashMap<String, String> value = UploadIconOrUpdataNicknameTaskParser
            .parseSingle(str);
        if (value != null && value.get("message") != null) {
          switch (Integer.valueOf(value.get("message"))) {
          // On success the new head image is downloaded and shown, and the broadcast here carries
          // no "type" extra, unlike the logout broadcasts. Message 10 ends the session the same
          // way as in GetUserInfoTask.
          case 1:
            new Thread() {
              @Override
              public void run() {
                // The returned figureUrl is fetched off the UI thread. Only a loaded bitmap is
                // posted to the handler, which passes it to getRoundedCornerBitmap.
                Bitmap bit = HttpFileUtils.getHttpBitmap(value
                    .get("figureUrl"));
                if (bit != null) {
                  Message msg = new Message();
                  msg.obj = bit;
                  handler.sendMessage(msg);
                }
              }
            }.start();
            // The saved user info holds the new head image and the new nickname.
            MyApp.mUserInfo.setHead_img(value.get("figureUrl"));
            MyApp.mUserInfo.setNickname(usernick_tx
                .getText().toString());
            FileUtils.saveUserInfo(UserSpaceActivity.this, MyApp.mUserInfo);
            usernick_tx
                .setText(usernick_tx.getText().toString());
            Intent refreshIconIntent = new Intent("REFRESH_ICON");
            sendBroadcast(refreshIconIntent);
            break;

          case 10:
            Toast.makeText(UserSpaceActivity.this, "权限失效,请重新登录！",
                Toast.LENGTH_SHORT).show();
            MyApp.mUserInfo = null;
            UserSpaceActivity.this.deleteFile("userinfo");
            Intent intent1 = new Intent(UserSpaceActivity.this,
                UserLoginActivity.class);
            startActivity(intent1);
            finish();
            Intent refreshIconIntent1 = new Intent(
                "REFRESH_ICON");
            refreshIconIntent1.putExtra("type",
                "LOGOUT");
            sendBroadcast(refreshIconIntent1);
            break;
          }
        }
      }
    }
  }

  /**
   * Re-applied on each resume, so a night mode change made elsewhere shows on return; because
   * onResume follows onCreate, the theme is applied twice at startup. With a third-party login the
   * password reset entry is grayed and made unclickable.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (AppSettings.IS_THRID_LOGIN) {
      userspace_reset_password.setClickable(false);
      userspace_reset_password.setFocusable(false);
      userspace_reset_password.setTextColor(Color.GRAY);
    }
    switchNightmode();
  }

  /**
   * Recording is stopped when the screen is no longer visible, so audio capture does not continue
   * in the background.
   */
  @Override
  protected void onStop() {
    userSpaceBaoLiao.stopRecoding();
    if (userSpaceBaoLiao.mRecorder != null
        && userSpaceBaoLiao.mRecorder.isRecording()) {
      userSpaceBaoLiao.mRecorder.stop();
    }
    super.onStop();
  }

  /**
   * The recorder is stopped if it is still running, and the upload service is stopped and its
   * intent cleared before the activity goes away.
   */
  @Override
  protected void onDestroy() {
    if (userSpaceBaoLiao.mRecorder != null
        && userSpaceBaoLiao.mRecorder.isRecording()) {
      userSpaceBaoLiao.mRecorder.stop();
    }
    if (userSpaceBaoLiao.uploadPhotoService != null) {
      stopService(userSpaceBaoLiao.uploadPhotoService);
      userSpaceBaoLiao.uploadPhotoService = null;
    }
    super.onDestroy();

  }

  /**
   * An ongoing recording is saved through stopSaveAudio when the activity loses the foreground.
   */
  @Override
  protected void onPause() {
    if (userSpaceBaoLiao.isRecording) {
      userSpaceBaoLiao.stopSaveAudio();
    }
    super.onPause();
  }

  /**
   * The night branch sets the text color and background of every header and menu text view and
   * shows the userspace_ft overlay. The day branch changes only the overlay's visibility and the
   * userspace_rl background.
   */
  public void switchNightmode() {
    int text_color;
    if (AppSettings.NIGHT_MODE) {
      text_color = getResources().getColor(R.color.night_news_read_none);
    } else {
      text_color = getResources().getColor(R.color.news_read_none);
    }
    if (AppSettings.NIGHT_MODE) {
      userspace_ft.setVisibility(View.VISIBLE);
      userspace_rl.setBackgroundResource(R.color.night_fmt_background);
      user_space_menu.setBackgroundResource(R.color.night_fmt_background);
      setTextViewColor(text_color, username_tx, score_tx, draft_box,
          userspace_reset_password, userspace_add_userinfo,
          userspace_radio_manager, userspace_baoliao, user_tv3, user_tv2,
          user_tv1, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10);
      username_tx.setBackgroundResource(R.color.night_fmt_background);
      score_tx.setBackgroundResource(R.color.night_fmt_background);
      draft_box.setBackgroundResource(R.color.night_fmt_background);
      userspace_reset_password
          .setBackgroundResource(R.color.night_fmt_background);
      userspace_add_userinfo.setBackgroundResource(R.color.night_fmt_background);
      userspace_radio_manager
          .setBackgroundResource(R.color.night_fmt_background);
      userspace_baoliao.setBackgroundResource(R.color.night_fmt_background);
      tv1.setBackgroundResource(R.color.night_fmt_background);
      tv2.setBackgroundResource(R.color.night_fmt_background);
      tv3.setBackgroundResource(R.color.night_fmt_background);
      tv4.setBackgroundResource(R.color.night_fmt_background);
      tv5.setBackgroundResource(R.color.night_fmt_background);
      tv6.setBackgroundResource(R.color.night_fmt_background);
      tv7.setBackgroundResource(R.color.night_fmt_background);
      tv8.setBackgroundResource(R.color.night_fmt_background);
      tv9.setBackgroundResource(R.color.night_fmt_background);
      tv10.setBackgroundResource(R.color.night_fmt_background);
      usernick_tx.setBackgroundResource(R.color.night_fmt_background);
      usernick_tx.setTextColor(getResources().getColor(
          R.color.night_news_read_none));

    } else {
      userspace_ft.setVisibility(View.INVISIBLE);
      userspace_rl.setBackgroundResource(R.color.fmt_background);
    }
  }

  /**
   * Null arrays and null entries are skipped, so a view that was not found does not stop the
   * others from being colored.
   */
  public void setTextViewColor(int color, TextView... tvs) {
    if (tvs != null && tvs.length > 0) {
      for (TextView tv : tvs) {
        if (tv != null) {
          tv.setTextColor(color);
        }
      }
    }
  }

  /**
   * The drawable is fetched once and the same instance is set on every non-null view passed in.
   */
  public void updateLineBackgroundDrawable(View... views) {
    if (views != null && views.length > 0) {
      Drawable drawable = getLineBackgroundDrable();
      for (View view : views) {
        if (view != null) {
          view.setBackgroundDrawable(drawable);
        }
      }
    }
  }

  /**
   * Chooses the divider drawable according to AppSettings.NIGHT_MODE at the moment of the call.
   */
  public Drawable getLineBackgroundDrable() {
    int resId;
    if (AppSettings.NIGHT_MODE) {
      resId = R.drawable.lv_divider2;
    } else {
      resId = R.drawable.lv_divider1;
    }
    Drawable drawable = getResources().getDrawable(resId);
    return drawable;
  }
}
