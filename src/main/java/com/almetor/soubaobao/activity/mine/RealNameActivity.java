/*
 * Collects real-name verification data: name, ID number, bank card and phone typed into the form,
 * plus front and back photos of the ID. Each photo area opens its own single-image gallery picker.
 * The pick is compressed with Luban, previewed in its image view and uploaded right away, and the
 * returned URL is kept in mPositiveStr or mReverseStr. Submitting sends the typed text and both
 * kept URLs in one post, and only status 200 closes the screen. During each upload the app-wide
 * EasyHttp Content-Type header is switched to multipart and restored to JSON when that request
 * ends.
 */
package com.almetor.soubaobao.activity.mine;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.NDKCompress.BasePictureSelectorStyle;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.AuthenticationApi;
import com.almetor.soubaobao.beanApi.UploadImageApi;
import com.almetor.soubaobao.glide.GlideApp;
import com.almetor.soubaobao.glide.GlideEngine;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.view.ProportionImageView;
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

public class RealNameActivity extends AppActivity {

    private EditText realName ,idCard,bankCard ,phone;
    private ProportionImageView positive_iv,reverse_iv;
    private LinearLayout ll_positive, ll_reverse;
    private ShapeTextView save;
    /**
     * URLs returned by the front and back photo uploads. Each stays null until its upload returns
     * status 200, and a later successful upload for the same side replaces it.
     */
    private String mPositiveStr,mReverseStr;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_name;
    }

    @Override
    protected void initView() {

        realName = findViewById(R.id.real_name);
        idCard = findViewById(R.id.id_card);
        bankCard = findViewById(R.id.bank_card);
        phone = findViewById(R.id.phone);
        positive_iv = findViewById(R.id.positive_iv);
        ll_positive = findViewById(R.id.ll_positive);
        ll_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //正面照
                PictureSelector.create(RealNameActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectorUIStyle(BasePictureSelectorStyle.selectorStyle(RealNameActivity.this))
                        .setMaxSelectNum(1)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(new CompressFileEngine() {
                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                // Files of 100 KB or less are left uncompressed; the outcome for
                                // each source goes back to the picker through call.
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
                                                    // A null path tells the picker that this source has
                                                    // no compressed file.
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
                                // The preview appears before the upload ends, so mPositiveStr may
                                // still hold an earlier URL, or null, while this image is shown.
                                GlideApp.with(RealNameActivity.this).load(path).into(positive_iv);
                                //图片上传
                                EasyConfig.getInstance().addHeader("Content-Type", "multipart/form-data");
                                PostRequest postRequest = EasyHttp.post(RealNameActivity.this)
                                        .api(new UploadImageApi()
                                                .setFile(new File(path)));
                                postRequest.request(new HttpCallback<HttpData<UploadImageApi.DataBean>>(RealNameActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData<UploadImageApi.DataBean> result) {
                                        if (result.getStatus() == 200){
                                            mPositiveStr = result.getData().getUrl();
                                        }else {
                                            toast(result.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onEnd(Call call) {
                                        // onEnd runs after success and failure alike, so the JSON
                                        // type comes back even when the upload fails.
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
        reverse_iv = findViewById(R.id.reverse_iv);
        ll_reverse = findViewById(R.id.ll_reverse);
        ll_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //反面照
                PictureSelector.create(RealNameActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectorUIStyle(BasePictureSelectorStyle.selectorStyle(RealNameActivity.this))
                        .setMaxSelectNum(1)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(new CompressFileEngine() {
                            @Override
                            public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                                // Files of 100 KB or less are left uncompressed; each source's
                                // outcome goes back to the picker through call.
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
                                                    // A null path tells the picker that this source has
                                                    // no compressed file.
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
                                // Shown before the upload ends, so mReverseStr may still hold an
                                // earlier URL, or null, at this point.
                                GlideApp.with(RealNameActivity.this).load(path).into(reverse_iv);
                                //图片上传
                                EasyConfig.getInstance().addHeader("Content-Type", "multipart/form-data");
                                PostRequest postRequest = EasyHttp.post(RealNameActivity.this)
                                        .api(new UploadImageApi()
                                                .setFile(new File(path)));
                                postRequest.request(new HttpCallback<HttpData<UploadImageApi.DataBean>>(RealNameActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData<UploadImageApi.DataBean> result) {
                                        if (result.getStatus() == 200){
                                            mReverseStr = result.getData().getUrl();
                                        }else {
                                            toast(result.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onEnd(Call call) {
                                        // Runs after success or failure, so the JSON type is
                                        // restored in both cases.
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

        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameAuthentication();
            }
        });
    }
    @SingleClick
    private void RealNameAuthentication() {
        PostRequest postRequest = EasyHttp.post(this)
                .api(new AuthenticationApi()
                        .setBankCode(bankCard.getText().toString())
                        .setFront(mPositiveStr)
                        .setIdCard(idCard.getText().toString())
                        .setMobile(phone.getText().toString())
                        .setReaName(realName.getText().toString())
                        .setReverse(mReverseStr));
        postRequest.request(new HttpCallback<HttpData<AuthenticationApi.DataBean>>(this) {
            @Override
            public void onSucceed(HttpData<AuthenticationApi.DataBean> result) {
                if (result.getStatus() == 200){
                    toast(result.getMessage());
                    finish();
                }else {
                    toast(result.getMessage());
                }
            }
        });
    }

    /**
     * Nothing to load; the form starts empty, and all of its data comes from the user.
     */
    @Override
    protected void initData() {

    }
}
