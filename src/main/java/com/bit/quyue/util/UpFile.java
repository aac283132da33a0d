/*
 * Uploads a local file to an OSS bucket under a generated "img/" key and reports the outcome
 * either to an OSS callback or through an Android Message. Both entry points build a
 * PutObjectRequest from the same key generator and submit it on one lazily created shared client.
 * The Message variant wraps the asynchronous put in a new thread and translates its callback into
 * success or error message codes. A null file is silently ignored, so neither a callback nor a
 * message is delivered.
 */
package com.bit.quyue.util;

import android.os.Message;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bit.quyue.activity.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class UpFile {

    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static final String endpoint = Util.server("http://oss-us-west-1.aliyuncs.com");
    private static final String BucketName = "cdn-oversea";

    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    private static final Random mRandom = new Random();

    public static void upFile(File file, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback, ObjectMetadata metadata) {
        if (file != null && file.exists()) {
            // The key is made from the file's extension plus a timestamp and a random number. For
            // example, "a.png" with random 42 becomes "img/<yyyyMMddHHmmss>_42.png".
            PutObjectRequest request = new PutObjectRequest(BucketName, getFileName(getFileSuffix(file)), file.getAbsolutePath(), metadata);
            getClient().asyncPutObject(request, callback);
        } else if (file != null) {
            // A missing file is reported through the same callback. The request has an empty
            // object key and no ServiceException, so failure handlers must tolerate a null third
            // argument.
            callback.onFailure(new PutObjectRequest(BucketName, "", file.getPath()), new ClientException("no file " + file), null);
        }
    }

    public static void upFile(File file, Message msg) {
        if (file != null && file.exists()) {
            new Thread() {
                @Override
                public void run() {
                    PutObjectRequest request = new PutObjectRequest(BucketName, getFileName(getFileSuffix(file)), file.getAbsolutePath());
                    getClient().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                            // On success the receiver gets the generated object key in msg.obj.
                            // That is the only place the caller learns the uploaded name.
                            msg.obj = putObjectRequest.getObjectKey();
                            msg.what = MyUtils.MSG_KEY_fileupoad_success;
                            msg.sendToTarget();
                        }

                        @Override
                        public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                            // On failure msg.obj is left unchanged. Receivers should switch on
                            // msg.what alone.
                            msg.what = MyUtils.MSG_KEY_fileupoad_err;
                            msg.sendToTarget();
                        }
                    });
                }
            }.start();
        } else if (file != null) {
            // The caller's Message is sent at most once on every path. An existing file sends it
            // from exactly one callback branch.
            msg.what = MyUtils.MSG_KEY_fileupoad_err;
            msg.sendToTarget();
        }
    }


    private static OSSClient mOSS;

    /**
     * The client is built on first upload from App's application context. App.getInstance() must
     * already be set before any upload.
     */
    private static OSSClient getClient() {
        if (mOSS == null) {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            mOSS = new OSSClient(App.getInstance().getApplicationContext(), endpoint, credentialProvider, new ClientConfiguration());
        }
        return mOSS;
    }


    /**
     * This is synchronized because the shared SimpleDateFormat is not thread-safe. The random part
     * ranges from 0 to 9998 and is not zero-padded.
     */
    private static synchronized String getFileName(String suffix) {
        return String.format("img/%s_%d%s", mDateFormat.format(new Date()), mRandom.nextInt(9999), suffix);
    }

    // File extension including the dot; defaults to ".jpg" when there is none
    private static String getFileSuffix(File file) {
        String filename = file.getName();
        int dot = filename.lastIndexOf(".");
        // The check uses dot > 0, so a name starting with its only dot, like ".cache", falls back
        // to ".jpg". "x.tar.gz" yields ".gz".
        if (dot > 0) {
            filename = filename.substring(dot);
        } else {
            filename = ".jpg";
        }
        return filename;
    }
}
