/*
 * Draws a vertical strip of '#' and A–Z beside a ListView whose adapter implements SectionIndexer;
 * touching or dragging maps the touch height to a letter, scrolls the list to that letter's
 * section and flashes the letter in a toast. onDraw sets the row height onTouchEvent divides by,
 * and nothing scrolls until setListView has supplied the list.
 */
package helperclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class SideBar extends View {

    private SectionIndexer sectionIndexer = null;
    private ListView list;
    /**
     * Pixels per row; onDraw recomputes it, so touches before the first draw use 9.
     */
    private int m_nItemHeight = 9;
    ArrayList<Character> charList;
    int count = 0;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("DefaultLocale")
    private void init() {
        // Get all the letters
        charList = new ArrayList<Character>();

        // '#' sits at index 0 and A–Z at 1–26, the 27 rows onDraw divides the height into.
        charList.add('#');

        for (int i = 'A'; i <= 'Z'; i++)
            charList.add((char) i);

        // Set Background
        this.setBackgroundColor(Color.parseColor("#EDEDED"));
    }

    public void setListView(ListView _list) {
        try {
            list = _list;
            // If the adapter is not a SectionIndexer the empty catch leaves sectionIndexer null,
            // and onTouchEvent tries the cast again.
            sectionIndexer = (SectionIndexer) _list.getAdapter();
        } catch (Exception e) {
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);

            // GET The Y point for touched list
            int i = (int) event.getY();

            // calc the index and clamp it to the list
            int idx = i / m_nItemHeight;
            if (idx >= charList.size()) {
                idx = charList.size() - 1;
            } else if (idx < 0) {
                idx = 0;
            }

            // Down or move
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {

                // Make sure there is an indexer
                if (sectionIndexer == null) {
                    sectionIndexer = (SectionIndexer) list.getAdapter();
                }

                // Get the correct position from the indexer
                int position = sectionIndexer.getPositionForSection(charList
                        .get(idx));

                // If its -1 then there was nothing in the list adapter with the
                // key
                if (position == -1) {
                    return true;
                }
                final Toast toast = Toast.makeText(getContext(),
                        String.valueOf(charList.get(idx)), Toast.LENGTH_SHORT);
                toast.show();
                toast.setGravity(Gravity.CENTER,0,0);
                new CountDownTimer(1, 1) {
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }
                    public void onFinish() {
                        toast.cancel();
                    }
                }.start();
                list.setSelection(position);

            }
        } catch (Exception e) {

        }
        // Consuming the event is what keeps a drag's ACTION_MOVE events coming to this view after
        // ACTION_DOWN.
        return true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#E75175"));
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);

        final float widthCenter = getMeasuredWidth() / 2;

        for (int i = 0; i < charList.size(); i++) {
            WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Rows split the display height minus CommonFunctions.getdipsToPixels(135) over 27
            // entries; e.g. 1920 and 405 leave 1515, giving 56-pixel rows and 1515 / 42 = 36-pixel
            // text.
            int h = display.getHeight();
            h -= CommonFunctions.getdipsToPixels(this.getContext(),135);
            m_nItemHeight = h / 27;
            paint.setTextSize(h / 42);
            // Each letter's baseline is the bottom of its band, so row i covers y from i times the
            // row height up to the next row, the same bands onTouchEvent divides by.
            canvas.drawText(String.valueOf(charList.get(i)), widthCenter,
                    m_nItemHeight + (i * m_nItemHeight), paint);
        }

        super.onDraw(canvas);
    }

}
