package com.telvaren.app.example;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * MediaStore.Images.Media.getBitmap under Robolectric, whose own shadow hands back a blank bitmap
 * for every URI: it decodes the image at the URI, as the platform does (ML Kit's
 * InputImage.fromFilePath reads photos through it).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
  @Implementation
  protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
    try (InputStream input = resolver.openInputStream(uri)) {
      return BitmapFactory.decodeStream(input);
    }
  }
}
