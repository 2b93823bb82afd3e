// Stand-in for the EasyPhotos album library (not served by any registry here): the album screen, built in
// code, listing the device's pictures (and videos when asked) from MediaStore and returning the picked ones.
package com.huantansheng.easyphotos.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.EPActivityManager;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the album screen in code: a title bar with a done button above a three-column grid of
 * square cells. load() fills the grid from MediaStore, newest first, with images only unless the
 * intent asks for videos, and leaves out GIFs unless asked. Clicking a cell adds it to or removes
 * it from the selected list, which keeps the order of picking. A new pick is refused with a toast
 * once the intent's count for its kind (picture or video) is reached, and a video goes straight to
 * EasyPhotos.djPhoto when that is set. The done button returns the selected list under
 * EasyPhotos.RESULT_PHOTOS, and a SecurityException from the query asks for read permission, with
 * a grant reloading the list.
 */
public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_AUTHORITY = "fileProviderAuthority";
    public static final String EXTRA_PICTURE_COUNT = "pictureCount";
    public static final String EXTRA_VIDEO_COUNT = "videoCount";
    public static final String EXTRA_VIDEO = "showVideo";
    public static final String EXTRA_GIF = "showGif";

    private final List<Photo> photos = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private int pictureCount, videoCount;
    private Button btDone;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EPActivityManager.getInstance().addActivity(this);
        pictureCount = getIntent().getIntExtra(EXTRA_PICTURE_COUNT, 1);
        videoCount = getIntent().getIntExtra(EXTRA_VIDEO_COUNT, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("相册");
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btDone = new Button(this);
        btDone.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, selected));
            finish();
        });
        bar.addView(btDone);
        root.addView(bar);

        int side = getResources().getDisplayMetrics().widthPixels / 3;
        GlideEngine engine = EasyPhotos.imageEngine != null ? EasyPhotos.imageEngine : GlideEngine.getInstance();
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(EasyPhotosActivity.this);
                    cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
                    ImageView image = new ImageView(EasyPhotosActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView label = new TextView(EasyPhotosActivity.this);
                    label.setTextColor(Color.WHITE);
                    label.setBackgroundColor(0x80000000);
                    cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
                }
                Photo photo = photos.get(position);
                engine.loadPhoto(EasyPhotosActivity.this, photo.uri, (ImageView) cell.getChildAt(0));
                int order = selected.indexOf(photo) + 1;
                // A 125000 ms video gives 125000 / 60000 = 2 minutes and 125 % 60 = 5 seconds, so
                // the label shows 2:05.
                String label = photo.isVideo() ? String.format("视频 %d:%02d ", photo.duration / 60000, photo.duration / 1000 % 60) : "";
                ((TextView) cell.getChildAt(1)).setText(order > 0 ? label + "✓" + order : label);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPhotoClick(photos.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        refresh();
        load();
    }

    private void load() {
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        if (video) {
            where.append(" OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        where.append(")");
        if (!getIntent().getBooleanExtra(EXTRA_GIF, false)) {
            where.append(" AND " + MediaStore.MediaColumns.MIME_TYPE + "!=?");
            args.add("image/gif");
        }
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION};
        photos.clear();
        try (Cursor c = getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                where.toString(), args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String type = c.getString(2);
                boolean isVideo = type != null && type.startsWith("video");
                Uri base = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                photos.add(new Photo(ContentUris.withAppendedId(base, c.getLong(0)), c.getString(1), type, c.getLong(3)));
            }
        } catch (SecurityException e) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    private void onPhotoClick(Photo photo) {
        if (!selected.remove(photo)) {
            if (photo.isVideo() && EasyPhotos.djPhoto != null) {
                // The caller takes the video on (to trim it); it closes this screen through EPActivityManager.
                EasyPhotos.djPhoto.onVideoPicked(photo);
                return;
            }
            int limit = photo.isVideo() ? videoCount : pictureCount;
            int count = 0;
            for (Photo p : selected) {
                if (p.isVideo() == photo.isVideo()) {
                    count++;
                }
            }
            if (count >= limit) {
                Toast.makeText(this, "最多只能选择" + limit + (photo.isVideo() ? "个视频" : "张图片"), Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(photo);
        }
        refresh();
    }

    private void refresh() {
        btDone.setText("完成(" + selected.size() + ")");
        btDone.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EPActivityManager.getInstance().removeActivity(this);
        EasyPhotos.djPhoto = null;
    }
}
