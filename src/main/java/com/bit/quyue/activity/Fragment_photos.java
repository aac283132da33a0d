/*
 * Lists the device's JPEG and PNG images in a grid, lets the user pick some, uploads the picked
 * files and hands their URLs to the registration activity in pick order. onStart goes through the
 * permission dispatcher to getImages, whose GetImagsTask scans the media store and builds the
 * adapter in onGetImagsSuccess. Grid taps are forwarded to the adapter, and the next button runs
 * handle, which starts UpImagsTask. That task starts one upload per file and waits until every
 * callback has reported. It then sorts the successful URLs by their index and passes them to
 * onImagsUpSuccess, which stores them on the activity and calls regist.
 */
package com.bit.quyue.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bit.cupid.R;
import com.bit.quyue.adapter.RegPicChoiceAdapter;
import com.bit.quyue.util.UpFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher pairs this class with Fragment_photosPermissionsDispatcher, which lets
 * getImages run only after the storage permissions are granted.
 */
@RuntimePermissions
public class Fragment_photos extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The fragment must be hosted by RegisterActivity3, because its results are written to that
     * activity's fields.
     */
    private RegisterActivity3 mContext;
    private GridView reg_photos;
    private TextView bt_next;
    private RegPicChoiceAdapter adapter;

    /**
     * Holds image file paths, newest first. The whole list is replaced when a scan finishes.
     */
    private List<String> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity.
        mContext = (RegisterActivity3) getActivity();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reg_frag_icon, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each return to this screen rescans the gallery and replaces the
        // adapter.
        Fragment_photosPermissionsDispatcher.getImagesWithPermissionCheck(this);
    }

    private void initView(View v) {
        bt_next = v.findViewById(R.id.bt_next);
        reg_photos = v.findViewById(R.id.reg_photos);
        bt_next.setOnClickListener(this);
        reg_photos.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                handle();
                break;
        }
    }

    private void handle() {
        // The adapter stays null until the first scan has finished, so the button does nothing
        // before then.
        if (adapter == null) return;
        List<String> select = adapter.getSelect();
        if (select == null || select.isEmpty()) {
            Toast.makeText(mContext, R.string.enter_head, Toast.LENGTH_SHORT).show();
            return;
        }
        // Array position i becomes the upload's "inx" metadata, which is how the final URL list
        // keeps selection order.
        new UpImagsTask().executeOnExecutor(App.myExecutor, select.toArray(new String[select.size()]));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher calls getImages only if this request code's results are all granted.
        Fragment_photosPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void getImages() {
        new GetImagsTask().executeOnExecutor(App.myExecutor);
    }

    private void onGetImagsSuccess(List<String> list) {
        mList = list;
        adapter = new RegPicChoiceAdapter(mContext, mList);
        reg_photos.setAdapter(adapter);
    }

    private void onImagsUpSuccess(List<String> list) {
        if (list == null || list.isEmpty()) {
            Toast.makeText(mContext, R.string.upload_pic_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity registers with these URLs; a list emptied by failures stops at the toast
        // above.
        mContext.reg_imgs = list;
        mContext.regist();
    }

    /**
     * Shows a non-cancelable dialog while the media store is read on App.myExecutor.
     */
    class GetImagsTask extends AsyncTask<Void, Void, List<String>> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setMessage(getString(R.string.loading));
            mDialog.show();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> mTempImgs = new ArrayList<>();
            Cursor mImgsCursor = null;
            try {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mContext.getContentResolver();
                // Selects rows whose MIME type is image/jpeg or image/png, sorted by DATE_MODIFIED
                // descending so the newest images come first; a null projection returns all
                // columns.
                mImgsCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor yields an empty list, which still reaches onGetImagsSuccess and
                // leaves the grid empty.
                if (mImgsCursor == null) {
                    return mTempImgs;
                }
                while (mImgsCursor.moveToNext()) {
                    // The DATA column holds the file path, and these paths are later opened as
                    // File objects for upload.
                    String path = mImgsCursor.getString(mImgsCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    mTempImgs.add(path);
                }
            } catch (Exception e) {
                // Any failure keeps the paths read so far, and finally still closes the cursor.
                e.printStackTrace();
            } finally {
                if (mImgsCursor != null) {
                    mImgsCursor.close();
                }
            }
            return mTempImgs;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            mDialog.dismiss();
            onGetImagsSuccess(result);
        }
    }

    /**
     * Acts as its own upload callback, so the background loop and the callbacks share the two
     * collections below.
     */
    class UpImagsTask extends AsyncTask<String, Void, Void> implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private ProgressDialog mDialog;
        /**
         * Paths still awaiting a callback. The synchronized wrapper is needed because callbacks
         * and doInBackground touch it concurrently.
         */
        private List<String> tempList = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Maps selection index to uploaded URL, for successful uploads only.
         */
        private Map<Integer, String> selectList = Collections.synchronizedMap(new HashMap<Integer, String>());

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setMessage(getString(R.string.loading));
            mDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Every path is queued before any upload starts, so an early callback cannot empty the
            // list while uploads are still pending.
            tempList.addAll(Arrays.asList(params));
            try {
                for (int i = 0; i < params.length; i++) {
                    ObjectMetadata metadata = new ObjectMetadata();
                    // For three picked paths, the uploads carry inx 0, 1 and 2, and onSuccess
                    // reads the value back.
                    metadata.addUserMetadata("inx", String.valueOf(i));
                    UpFile.upFile(new File(params[i]), this, metadata);
                }
                // wait until every upload has reported success or failure
                do {
                    // Polls every 500 ms. The loop ends only when every path has been removed by
                    // onSuccess or onFailure, or when the sleep is interrupted.
                    Thread.sleep(500);
                } while (!tempList.isEmpty());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mDialog.dismiss();
            List<String> outMapList = new ArrayList<>();
            // If uploads 2 and 0 succeed and 1 fails, the sorted entries give [url0, url2]; failed
            // images are simply absent.
            List<Map.Entry<Integer, String>> entryList = new ArrayList<>(selectList.entrySet());
            Collections.sort(entryList, new ValueComparator());
            for (Map.Entry<Integer, String> entry : entryList) {
                outMapList.add(entry.getValue());
            }
            onImagsUpSuccess(outMapList);
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult putObjectResult) {
            try {
                // The URL is Util.cdnurl plus the object key. If parsing fails, no entry is
                // stored, but the path is still removed below so the wait loop can end.
                String index = request.getMetadata().getUserMetadata().get("inx");
                String path = com.bit.quyue.util.Util.cdnurl + request.getObjectKey();
                selectList.put(Integer.valueOf(index), path);
            } catch (Exception ignored) {
            }
            // List.remove(Object) drops a single matching path string per callback.
            tempList.remove(request.getUploadFilePath());
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // A failed upload only leaves the pending list, so it adds nothing to selectList.
            tempList.remove(request.getUploadFilePath());
        }

        private class ValueComparator implements Comparator<Map.Entry<Integer, String>> {
            @Override
            public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
                try {
                    // Sorts ascending by index; the indices are small non-negative ints, so
                    // subtraction cannot overflow.
                    return o1.getKey() - o2.getKey();
                } catch (Exception e) {
                    return -1;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter tracks which positions are selected; handle reads them back with getSelect.
        adapter.setSelect(position);
    }
}
