/*
 * Opens on the photo named by the "image" extra and keeps position as an index into the PhotoList
 * extra. A fling on the image steps that index and decodes the new file from AppFolderName +
 * "photos/". The first photo comes from the name extra, not from the list, so the caller must pass
 * a position that points at that same photo for swipes to continue from it.
 */
package oblelin.bsmsg;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import helperclass.AppConfig;

import java.util.ArrayList;

/**
 * Shows the tapped photo from the local photos folder; a horizontal swipe moves to the next or
 * previous photo of the list it is given.
 */
public class ImageViewActivity extends AppCompatActivity {
    ImageView imgPhoto;
    ArrayList<PhotosModel> photoList;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        getSupportActionBar().setTitle("Photos");

        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        photoList = getIntent().getParcelableArrayListExtra("PhotoList");
        position = getIntent().getIntExtra("position", 0);
        showPhoto(getIntent().getStringExtra("image"));

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture and
                // report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are declined, so only a swipe with more sideways than
                // up-down speed changes the photo.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left shows the next photo, to the right the previous one.
                int next = velocityX < 0 ? position + 1 : position - 1;
                // Flinging past either end does nothing: at position 0, a swipe to the right gives
                // -1, and position stays 0.
                if (next >= 0 && next < photoList.size()) {
                    position = next;
                    showPhoto(photoList.get(position).getImageName());
                }
                return true;
            }
        });
        imgPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void showPhoto(String imageName) {
        // decodeFile returns null for a missing or undecodable file, which leaves the view without
        // an image.
        imgPhoto.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + "photos/" + imageName));
    }
}
