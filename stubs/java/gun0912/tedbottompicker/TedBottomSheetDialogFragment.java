// Stand-in for TedBottomPicker's bottom sheet: lists the device's images (MediaStore) and hands back the tapped one as a file:// Uri.
package gun0912.tedbottompicker;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bit.cupid.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain dialog pinned to the bottom stands in for the library's BottomSheetDialogFragment, so
 * this sheet cannot be dragged or collapsed.
 */
public class TedBottomSheetDialogFragment extends DialogFragment {
    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    private OnImageSelectedListener mListener;

    static TedBottomSheetDialogFragment newInstance(int maxCount, int title, int peekHeight) {
        Bundle args = new Bundle();
        args.putInt("max", maxCount);
        args.putInt("title", title);
        args.putInt("peek", peekHeight);
        TedBottomSheetDialogFragment f = new TedBottomSheetDialogFragment();
        f.setArguments(args);
        f.setStyle(STYLE_NO_TITLE, 0);
        return f;
    }

    void setOnImageSelectedListener(OnImageSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tedpicker_sheet, container, false);
        Bundle args = getArguments();
        TextView title = root.findViewById(R.id.tedpicker_title);
        if (args.getInt("title") != 0) {
            title.setText(args.getInt("title"));
        }
        GridView grid = root.findViewById(R.id.tedpicker_grid);
        if (args.getInt("peek") > 0) {
            // Here the peek height fixes the grid's height. In the library it is the sheet's
            // collapsed height before the user drags it up.
            grid.getLayoutParams().height = args.getInt("peek");
        }
        // Only stored images are listed. By default the library's grid also starts with camera and
        // gallery tiles.
        final List<String> paths = queryImages(args.getInt("max"));
        grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(parent.getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int height = (int) (110 * parent.getResources().getDisplayMetrics().density);
                    iv.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
                Glide.with(iv).load(new File(getItem(position))).into(iv);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onImageSelected(Uri.fromFile(new File(paths.get(position))));
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The newest images first, at most max of them. */
    private List<String> queryImages(int max) {
        List<String> paths = new ArrayList<>();
        Cursor c = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return paths;
        }
        while (c.moveToNext() && paths.size() < max) {
            paths.add(c.getString(0));
        }
        c.close();
        return paths;
    }
}
