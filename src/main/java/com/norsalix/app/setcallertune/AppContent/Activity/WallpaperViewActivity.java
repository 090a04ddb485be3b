/*
 * Shows one remote image full size: the "position" extra is read as a string file name, appended
 * to the base image URL and loaded into the view with Glide.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.norsalix.app.setcallertune.R;

import util.UrlBuilder;

public class WallpaperViewActivity extends AppCompatActivity {
    ImageView imageView;

    public String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_view);
        imageView = (ImageView) findViewById(R.id.imgView);


        // getStringExtra gives null when the extra is missing or not a string; the concatenation
        // below then appends the text "null".
        imageName = getIntent().getStringExtra("position");
        Log.d("POS", String.valueOf(imageName));
        Glide.with(this).load(UrlBuilder.build(EncodedConstants.hexValue5) + imageName).into(imageView);
    }
}
