/*
 * First of three profile-setup screens: it collects a nickname and, optionally, an avatar. Tapping
 * the avatar opens a single-image picker, and onActivityResult previews the chosen file. It then
 * uploads the file to Qiniu, fetching an upload token first when none is cached in QiNiuToken. A
 * successful upload sends the resulting URL to the server through edituseravatar, which stores the
 * returned avatar in App's user info. Next submits the nickname on a background task and opens the
 * second screen on success; Skip opens it directly.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.QiNiuUploadTokenResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.ui.picturepic.PictureSelectorConfig;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ZDKnowledgePrefectUserInfoOneActivity extends BaseActivity {

    private Button skipBtn,nextBtn;
    private EditText nickEditView;

    private RoundedImageView imageheader;
    /**
     * Result of the most recent picker return; updateImage is taken from it.
     */
    private List<LocalMedia> selectList;
    private UploadManager uploadManager;
    private String updateImage;
    /**
     * Empty means no token has been fetched yet; getQNToken fills it and later uploads reuse it
     * without asking again.
     */
    private String QiNiuToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_prefect_user_info_one);
        setHeadVisibility(View.GONE);

        skipBtn = findViewById(R.id.prefect_one_skip_btn);
        nextBtn = findViewById(R.id.prefect_one_action_btn);
        nickEditView = findViewById(R.id.prefect_one_nickname_editview);
        imageheader = findViewById(R.id.usericonimgbtn);
        imageheader.setClickable(true);

        imageheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZDKnowledgePrefectUserInfoOneActivity.this,ZDKnowledgePrefectUserInfoTwoActivity.class));
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_PREFECT_SKIP_ONE, null);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text passes, including spaces only; the nickname is sent as typed.
                if (nickEditView.getText().length() > 0) {
                    //需要提交信息
                    new PrefectUserInfoTask().execute();
                    // Logged when the submission starts, before its outcome is known.
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_USERINFO_ENTER_NICK, null);
                }else if (nickEditView.getText().length() ==0){
                    Toast.makeText(getApplicationContext(), "请填写昵称或者点击右上角跳过", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(ZDKnowledgePrefectUserInfoOneActivity.this,ZDKnowledgePrefectUserInfoTwoActivity.class));
                }
            }
        });
    }

    /**
     * onActivityResult acts only on PictureConfig.CHOOSE_REQUEST, so the picker opened here must
     * report under that code for the avatar to be previewed and uploaded.
     */
    private void selectPic() {
        //选择图片的代码
        PictureSelectorConfig.initSingleConfig(this);
    }

    /**
     * Requests a token and, if the status is 1, caches it and continues straight into the upload
     * with the same arguments; any other status stops silently, and only a transport error shows a
     * toast.
     */
    private void getQNToken(final String picturepath, final String type, final int tid, final int index) {
        SealUserInfoManager.getInstance().GetQiNiuUploadToken(new SealUserInfoManager.ResultCallback<QiNiuUploadTokenResponse>() {
            @Override
            public void onSuccess(QiNiuUploadTokenResponse qiNiuUploadTokenResponse) {
                if (qiNiuUploadTokenResponse.getStatus() == 1) {
                    QiNiuToken = qiNiuUploadTokenResponse.getResult();
                    sendImageToQN(picturepath, type, tid, index);
                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDKnowledgePrefectUserInfoOneActivity.this, "头像上传失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the storage key, creates the upload manager on first use and puts the local file
     * under that key with the cached token; the result arrives in the completion handler.
     */
    private void sendImageToQN(String picturepath, String type, int tid, int index) {
        String imagetypeforfilekey = getimagetype(picturepath);
        // Only the progress handler is set, and it just logs the upload percentage per key.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        Log.i("qiniu", key + ": " + percent);
                    }
                }, null);
        // Key is the prefix, then the current fid (or "noFight" when it is 0 or less), username,
        // type, tid, index and extension with no separators; fid 0, user "amy", tid 42, index -7
        // and a PNG give "image/userimagedata/noFightamyuserHeaderImage42-7.png".
        String key = "image/userimagedata/" + (App.getZDuserinfo().getCurrentFid() > 0 ? App.getZDuserinfo().getCurrentFid() : "noFight") + App.getZDuserinfo().getUsername() + type + tid + index + imagetypeforfilekey;
        // One manager per activity instance, reused by later uploads.
        if (uploadManager == null) {
            uploadManager = new UploadManager(SealUserInfoManager.qiniuConfiguration());
        }
        uploadManager.put(picturepath, key, QiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        if (info.isOK()) {
                            Toast.makeText(ZDKnowledgePrefectUserInfoOneActivity.this, "头像已上传", Toast.LENGTH_SHORT).show();
                            // The public avatar URL is ZDUseURL.QINIUTESTDOMAIN followed directly
                            // by the key that was stored.
                            edituseravatar(ZDUseURL.QINIUTESTDOMAIN + key);
                        } else {
                            Toast.makeText(ZDKnowledgePrefectUserInfoOneActivity.this, "头像上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, uploadOptions);
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are loaded. A MIME type such
     * as "image/png" is cut after its six-character "image/" prefix to "png" and becomes ".png".
     * "image/jpeg", any other type, or an empty type from an unreadable file all yield ".jpg".
     */
    private String getimagetype(String picturepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturepath, options);
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            type = ".jpg";
        } else {
            if (type.substring(6, type.length()).equalsIgnoreCase("png")) {
                type = ".png";
            } else {
                type = ".jpg";
            }
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent is ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST://选择照片
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // After the loop updateImage holds the last entry's path; with an empty list
                    // it keeps its earlier value.
                    for (LocalMedia media : selectList) {
                        updateImage = media.getPath();
                    }
                    Random random = new Random();
                    // The random index makes each upload's key differ, and it may be negative.
                    if (QiNiuToken.length() == 0) {
                        getQNToken(updateImage, "userHeaderImage", App.getZDuserinfo().getUserid(), random.nextInt());
                    } else {
                        sendImageToQN(updateImage, "userHeaderImage", App.getZDuserinfo().getUserid(), random.nextInt());
                    }
                    // The preview is shown at once, whatever the upload later reports.
                    imageheader.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(this).load(updateImage).into(imageheader);
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Sends the URL with the user id as a string and the session token. On status 1 it logs an
     * event and stores the avatar value returned by the server, not uploadURL. Errors are ignored.
     */
    private void edituseravatar(String uploadURL) {

        SealUserInfoManager.getInstance().EditUserAvatar(uploadURL, App.getZDuserinfo().getUserid() + "", App.getZDuserinfo().getToken(), new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse userReadResponse) {
                if (userReadResponse.getStatus() == 1) {
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_USERINFO_UPDATE_IMAGE, null);
                    App.getZDuserinfo().setAvatar(userReadResponse.getResult().getAvatar());
                }
            }

            @Override
            public void onError(String errString) {

            }
        });
    }


    /**
     * Reads the nickname and submits it as the first argument with the other four null; an
     * HttpException counts as failure. The boolean travels as "1"/"0" to onPostExecute on the UI
     * thread, which opens step two or shows a toast.
     */
    class PrefectUserInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (string.equals("1")) {
                startActivity(new Intent(ZDKnowledgePrefectUserInfoOneActivity.this, ZDKnowledgePrefectUserInfoTwoActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), "信息提交失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            boolean result = false;
            try {
                result = action.prefectUserInfoResponse(nickEditView.getText().toString(), null, null, null, null);
            } catch (HttpException e) {

            }
            return result ? "1" : "0";
        }
    }

}
