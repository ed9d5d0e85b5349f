/*
 * Lets the user pick up to a set number of local images for the caller. onCreate walks the
 * external pictures folder into images, sorts them newest first and shows them in a grid of square
 * thumbnails a third of the screen wide. Each tap adds or removes a path in selectedImages,
 * refuses additions past num, and redraws the grid so the frame follows the selection. Confirm
 * returns the list, even if it is empty, and finishes.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.chow.R;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册: the images under the pictures folder, newest first; up to "num" are picked, and confirm
 * answers their paths under "selectedimages" with result code 202.
 */
public class AlbumsActivity extends BaseActivity {
    /**
     * Every image file found, filled once by findImages and then sorted; grid positions index
     * straight into it.
     */
    private List<File> images = new ArrayList<>();
    /**
     * Paths of the picked images in tap order; it is an ArrayList so it can go into the result
     * intent as it is.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        initTitleBar(getString(R.string.albums));
        String numStr = getIntent().getStringExtra("num");
        // A missing or non-numeric "num" falls back to one image; for example "3" allows three
        // picks.
        num = Utils.isNumeric(numStr) ? Integer.parseInt(numStr) : 1;
        findImages(new File(Environment.getExternalStorageDirectory() + Global.SDCARD_PICTURES_DIR));
        // Sorting by last-modified time descending puts the newest file at position 0;
        // Long.compare avoids the overflow that casting a subtraction of longs to int could give.
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Each cell is a square a third of the display width, for example 360 px on a 1080 px
        // screen, and the thumbnail is decoded at that size.
        final int size = getWindowManager().getDefaultDisplay().getWidth() / 3;
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = new ImageView(AlbumsActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = ImageUtils.getImageThumbnail(images.get(position).getPath(), size, size);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.default_img);
                }
                // a picked image is framed in the main colour
                boolean picked = selectedImages.contains(images.get(position).getPath());
                // The frame is a twelfth of the cell, for example 30 px on a 360 px cell; the
                // padding lets the coloured background show around the bitmap.
                int frame = picked ? size / 12 : 0;
                imageView.setPadding(frame, frame, frame, frame);
                imageView.setBackgroundResource(picked ? R.color.main_color : android.R.color.transparent);
                return imageView;
            }
        };
        GridView gvAlbums = (GridView) findViewById(R.id.gv_albums);
        gvAlbums.setEmptyView(findViewById(R.id.tv_empty));
        gvAlbums.setAdapter(adapter);
        gvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getPath();
                // If remove returns true, the path was already picked and the tap unselects it.
                // Only a new pick is checked against num, so unselecting still works at the limit.
                if (!selectedImages.remove(path)) {
                    if (selectedImages.size() >= num) {
                        Toast.makeText(AlbumsActivity.this, getString(R.string.max_images, num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedImages.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.confirm);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectedimages", selectedImages);
                // EditUserInfoActivity.ALBUM is the result code that callers check for, as
                // InputActivity's onActivityResult does to tell the album apart from the camera.
                setResult(EditUserInfoActivity.ALBUM, intent);
                finish();
            }
        });
    }

    /**
     * Depth-first walk that adds each file whose lowercased name ends in one of the listed image
     * extensions. listFiles gives null for a missing or unreadable folder, and the loop condition
     * treats that as empty, so the grid falls back to its empty view.
     */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().toLowerCase();
            if (files[i].isDirectory()) {
                findImages(files[i]);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
                images.add(files[i]);
            }
        }
    }
}
