/*
 * Lets the user edit their profile nickname, gender and avatar, then saves them in a single
 * upload. initView pre-fills the form from the "username", "gender" and "photo" intent extras. A
 * popup offers the camera or an album picker; both return to onActivityResult, which records the
 * chosen image in mImagePath and shows it. The save button gathers the non-empty fields and the
 * optional image file into SaveUserInfo, which posts them and acts on the server's code field.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.R;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.CircularImageView;
import com.dalmevio.chow.view.TakePhotoPopWin;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends BaseActivity {


    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.ll_back)
    LinearLayout llBack;
    @InjectView(R.id.ll_right)
    LinearLayout llRight;
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.rl_topcontainer)
    RelativeLayout rlTopcontainer;
    @InjectView(R.id.ll_allcontainer)
    LinearLayout llAllcontainer;
    @InjectView(R.id.iv_user_avatar)
    CircularImageView ivUserAvatar;
    @InjectView(R.id.ll_sex)
    RadioGroup llSex;
    @InjectView(R.id.et_nickName)
    EditText etNickName;
    @InjectView(R.id.bt_save)
    Button btSave;
    @InjectView(R.id.ib_take_photo)
    ImageButton ibTakePhoto;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.rb_man)
    RadioButton rbMan;
    @InjectView(R.id.rb_woman)
    RadioButton rbWoman;

    /**
     * Built once in initView and reused for both the initial remote avatar and any locally picked
     * image.
     */
    private DisplayImageOptions options;
    private String userName;
    /**
     * Starts as the "gender" intent extra and is then replaced by the checked radio button's label
     * text, which is the value sent on save.
     */
    private String gender;

    private  String icon_photo;
    private Map<String, Object> map;
    private File file;
    /**
     * 拍照及选取相册图片的请求码
     */
    public static final int SELECT_IMAGE_RESULT_CODE = 200;
    /**
     * Null until an image is picked; save attaches a file only when this is non-empty, so a
     * cancelled pick keeps any earlier choice.
     */
    public String mImagePath;
    /** Where the camera is asked to write; it becomes mImagePath only once the camera returns OK. */
    private String mPhotoPath;

    TakePhotoPopWin takePhotoPopWin;

    /**
     * A result code, not a request code: the album picker answers SELECT_IMAGE_RESULT_CODE with
     * this code, which onActivityResult tells apart from RESULT_OK.
     */
    public static final int ALBUM = 202;

    //为弹出窗口实现监听类
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Each choice launches its picker and then dismisses the popup, which fires the dismiss
        // listener from showPopFormBottom and restores full window opacity.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    takePhoto();
                    takePhotoPopWin.dismiss();
                    break;
                case R.id.btn_pick_photo:
                    pickPhoto();
                    takePhotoPopWin.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_edituser);
        ButterKnife.inject(this);
        initSharePrefrence();
        initTitleBar(getString(R.string.edit_userinfo));
        initView();
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh map per click keeps values from an earlier attempt from leaking in;
                // empty fields are left out, so with no gender, blank nickname and no image the
                // request carries nothing to change.
                map=new HashMap<String,Object>();
                if (!IsNullOrEmpty.isEmpty(gender)){
                    map.put("gender",gender);
                }
                if(!IsNullOrEmpty.isEmpty(etNickName.getText().toString())){
                    map.put("username",etNickName.getText().toString());
                }
                // No picked image means a null file, and the upload is sent with fields only.
                if(!IsNullOrEmpty.isEmpty(mImagePath)){
                    file=new File(mImagePath);
                }else {
                    file=null;
                }
                try {
                    SaveUserInfo(map,file);
                } catch (DalmevioNetworkDisableException e) {
                    dialog.dismiss();
                    NetTool.showExceptionDialog(EditUserInfoActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    private void initView(){
        // Fades in over 200 ms, caches in memory and on disc, and shows the default photo while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.mine_default_photo)
                .showImageForEmptyUri(R.drawable.mine_default_photo)
                .showImageOnFail(R.drawable.mine_default_photo).build();
        userName=getIntent().getStringExtra("username");
        gender=getIntent().getStringExtra("gender");
        icon_photo=getIntent().getStringExtra("photo");
        if(!IsNullOrEmpty.isEmpty(icon_photo)){
            ImageLoader.getInstance().displayImage(icon_photo,ivUserAvatar,options);
        }
        if(!IsNullOrEmpty.isEmpty(userName)){
            etNickName.setText(userName);
        }
        if(!IsNullOrEmpty.isEmpty(gender)){
            // Matched against the localized label strings; an extra matching neither leaves both
            // buttons unchecked, yet gender still holds it and will be sent.
            if(gender.equals(getString(R.string.rb_sex_man))){
                rbMan.setChecked(true);
            }else if(gender.equals(getString(R.string.rb_sex_woman))){
                rbWoman.setChecked(true);
            }
        }
        llSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looking the button up by id and storing its text means the server receives the
                // same label string that the extra was matched against above.
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例

                RadioButton rb = (RadioButton)EditUserInfoActivity.this.findViewById(radioButtonId);

                gender=rb.getText().toString();
            }

        });
        // Created once and reused on every tap of the camera button.
        takePhotoPopWin = new TakePhotoPopWin(this, onClickListener);
        ibTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopFormBottom();
            }
        });
    }



    /**
     * Shows the popup centred over the whole layout and dims the activity window to 0.9 alpha
     * behind it.
     */
    public void showPopFormBottom() {
        takePhotoPopWin.showAtLocation(llAllcontainer, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
        // The listener is set again on each show; it resets alpha to 1 however the popup closes.
        takePhotoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * The progress dialog is shown here, and every callback path below dismisses it; the caller
     * does when no address can be had.
     */
    private void SaveUserInfo(Map<String, Object> map,File file) throws DalmevioNetworkDisableException {
        dialog.show();
        UrlManager urlManager=new UrlManager(this);
        // Posts the map as form fields plus the image, if any, under the field name "image_file".
        OkhttpFactory.getInstance().post_file(this, urlManager.getSaveUserInfo(), map, file, new SuccessfulCallback() {
            @Override
            public void success(String str) throws JSONException {
                dialog.dismiss();
                Log.i("------结果",str);
                if (!IsNullOrEmpty.isEmpty(str)) {
                    // A non-JSON body throws JSONException out of this callback; the dialog is
                    // already dismissed above, so it cannot stay stuck.
                    JSONObject jsonObject = new JSONObject(str);
                    // Code 0 sets Global.Back_Index to 1 and Back_refresh to true before
                    // finishing; -1 finishes and toasts desc when present; -999 calls QuitApp; any
                    // other code keeps the screen open and shows desc in a dialog. An empty body
                    // only dismisses the dialog.
                    if (jsonObject.optInt("code") == 0) {
                        Global.Back_Index = 1;
                        Global.Back_refresh = true;
                        EditUserInfoActivity.this.finish();
                    } else if (jsonObject.optInt("code") == -1) {
                        EditUserInfoActivity.this.finish();
                        String desc=jsonObject.optString("desc");
                        if (!IsNullOrEmpty.isEmpty(desc)){
                            Toast.makeText(EditUserInfoActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsonObject.optInt("code") == -999) {
                        EditUserInfoActivity.this.QuitApp();
                    } else {
                        NetTool.showExceptionDialog(EditUserInfoActivity.this, jsonObject.optString("desc"));
                    }


                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {
                dialog.dismiss();
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
                NetTool.showExceptionDialog(EditUserInfoActivity.this, str);
            }
        }, "image_file");
    }

    /**
     * 拍照获取相片
     */
    private void takePhoto() {
        // The target file lives in app external storage, so the camera is launched only when that
        // storage is mounted; otherwise a toast explains why.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String imageFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.CHINA);
            // Names the file from the current time to the second with a .jpg suffix; File joins it
            // to the pictures directory despite the leading slash.
            String path = "/" + formatter.format(new Date())
                    + ".jpg";
            File imageFile = new File(imageFilePath,path);
            // Recorded before launching because onActivityResult falls back to this path when the
            // returned intent carries no Uri.
            mPhotoPath = imageFile.getAbsolutePath();
            Uri imageFileUri = Uri.fromFile(imageFile);
            Intent intentFromCapture = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(intentFromCapture, SELECT_IMAGE_RESULT_CODE);
        } else {
            Toast.makeText(EditUserInfoActivity.this, getString(R.string.nosdcard),
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 让用户从相册中选取图片
     */
    private void pickPhoto() {
        // Asks the album screen for at most one image; the limit is passed as the string "1".
        Intent i = new Intent(this, AlbumsActivity.class);
        int pic_num = 1;// 最多选择的图片数
        i.putExtra("num", pic_num + "");
        // Shares the camera's request code; only the result code distinguishes an album answer
        // from a camera answer.
        startActivityForResult(i, SELECT_IMAGE_RESULT_CODE);
    }
    /**
     * 拍照或者选取相册图片后的回调，这里只需要更改头像显示，不用解析数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty unless the result is RESULT_OK, so a cancelled camera or picker changes
        // nothing.
        String result = "";
        if (requestCode == SELECT_IMAGE_RESULT_CODE
                && resultCode == RESULT_OK) {
            // A returned Uri is resolved to a file path. Without one, the camera has already
            // written to mPhotoPath.
            if (data != null && data.getData() != null) {
                // 选择相册的照片以Uri的形式返回的，File为拍照产生
                result = ImageUtils.getFilePathByFileUri(EditUserInfoActivity.this,
                        data.getData());
            } else {
                // 用户用相机拍照结束之后，照片已保存到mPhotoPath指定的路径中
                result = mPhotoPath;
            }
            // Only a successful pick updates mImagePath, which the save button later turns into
            // the uploaded file.
            mImagePath=result;
            ImageLoader.getInstance().displayImage("file://" + result,
                    ivUserAvatar, options);
        }else if (requestCode == SELECT_IMAGE_RESULT_CODE
                && resultCode == ALBUM){
            // Only the first path in "selectedimages" is used, which matches the one-image limit
            // requested in pickPhoto; an empty or missing list leaves the previous image.
            List<String> userPhotoList = data.getStringArrayListExtra("selectedimages");
            if (null != userPhotoList && userPhotoList.size()>0) {
                mImagePath=userPhotoList.get(0);
                ImageLoader.getInstance().displayImage("file://" + mImagePath,
                        ivUserAvatar, options);
            }
        }
    }
}
