package com.jaltalin.linkus.business;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.estech.emobile.R;
import com.jaltalin.linkus.widget.AvatarImageView;

/**
 * Shows a contact's or extension's photo full screen (extra "data": the photo JSON that
 * AppHelper builds). A tap closes it.
 */
public class PhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        AvatarImageView photoView = findViewById(R.id.photo_iv);
        photoView.loadAvatar(getIntent().getStringExtra("data"));
        photoView.setOnClickListener(v -> finish());
    }
}
