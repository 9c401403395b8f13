/*
 * Opens ContactDirectoryActivity against the stub contact.json and checks the list it builds:
 * order and sections, initials and badge colours, filtering by address, and the SideBar jump. open
 * waits until processFinish has set an adapter. rows flattens the adapter into strings so that one
 * assertEquals covers a whole list.
 */
package oblelin.bsmsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import helperclass.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactDirectoryActivityTest extends AppTestBase {
    ContactDirectoryActivity directory;
    ListView list;

    private void open() throws Exception {
        directory = Robolectric.setupActivity(ContactDirectoryActivity.class);
        list = directory.findViewById(R.id.lstContacts);
        waitFor(() -> list.getAdapter() != null);
    }

    /** Each row as the list holds it: "#X" for a section, the name for a contact. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            rows.add(row instanceof ContactListAdapter.Section ? "#" + ((ContactListAdapter.Section) row).text
                    : ((ContactListAdapter.Item) row).name);
        }
        return rows;
    }

    @Test
    public void listsContactsInLetterSectionsWithInitials() throws Exception {
        open();
        // Case is ignored when sorting, so "ann lee" falls under "#A" ahead of "Bob Tan", and the
        // digit-led "24h Helpdesk" comes first under its own "#2".
        assertEquals(List.of("#2", "24h Helpdesk", "#A", "ann lee", "#B", "Bob Tan", "#C", "Cher", "#L", "Lim Wei"), rows());
        // Child 3 is "ann lee", whose two words give "AL". The one-word "Cher" at child 7 gives
        // only "C".
        TextView initials = list.getChildAt(3).findViewById(R.id.txtAlphabet);
        assertEquals("AL", initials.getText().toString());
        assertEquals("C", ((TextView) list.getChildAt(7).findViewById(R.id.txtAlphabet)).getText().toString());
        // A name starting with a digit shows no letters and the profile drawable instead.
        TextView digit = list.getChildAt(1).findViewById(R.id.txtAlphabet);
        assertEquals("", digit.getText().toString());
        assertEquals(R.drawable.profile, shadowOf(digit.getBackground()).getCreatedFromResId());
        int[] colors = directory.getResources().getIntArray(R.array.androidcolors);
        // Rows 1 and 3 are checked against colors[1] and colors[3], so the badge colour follows
        // the row's index in the palette.
        for (int row : new int[]{1, 3}) {
            GradientDrawable badge = (GradientDrawable) list.getChildAt(row).findViewById(R.id.linProfile).getBackground();
            assertEquals(colors[row], badge.getColor().getDefaultColor());
        }
    }

    @Test
    public void searchFiltersByAddressAndClearingRestoresSections() throws Exception {
        open();
        EditText search = directory.findViewById(R.id.edtSearch);
        search.setText("harbour");
        // "harbour" appears in no name, so both remaining rows match by address, and the filtered
        // list holds no section rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("ann lee", "Lim Wei"), rows());

        search.setText("");
        // Clearing the text brings back all ten rows, headers included.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("#2", rows().get(0));
    }

    @Test
    public void sideBarJumpsToTheLettersFirstContact() throws Exception {
        open();
        SideBar sideBar = directory.findViewById(R.id.sideBar);
        // Before it is drawn each letter is 9 px high: '#' then A to Z, so L is the 13th.
        long t = SystemClock.uptimeMillis();
        // y = 112 lands in the slot at index 12, L. The expected position 9 is "Lim Wei", the row
        // after the "#L" section at 8.
        sideBar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 12 * 9 + 4, 0));
        assertEquals(9, list.getSelectedItemPosition());
    }
}
