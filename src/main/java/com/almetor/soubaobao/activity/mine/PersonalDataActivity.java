/*
 * Shows the user's profile from intent extras and lets them change the avatar and nickname.
 * Tapping the avatar opens a single-image gallery picker. The picked image is compressed with
 * Luban, previewed and uploaded at once, and the URL returned by the upload replaces mAvatar.
 * Saving posts mAvatar, the typed nickname and the phone from the intent, so a profile saved
 * without a new pick resends the avatar it was opened with. While an upload runs, the app-wide
 * EasyHttp Content-Type header is switched to multipart, then set back to JSON when that request
 * ends.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.NDKCompress.BasePictureSelectorStyle;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.SaveApi;
import com.almetor.soubaobao.beanApi.UploadImageApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.glide.GlideEngine;
import com.almetor.soubaobao.utils.LUtil;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class PersonalDataActivity extends AppActivity {

    private ImageView head ;
    private EditText nickname ;
    private TextView phone,uid ,changePassword;
    private ShapeTextView save;
    /**
     * Values from the launching intent. mAvatar is later replaced by an uploaded image URL, and
     * mPhone goes both to the change-password screen and into the save request.
     */
    private String mAvatar,mNickName,mPhone,mUid;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void initView() {
        head = findViewById(R.id.head);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker, the compression engine and the result handler are built anew on each
                // tap; nothing is uploaded until the user picks an image, and cancelling leaves
                // mAvatar unchanged.
                PictureSelector.create(PersonalDataActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectorUIStyle(BasePictureSelectorStyle.selectorStyle(PersonalDataActivity.this))
                        .setMaxSelectNum(1)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(new CompressFileEngine() {
                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                // ignoreBy(100) leaves files of 100 KB or less uncompressed; the
                                // outcome for each source is reported back to the picker through
                                // call.
                                Luban.with(context).load(source).ignoreBy(100)
                                        .setCompressListener(new OnNewCompressListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onSuccess(String source, File compressFile) {
                                                if (call != null) {
                                                    call.onCallback(source, compressFile.getAbsolutePath());
                                                }
                                            }

                                            @Override
                                            public void onError(String source, Throwable e) {
                                                if (call != null) {
                                                    // A null path reports that no compressed file exists
                                                    // for this source.
                                                    call.onCallback(source, null);
                                                }
                                            }
                                        }).launch();
                            }
                        })
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                LUtil.e("返回的数据--->>> "+result.get(0).getCompressPath());
                                // setMaxSelectNum(1) limits the result to one item, so index 0 is
                                // the single pick.
                                // A picture the compressor failed on goes as it is.
                                String path = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                                // The preview shows the local file right away; mAvatar changes
                                // only once the upload returns status 200.
                                GlideApp.with(PersonalDataActivity.this).load(path).into(head);
                                //图片上传
                                EasyConfig.getInstance().addHeader("Content-Type", "multipart/form-data");
                                PostRequest postRequest = EasyHttp.post(PersonalDataActivity.this)
                                        .api(new UploadImageApi()
                                                .setFile(new File(path)));
                                postRequest.request(new HttpCallback<HttpData<UploadImageApi.DataBean>>(PersonalDataActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData<UploadImageApi.DataBean> result) {
                                        if (result.getStatus() == 200){
                                            mAvatar = result.getData().getUrl();
                                        }else {
                                            toast(result.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onEnd(Call call) {
                                        // onEnd runs once the request finishes, whether it
                                        // succeeded or failed, so the header is restored in both
                                        // cases.
                                        super.onEnd(call);
                                        EasyConfig.getInstance().addHeader("Content-Type", "application/json; charset=UTF-8");
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

            }
        });
        nickname = findViewById(R.id.nickname);
        phone = findViewById(R.id.phone);
        uid = findViewById(R.id.uid);
        changePassword = findViewById(R.id.change_password);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the phone received from the intent under the same extra name, "phone".
                Intent intent = new Intent(PersonalDataActivity.this,ChangePasswordActivity.class);
                intent.putExtra("phone",mPhone);
                startActivity(intent);
            }
        });
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEdit();
            }
        });
    }
    @SingleClick
    private void UserEdit() {
        PostRequest postRequest = EasyHttp.post(this)
                .api(new SaveApi()
                        .setAvatar(mAvatar)
                        .setNickname(nickname.getText().toString())
                        .setPhone(mPhone));
        postRequest.request(new HttpCallback<HttpData>(this) {
            @Override
            public void onSucceed(HttpData result) {
                if (result.getStatus() == 200){
                    toast(result.getMessage());
                    finish();
                }else {
                    toast(result.getMessage());
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so any absent value leaves its field
        // null.
        mAvatar = intent.getStringExtra("avatar");
        mNickName = intent.getStringExtra("nickName");
        mPhone = intent.getStringExtra("phone");
        mUid = intent.getStringExtra("uid");

        nickname.setText(mNickName);
        phone.setText(mPhone);
        uid.setText(mUid);

        // The avatar is cropped to fill the view, then clipped to a circle.
        GlideApp.with(this).load(mAvatar)
                .transform(new MultiTransformation(new CenterCrop(),new CircleCrop()))
                .into(head);

    }
    /**
     * Returns the bytes a bitmap occupies, using the call that the running API level offers. From
     * KitKat it takes the allocation size, which can exceed the pixel count when a larger buffer
     * is reused. From Honeycomb MR1 it takes the pixel byte count, and below that row bytes times
     * height. For a 100 by 50 ARGB_8888 bitmap a row is 400 bytes, giving 400 × 50 = 20000.
     */
    public int getBitmapSize(Bitmap data) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = data.getAllocationByteCount();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                result = data.getByteCount();
            } else {
                result =  data.getRowBytes() * data.getHeight();
            }
        }
        return result;
    }
}
