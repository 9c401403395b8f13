/*
 * Backs a contact ListView that mixes Section header rows and Item contact rows in one list, and
 * draws each kind from its own layout. The adapter shows whichever list setRows last received. The
 * constructor starts it on the sectioned list. The Filter from getFilter then swaps in either the
 * Items whose name or address contains the query or, for an empty query, the sectioned list again.
 * Item rows get a cycling background color and either initials or a placeholder avatar, and an
 * Item can be written to and read back from a Parcel.
 */
package oblelin.bsmsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer,
		Filterable {
	/**
	 * The list currently shown. getCount, getItem, getView and getPositionForSection all read it,
	 * and only setRows replaces it.
	 */
	private List<Row> rows;
	Context mContext;
	Pattern numberPattern;
	/**
	 * Background colors cycled by position in getView. The array must hold at least one color,
	 * because the modulo there divides by its length.
	 */
	int[] colors;
	/**
	 * Full source list that the filter searches. Every entry is read as an Item, so this list must
	 * hold no Section rows.
	 */
	private ArrayList<Item> mOriginalValues;
	/**
	 * Sectioned list that an empty filter constraint puts back on screen.
	 */
	private ArrayList<Row> mDisplayedValues;
	int index;


	
	/**
	 * rows is kept as the source that filtering searches; sectionedRows is shown first and is
	 * what an empty filter returns to.
	 */
	public ContactListAdapter(Context context,int[] androidColors,List<Row> rows,List<Row> sectionedRows ) {
	
		this.mContext = context;
		this.colors=androidColors;
		numberPattern = Pattern.compile("^[\\\\w0-9@.#!$%^&\\-*&\\\\\\\\]+$");
		
		// Both casts check the runtime class, so the lists passed in must be ArrayList instances
		// or construction throws ClassCastException.
		this.mOriginalValues = (ArrayList) rows;
		this.mDisplayedValues = (ArrayList<Row>) sectionedRows;
		setRows(sectionedRows);
		
	}
	/**
	 * Reports no section labels, and getSectionForPosition always answers 0, so
	 * getPositionForSection is the only method here with section logic.
	 */
	@Override
	public Object[] getSections() {
		return new Object[0];
	}
	/**
	 * Scans the shown rows in order and returns the first Item whose upper-cased first name
	 * character equals section read as a character code. For example, 66 finds the first name
	 * starting with b or B. Returns -1 when nothing matches, and a section of 35 returns 35
	 * without scanning. Item names must be non-empty for charAt(0) to succeed.
	 */
	public int getPositionForSection(int section) {
		if(section==35) return 35;
		for (int i = 0; i < rows.size(); i++) {
			if (getItemViewType(i) == 0) { // 0 == regular row
					String name = ((Item) getItem(i)).name;
					char firstChar = name.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Row getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 1 marks a Section and 0 an Item. ListView only passes back a convertView from a row of
	 * the same type, so in getView convertView already has the matching layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Section ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) { // Item
			ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.contact_fragment_item_row, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                // A recycled item view always carries the ViewHolder that was attached when it was
                // inflated.
                holder = (ViewHolder)convertView.getTag();
            }
            
            // The child views are looked up on every bind, recycled or not, so the holder always
            // points at this view's own children.
            holder.txtAlphabet = (TextView)convertView.findViewById(R.id.txtAlphabet);
            holder.linProfile = (LinearLayout)convertView.findViewById(R.id.linProfile);
            holder.txtName = (TextView)convertView.findViewById(R.id.txtName);

			Item item = (Item) getItem(position);
			// mutate gives this row's background its own state, so setColor leaves the other rows'.
			Drawable background = holder.linProfile.getBackground().mutate();
			GradientDrawable gd = (GradientDrawable)background; 
            // Colors repeat by position: with 5 colors, position 7 gets colors[2].
            int rowColor = colors[position % colors.length];
            gd.setColor(rowColor);
            
            holder.txtName.setText(item.name);

            // Initials come from the first letters of the first two space-separated words, so
            // "mary ann lee" gives "MA". The name must start with a non-space character, because a
            // leading space makes words[0] empty.
            String[] words = item.name.split(" ");
            
            String firstInitial=String.valueOf(words[0].charAt(0)).toUpperCase();

            // A first character that matches numberPattern gets the profile drawable and no text.
            // Setting the empty text also clears initials left over from a recycled row.
            if(numberPattern.matcher(firstInitial).matches())
            {
            	holder.txtAlphabet.setText("");
            	holder.txtAlphabet.setBackgroundResource(R.drawable.profile);
            }
            else {
            	String secondInitial="";
                if (words.length > 1) {
                	secondInitial=String.valueOf(words[1].charAt(0)).toUpperCase();
                                    	
                }
                String initials=firstInitial+secondInitial;
                holder.txtAlphabet.setText(initials);
                // Resource 0 removes the profile drawable that a recycled row may still show.
                holder.txtAlphabet.setBackgroundResource(0);
			}
            
		}
		    else { // Section
			
			// Section views keep no holder, so the TextView is looked up on each bind.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.contact_fragment_section_row, parent, false);															
			}
			Section section = (Section) getItem(position);
			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			textView.setText(section.text);       
		}
		return convertView;
	}
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {

				
				// Filter runs performFiltering on a worker thread and this method on the UI
				// thread, so the shown list is only swapped and redrawn here.
				setRows((ArrayList<Row>) results.values);
				notifyDataSetChanged();
			}
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<Row> FilteredArrList = new ArrayList<Row>();
				// A null or empty constraint puts back the sectionedRows list rather than the full
				// source list.
				if(constraint!=null && constraint.length()!=0)
				{
					// Lowercasing both sides makes the match ignore case: the query "Ann" keeps a
					// contact named "Joanna" or one whose address contains "ann". Name and address
					// must be non-null. Results keep source order.
					CharSequence csConstraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {

						String name=((Item) mOriginalValues.get(i)).name;
						String address=((Item) mOriginalValues.get(i)).address;
						if (name.toLowerCase().contains(csConstraint.toString())||(address.toLowerCase().contains(csConstraint.toString()))) {
							FilteredArrList.add(mOriginalValues.get(i));
						}
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				else
				{
					results.count = mDisplayedValues.size();
					results.values = mDisplayedValues;}
				return results;

			}
		};
		return filter;	
	}
	/**
	 * Caches the three child views of an item row. It is stored as that row view's tag.
	 */
	public class ViewHolder {
		TextView txtAlphabet;
		LinearLayout linProfile;
		TextView txtName;
	}
	/**
	 * Common base that lets headers and contacts share one list. getItemViewType tells them apart
	 * by class.
	 */
	public abstract static class Row {
	}

	public static final class Section extends Row {
		public final String text;

		public Section(String text) {
			this.text = text;
		}
	}

	public static final class Item extends Row implements android.os.Parcelable {
		
		public final String id;
		public final String name;
		public final String phoneNo1;
		public final String phoneNo2;
		public final String city;
		public final String code;	
		public final String address;
		public final String email;
		
		/**
		 * The argument order (id, name, address, phones, email, city, code) differs from the field
		 * declaration order, so callers must follow the parameter list.
		 */
		public Item(String id, String name, String address, String phoneNo1,String phoneNo2,String email,String city,String code) {
			this.id = id;
			this.name = name;
			this.address = address;
			this.phoneNo1 = phoneNo1;
			this.phoneNo2 = phoneNo2;
			this.email = email;
			this.city = city;
			this.code = code;
		}
		
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getAddress() {
			return address;
		}
		public String getPhoneNo1() {
			return phoneNo1;
		}
		public String getPhoneNo2() {
			return phoneNo2;
		}
		public String getCity() {
			return city;
		}
		public String getCode() {
			return code;
		}
		public String getEmail() {
			return email;
		}
		@Override
		public int describeContents() {
			return 0;
		}

		
		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
	        @Override
	        public Item createFromParcel(Parcel source) {
	            return new Item(source);
	        }

	        @Override
	        public Item[] newArray(int size) {
	            return new Item[size];
	        }
	    };

	    /**
	     * Reads the fields in exactly the order writeToParcel writes them. Changing one order
	     * without the other shifts every later field into the wrong slot.
	     */
	    public Item(Parcel source) {
	        this.id = source.readString();
	        this.name = source.readString();
	        this.address=source.readString();
	        this.phoneNo1=source.readString();
	        this.phoneNo2=source.readString();
	        this.email=source.readString();
	        this.city=source.readString();
	        this.code=source.readString();
	    }
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        dest.writeString(getId());
	        dest.writeString(getName());
	        dest.writeString(getAddress());
	        dest.writeString(getPhoneNo1());
	        dest.writeString(getPhoneNo2());
	        dest.writeString(getEmail());
	        dest.writeString(getCity());
	        dest.writeString(getCode());
	    }
	}
}
