/*
 * Builds the contact list when DownloadDropBoxFile reports contact.json. The JSON rows become
 * Items sorted by name, ignoring case. A second list puts a Section header before each run of
 * equal first letters, and both lists go to ContactListAdapter. The search box filters through
 * that adapter, and the SideBar is bound to the ListView each time a new adapter is set. Every
 * processFinish call with usable text builds a new adapter that replaces the previous one.
 */
package oblelin.bsmsg;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import helperclass.AsyncResponse;
import helperclass.CommonFunctions;
import helperclass.DownloadDropBoxFile;
import helperclass.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contacts of contact.json in a list with a section before each first letter, a SideBar that
 * jumps to a letter and a search box that filters by name or address.
 */
public class ContactDirectoryActivity extends AppCompatActivity implements AsyncResponse {
    ListView lstContacts;
    SideBar sideBar;
    EditText edtSearch;
    ContactListAdapter contactListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_directory);
        getSupportActionBar().setTitle("Contact Directory");

        lstContacts = (ListView) findViewById(R.id.lstContacts);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        edtSearch = (EditText) findViewById(R.id.edtSearch);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first usable processFinish. Typing before then
                // is ignored, and this code does not reapply the typed text once the adapter
                // appears.
                if (contactListAdapter != null) {
                    contactListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The object is not kept here; the contact file reaches the screen only through
        // processFinish.
        new DownloadDropBoxFile(this, "ContactDirectory");
    }

    /**
     * Called with the cached contact.json first, then again with the fresh copy.
     */
    @Override
    public void processFinish(String output) {
        // Null or empty text leaves whatever list is already shown untouched.
        if (output != null && !output.equals("")) {
            try {
                // The contacts sit in the "Sheet1" array. A missing array or a non-JSON text
                // throws JSONException and leaves the screen as it was. A field missing from a row
                // becomes "" through getPropertyValue.
                JSONArray jsonArray = new JSONObject(output).getJSONArray("Sheet1");
                ArrayList<ContactListAdapter.Row> rows = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    rows.add(new ContactListAdapter.Item(CommonFunctions.getPropertyValue(c, "Id"), CommonFunctions.getPropertyValue(c, "Name"),
                            CommonFunctions.getPropertyValue(c, "Address"), CommonFunctions.getPropertyValue(c, "PhoneNo1"), CommonFunctions.getPropertyValue(c, "PhoneNo2"),
                            CommonFunctions.getPropertyValue(c, "Email"), CommonFunctions.getPropertyValue(c, "City"), CommonFunctions.getPropertyValue(c, "Code")));
                }
                // Sorting must come before sectioning, because a section is started whenever the
                // first letter differs from the previous row's. For example, "ann lee" sorts
                // before "Bob Tan" here, whereas plain compareTo would put lowercase after
                // uppercase.
                Collections.sort(rows, new Comparator<ContactListAdapter.Row>() {
                    @Override
                    public int compare(ContactListAdapter.Row a, ContactListAdapter.Row b) {
                        return ((ContactListAdapter.Item) a).name.compareToIgnoreCase(((ContactListAdapter.Item) b).name);
                    }
                });

                // The same items with a Section before each new first letter.
                ArrayList<ContactListAdapter.Row> sectionedRows = new ArrayList<>();
                String letter = null;
                for (ContactListAdapter.Row row : rows) {
                    // Upper-casing puts "ann lee" under "A" together with any "Alice". A name
                    // starting with a digit, such as "24h Helpdesk", gets its own section "2".
                    String first = ((ContactListAdapter.Item) row).name.substring(0, 1).toUpperCase();
                    if (!first.equals(letter)) {
                        sectionedRows.add(new ContactListAdapter.Section(first));
                        letter = first;
                    }
                    sectionedRows.add(row);
                }

                // The adapter gets the flat sorted rows alongside the sectioned ones, plus the
                // androidcolors palette.
                contactListAdapter = new ContactListAdapter(this, getResources().getIntArray(R.array.androidcolors), rows, sectionedRows);
                lstContacts.setAdapter(contactListAdapter);
                // Must follow setAdapter so the SideBar is given a list that already holds the new
                // rows.
                sideBar.setListView(lstContacts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
