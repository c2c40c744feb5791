/*
 * Shows one image full screen without a title bar, taking its address from the "myimgfile" intent
 * extra. When "isfbimage" is exactly "true", Glide fetches it as a bitmap and hands the result to
 * GlideImageListener instead of the image view; otherwise Glide loads it straight into imageView.
 * With no "myimgfile" extra nothing is loaded, and the close icon's taps go to
 * FullImageBackListener.
 */
package com.nornetro.vkdownloader.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.nornetro.vkdownloader.R;

import app.ui.FullImageBackListener;
import app.ui.GlideImageListener;

public class FullImageActivity extends AppCompatActivity {
    public ImageView closeButton;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both window settings must come before setContentView, as title features cannot be
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_view);

        imageView = (ImageView) findViewById(R.id.imageviewFullimg);
        closeButton = (ImageView) findViewById(R.id.imgclose);

        closeButton.setOnClickListener(new FullImageBackListener(this));

        if (getIntent().getStringExtra("myimgfile") != null && getIntent().getStringExtra("isfbimage") != null) {

            String imgUrl = getIntent().getStringExtra("myimgfile");

            String isFbImage = getIntent().getStringExtra("isfbimage");

            // The comparison is case-sensitive, so "TRUE" or "True" takes the direct-load branch.
            if (isFbImage.equals("true")) {
                RequestManager rm = Glide.with(this);

                RequestBuilder<Bitmap> builder = rm.asBitmap().load(imgUrl);
                builder.addListener(new GlideImageListener(this)).submit();

            } else {

                Glide.with(this).load(imgUrl).into(imageView);
            }
        } else if (getIntent().getStringExtra("myimgfile") != null) {
            String imgUrl = getIntent().getStringExtra("myimgfile");
            Glide.with(this).load(imgUrl).into(imageView);

        } else {
            return;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button is treated like back, and the result of the inherited handler is
        // still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
