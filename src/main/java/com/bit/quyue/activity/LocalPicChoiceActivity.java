/*
 * Lists the device's JPEG and PNG images in a grid with a camera tile in front, and picks images
 * according to the "type" extra. Types 0 and 5 take one image, from the gallery or the camera, and
 * pass it through the square crop screen. Type 0 then uploads the crop and posts its URL as an
 * avatar, while type 5 returns RESULT_OK. Types 1 to 4 build a numbered multi-selection in upList;
 * on confirm, type 1 compresses and uploads each file and then posts the URL array, and types 2, 3
 * and 4 return the local paths. The scan thread, the upload threads and mHandler share mList,
 * upList and the upload counters, and mHandler, created on the main thread, makes every UI change
 * and result.
 */
package com.bit.quyue.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bit.cupid.R;
import com.bit.quyue.adapter.LocalPicChoiceAdapter;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.corp.ClipImageActivity;
import com.bit.quyue.record.CameraActivity;
import com.bit.quyue.util.Compress;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.UpFile;
import com.bit.quyue.util.Util;
import com.bit.quyue.view.MyPopWin6;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LocalPicChoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * What the scan thread sends once mList holds every found path, so the grid is built on the
     * main thread.
     */
    private static final int SCAN_OK = 1;
    // Where the uploaded photos are served; quyue.server replaces it (Util.server).
    private static final String CDN = Util.server("http://cdn.h5un.com/");
    private LocalPicChoiceAdapter mAdapter;
    /**
     * Grid positions stored as strings in selection order, so a position's index plus one is the
     * number on its tile. It is static and lives until onDestroy clears it; it is created only
     * when type is not 0, and type 0 clicks return before they reach it.
     */
    public static List<String> strList;//选中图片
    /**
     * Paths from the scan, newest modified first; "takephoto" is inserted at index 0 when the scan
     * ends, so a grid position is also the index into this list.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Number labels of the selected tiles in selection order; after a removal they are rewritten
     * as 1..n.
     */
    private List<TextView> viewList = new ArrayList<>();
    private GridView gv_lpd;
    private LinearLayout mRootView;
    private TextView tv_lpd_comfir;
    private MyPopWin6 mMyPopWin6;
    private UserInfo myInfo;
    private ContentValues params;
    private String imgname;
    /**
     * Prefix of the camera file name in the TAKE_PHOTO branch; it is raised by one after each
     * accepted camera photo.
     */
    private int takenum = 0;
    //图片的路径
    private Uri img_uri;
    //拍照
    private final int TAKE_PHOTO = 0;
    //剪切图片
    private final int CROP_PHOTO = 2;
    //判断是发表图片还是选取图片或头像
    /*0为头像，1为发表图文
     * */
    private int type;
    /**
     * Kept in the same order as strList; for type 1 the index i also names the temporary file
     * img<i>.jpg.
     */
    private List<String> upList = new ArrayList<>();//选中的图片存放在此集合
    /**
     * Read from the intent only for type 4 and 0 otherwise, so the cap of 9 - isCh is 9 for every
     * other type.
     */
    private int isCh;//从最多可选的图片数量中扣除

    /**
     * picNum is fixed on confirm and comfirPicNum counts upload successes; the post is sent when
     * the two are equal.
     */
    private int picNum = 0;
    private int comfirPicNum = 0;

    /**
     * Full CDN URLs of the type 1 uploads, returned under "photos" once the post succeeds.
     */
    private List<String> mPhotos = new ArrayList<>();

    private String icon;
    private String urljs;
    private String mAdr = "";
    /**
     * Defaults that initLocation overwrites with the App's coordinates before any upload can run.
     */
    private String longitude = "1.0";
    private String latitude = "1.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.localpicturedisplay);

        // If the App or its user info cannot be read, the screen closes before the intent is read
        // or any view is wired.
        try {
            App app = App.getInstance();
            myInfo = app.getMyInfo();
        } catch (Exception e) {
            finish();
            return;
        }
        initLocation();
        getIntentData();
        // Type 0 shows a tip and never allocates strList.
        if (type != 0) {
            strList = new ArrayList<>();//存放被选中的图片的容器
        } else {
            Toast.makeText(this, R.string.pic_tips, Toast.LENGTH_SHORT).show();
        }
        initView();
        initEvent();
        // The dispatcher calls getImages at once when storage permissions are held; otherwise it
        // asks for them and the scan starts from onRequestPermissionsResult.
        LocalPicChoiceActivityPermissionsDispatcher.getImagesWithPermissionCheck(this);
    }


    private void initLocation() {
        App app = (App) getApplication();
        latitude = String.valueOf(app.latitude);
        longitude = String.valueOf(app.longitude);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        if (type == 4) {
            isCh = getIntent().getIntExtra("isch", 0);
        }
    }

    private void initView() {
        initTop();
        gv_lpd = findViewById(R.id.gv_lpd);
        mRootView = findViewById(R.id.ll_lpc_rootview);
        // Types 0 and 5 have no confirm button, because a tap goes straight to the crop screen.
        // initTop must run first because it looks up tv_lpd_comfir.
        if (type == 0 || type == 5) {
            tv_lpd_comfir.setVisibility(View.GONE);
        } else {
            tv_lpd_comfir.setVisibility(View.VISIBLE);
        }
    }

    private void initTop() {
        TextView title = findViewById(R.id.top_title);
        title.setText(R.string.photos);
        ImageView back = findViewById(R.id.top_left);
        back.setImageResource(R.drawable.arrow_left_black);
        back.setOnClickListener(this);
        tv_lpd_comfir = findViewById(R.id.top_right_tv);
        tv_lpd_comfir.setVisibility(View.GONE);
    }

    private void initEvent() {
        tv_lpd_comfir.setOnClickListener(this);
        //监听gridview
        gv_lpd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (type == 0 || type == 5) {//选取单张图片并裁剪
                    if (position == 0) {//第一个判断为相机功能
                        Intent intent = new Intent(LocalPicChoiceActivity.this, CameraActivity.class);
                        intent.putExtra("isgraph", 2);
                        startActivityForResult(intent, 100);
                    } else {
                        // Position indexes mList directly because "takephoto" occupies index 0.
                        final String img_path = mList.get(position);
                        //切换图片路径
                        img_uri = Uri.fromFile(new File(img_path));
                        CropPhoto();
                    }
                    return;
                }
                if (position == 0) {//第一个判断为相机功能
                    // A camera shot counts toward the same cap as the picked images.
                    if (upList.size() >= 9 - isCh) {
                        Toast.makeText(LocalPicChoiceActivity.this, R.string.img_most_nine, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(LocalPicChoiceActivity.this, CameraActivity.class);
                    intent.putExtra("isgraph", 2);
                    startActivityForResult(intent, 100);
                    return;
                }

                // The adapter stores a ViewHolder as each cell's tag; its check mark, overlay and
                // number are changed here directly.
                LocalPicChoiceAdapter.ViewHolder holder = (LocalPicChoiceAdapter.ViewHolder) view.getTag();
                if (!strList.contains("" + position)) {
                    // The cap is checked before adding, so upList can reach exactly 9 - isCh. For
                    // example, with isch 3 a sixth image is accepted and a seventh is refused.
                    if (upList.size() >= 9 - isCh) {
                        Toast.makeText(LocalPicChoiceActivity.this, R.string.img_most_nine, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //type为2时可选数量受已有图片数量限制
                    if (!(type == 2 && upList.size() < 1 - getIntent().getIntExtra("size", 0) || type == 1 || type == 3 || type == 4)) {

                        Toast.makeText(LocalPicChoiceActivity.this, R.string.img_is_most_one, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    holder.isselect.setImageResource(R.drawable.selectpic);//用于标记这个图片被选中
                    holder.view.setVisibility(View.VISIBLE);//铺个背景
                    strList.add(position + "");//用于区别被选中的图片
                    viewList.add(holder.num);
                    // Read after the add, so the third selected tile shows "3".
                    holder.num.setText((strList.indexOf(position + "") + 1) + "");//显示被选中的图片位置
                    upList.add(mList.get(position));//upList是将被上传的图片集合
                    tv_lpd_comfir.setText(String.format(getString(R.string.confirm_num), upList.size()));
                    tv_lpd_comfir.setTextColor(Color.parseColor("#6490FE"));
                } else {
                    holder.isselect.setImageResource(R.drawable.disselectpic);
                    holder.view.setVisibility(View.GONE);//铺个背景
                    // remove(Object) removes the matching string, not an element at that index.
                    strList.remove(position + "");
                    viewList.remove(holder.num);
                    holder.num.setText("");
                    // Relabels the remaining tiles in selection order; removing the first of three
                    // relabels the other two as 1 and 2.
                    for (int i = 0; i < viewList.size(); i++) {
                        (viewList.get(i)).setText((i + 1) + "");
                    }
                    // Removes the first entry equal to this path.
                    upList.remove(mList.get(position));
                    if (upList.size() == 0) {
                        tv_lpd_comfir.setText(R.string.confirm);
                        tv_lpd_comfir.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        tv_lpd_comfir.setText(String.format(getString(R.string.confirm_num), upList.size()));
                    }
                }
            }
        });
    }

    /**
     * Queries MediaStore on a worker thread for JPEG or PNG rows, newest modified first, and
     * collects each row's DATA path into mList.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void getImages() {
        //扫描sd卡
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = LocalPicChoiceActivity.this.getContentResolver();
                Cursor cursor = resolver.query(localUri, null, "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // With no cursor, SCAN_OK is never sent and the grid stays without an adapter.
                if (cursor == null) {
                    return;
                }
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    mList.add(path);
                }
                // mList is filled on the worker thread and handed to an adapter only in the
                // handler, after this message.
                mHandler.sendEmptyMessage(SCAN_OK);
                cursor.close();
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets a granted request start the scan.
        LocalPicChoiceActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {//扫描sd中图片
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_OK://扫描成功
                    // Putting "takephoto" first makes position 0 the camera tile and keeps
                    // positions equal to mList indexes.
                    mList.add(0, "takephoto");
                    mAdapter = new LocalPicChoiceAdapter(LocalPicChoiceActivity.this, mList, gv_lpd, type);
                    gv_lpd.setAdapter(mAdapter);
                    break;
                case 2:
                    mMyPopWin6.dismiss();
                    Toast.makeText(LocalPicChoiceActivity.this, R.string.tip_des, Toast.LENGTH_LONG).show();
                    break;
                // The string form of msg.obj is appended to CDN to form the public URL of the
                // uploaded file.
                case MyUtils.MSG_KEY_fileupoad_success:
                    if (type == 0) {//头像的上传
                        icon = CDN + msg.obj.toString();
                        // A JSON array string with the single avatar URL, such as
                        // ["<CDN>name.jpg"].
                        final String url = "[\"" + icon + "\"]";
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                App app = App.getInstance();
                                params = new ContentValues();
                                params.put("uid", myInfo.getUid());
                                params.put("type", 2);
                                params.put("file", url);
                                params.put("pro", "x");
                                params.put("country", app.mCountry);
                                params.put("city", app.mCity);
                                params.put("address", mAdr);
                                params.put("longitude", longitude);
                                params.put("latitude", latitude);
                                Util.uploadFile(params, mHandler);
                            }
                        }).start();
                    } else if (type == 1) {//发表说说的上传
                        // urljs grows one quoted URL per success: "a", then "a","b". When the last
                        // file arrives it is wrapped as ["a","b"].
                        comfirPicNum++;
                        mPhotos.add(CDN + msg.obj.toString());
                        if (comfirPicNum == 1) {
                            urljs = "\"" + CDN + msg.obj.toString() + "\"";
                        } else {
                            urljs = urljs + ",\"" + CDN + msg.obj.toString() + "\"";
                        }

                        // The post is sent only when the success count equals picNum, the number
                        // of files sent on confirm.
                        if (comfirPicNum == picNum) {
                            urljs = "[" + urljs + "]";
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    App app = App.getInstance();
                                    params = new ContentValues();
                                    params.put("uid", myInfo.getUid());
                                    params.put("type", 1);
                                    params.put("file", urljs);
                                    params.put("pro", "x");
                                    params.put("country", app.mCountry);
                                    params.put("city", app.mCity);
                                    params.put("address", mAdr);
                                    params.put("longitude", longitude);
                                    params.put("latitude", latitude);
                                    Util.uploadFile(params, mHandler);
                                }
                            }).start();
                        }
                    }
                    break;
                // Any single failed file closes the screen. Uploads already sent are not reported
                // back. A refused uploadPhotos.do (7) closes it the same way.
                case 7:
                case MyUtils.MSG_KEY_fileupoad_err:
                    mMyPopWin6.dismiss();
                    Toast.makeText(LocalPicChoiceActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Type 0 returns the avatar URL under "icon" and type 1 the URL list under
                // "photos"; for other types the intent has no extras.
                case 8://上传成功
                    mMyPopWin6.dismiss();
                    Intent intent = new Intent();
                    if (type == 0) {
                        intent.putExtra("icon", icon);
                    } else if (type == 1) {
                        intent.putStringArrayListExtra("photos", (ArrayList<String>) mPhotos);
                    }
                    setResult(RESULT_OK, intent);
                    Toast.makeText(LocalPicChoiceActivity.this, R.string.upload_succed, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

            }
        }

    };

    /**
     * Crops to a 2:2, that is square, frame and always writes img.jpg in the external storage
     * root, replacing any earlier crop. The type 0 upload in onActivityResult reads that same
     * file, so the two names must match.
     */
    @SuppressWarnings("deprecation")
    private void CropPhoto() {
        final File cropFile = new File(Environment.getExternalStorageDirectory(), "img.jpg");
        ClipImageActivity.prepare().aspectX(2).aspectY(2).inputPath(img_uri.getPath()).outputPath(cropFile.getAbsolutePath()).startForResult(LocalPicChoiceActivity.this, CROP_PHOTO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right_tv:
                if (type == 1) {
                    // picNum is fixed before the thread starts so that the handler can tell when
                    // the last upload has come back.
                    picNum = upList.size();
                    if (picNum > 0) {
                        mMyPopWin6 = new MyPopWin6(this, getString(R.string.uploading));
                        mMyPopWin6.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
                        //压缩后上传
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each image is compressed into img<i>.jpg in the external storage
                                // root and uploaded in order. Each upload gets its own Message
                                // from mHandler, so success and error come back as MSG_KEY codes.
                                for (int i = 0; i < upList.size(); i++) {
                                    Compress.compressImage1(upList.get(i), "img" + i + ".jpg");
                                    UpFile.upFile(new File(Environment.getExternalStorageDirectory(), "img" + i + ".jpg"), mHandler.obtainMessage());
                                }
                            }
                        }).start();

                    } else {
                        Toast.makeText(LocalPicChoiceActivity.this, R.string.at_least_one_img, Toast.LENGTH_SHORT).show();
                    }
                } else if (type == 2) {
                    // Type 2 returns the selection under "imgs" even when it is empty.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("imgs", (ArrayList<String>) upList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (type == 3) {
                    // Type 3 returns the selection as type 2 does.
                    if (upList.size() > 0) {
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra("imgs", (ArrayList<String>) upList));
                        finish();
                    } else {
                        Toast.makeText(LocalPicChoiceActivity.this, R.string.at_least_one_img, Toast.LENGTH_SHORT).show();
                    }
                } else if (type == 4) {
                    // Type 4 returns the selection under "pics", empty or not.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) upList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // strList is static, so nulling it stops a finished screen's selection from being seen by
        // the next instance.
        if (strList != null) {
            strList = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switch is on the result code. RESULT_PHOTO comes back from the camera screen started with
        // request 100 and carries a "path" extra.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Type 0 uploads the cropped img.jpg. Type 5 returns RESULT_OK with no path in
                    // the intent, leaving the crop in the fixed img.jpg that CropPhoto wrote.
                    case CROP_PHOTO:
                        if (type == 0) {
                            mMyPopWin6 = new MyPopWin6(this, getString(R.string.uploading));
                            mMyPopWin6.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
                            //将裁剪后的照片上传
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    UpFile.upFile(new File(Environment.getExternalStorageDirectory(), "img.jpg"), mHandler.obtainMessage());
                                }
                            }).start();
                        } else if (type == 5) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case TAKE_PHOTO:
                        if (type == 0 || type == 5) {
                            CropPhoto();
                            return;
                        }
                        File photoFile = new File(Environment.getExternalStorageDirectory(), takenum + imgname);
                        if (photoFile.exists()) {
                            upList.add(photoFile.getAbsolutePath());
                            if (type == 3) {
                                if (upList.size() > 0) {
                                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("imgs", (ArrayList<String>) upList));
                                    finish();
                                }
                            } else {
                                tv_lpd_comfir.setTextColor(Color.parseColor("#6490FE"));
                                tv_lpd_comfir.setText("确认(" + upList.size() + ")");
                                takenum++;
                            }
                        }
                        break;
                }
                break;

            case CameraActivity.RESULT_PHOTO:
                // The photo path becomes img_uri so that CropPhoto can read it for types 0 and 5.
                img_uri = Uri.fromFile(new File(data.getStringExtra("path")));
                if (type == 0 || type == 5) {
                    CropPhoto();
                    return;
                }
                // A camera photo is added to upList only, not to strList or viewList, so no grid
                // tile shows it and it cannot be removed by tapping.
                upList.add(data.getStringExtra("path"));
                // Type 3 returns at once with the photo appended to any images already picked.
                if (type == 3) {
                    if (upList.size() > 0) {
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra("imgs", (ArrayList<String>) upList));
                        finish();
                    }
                } else {
                    tv_lpd_comfir.setTextColor(Color.parseColor("#6490FE"));
                    tv_lpd_comfir.setText(String.format(getString(R.string.confirm_num), upList.size()));
                    // takenum is raised here as well, though this branch takes its file name from
                    // the "path" extra.
                    takenum++;
                }
                break;
        }
    }
}
