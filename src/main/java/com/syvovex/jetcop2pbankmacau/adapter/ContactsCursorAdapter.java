package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.constants.ContactQuery;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Cursor Adapter that displays a list of contacts and contact details.
 */
public class ContactsCursorAdapter extends CursorAdapter implements SectionIndexer {

    private LayoutInflater inflater;

    private ImageLoader imageLoader;
    private FragmentActivity activity;
    private AlphabetIndexer alphabetIndexer;
    private StyleSpan highlightSpan;
    private String searchTerm;
    private List<String> oldAddNumbers;
    private List<String> newAddNumbers;

    /**
     * Instantiates a new Contacts Cursor Adapter.
     *
     * @param context the hosting activity
     */
    public ContactsCursorAdapter(FragmentActivity context) {
        // Starts with no cursor. Until swapCursor supplies one, getCount and the section lookups
        // return 0.
        super(context, null, 0);

        activity = context;

        oldAddNumbers = new ArrayList<>();
        newAddNumbers = new ArrayList<>();
        imageLoader = BitmapHelper.createImageLoader(activity, R.drawable.avatar);
        inflater = LayoutInflater.from(context);
        // Indexes the duplicated name column, COL_NAME_ALT, against 26 upper-case letters. Its
        // cursor is kept in step in swapCursor.
        alphabetIndexer = new AlphabetIndexer(null, ContactQuery.COL_NAME_ALT, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        highlightSpan = new StyleSpan(Typeface.BOLD);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Returns the live lists, not copies. Callers change what bindView reads, and the entries must
     * be in bindView's key form to match.
     */
    public List<String> getOldAddNumber() {
        return oldAddNumbers;
    }

    public List<String> getNewAddNumber() {
        return newAddNumbers;
    }

    /**
     * Case-insensitive match in the default locale. Returns -1 when no term is set, so
     * highlighting is skipped.
     */
    private int indexOfSearchTerm(String sourceText) {
        if (!TextUtils.isEmpty(searchTerm)) {
            return sourceText.toLowerCase(Locale.getDefault()).indexOf(searchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View itemLayout = inflater.inflate(R.layout.contact_list_item, parent, false);

        // Creates a new ViewHolder in which to store handles to each view resource. This allows bindView() to retrieve stored references instead
        // of calling findViewById for each instance of the layout.
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) itemLayout.findViewById(R.id.contact_list_item_name_tv);
        holder.phoneView = (TextView) itemLayout.findViewById(R.id.contact_list_item_phone_tv);
        holder.avatarView = (ImageView) itemLayout.findViewById(R.id.avatar_imageview);
        holder.stateIconView = itemLayout.findViewById(R.id.contact_list_item_state_icon);

        // Stores the holder instance in itemLayout. This makes it available to bindView and other methods that receive a handle
        // to the item view.
        itemLayout.setTag(holder);

        return itemLayout;
    }

    /**
     * Binds data from the Cursor to the provided view.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Gets handles to individual view resources
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Gets the thumbnail image Uri from the current Cursor row
        final String photoUri;
        photoUri = cursor.getString(ContactQuery.COL_PHOTO_URI);

        // Gets the contact name and phone number
        String contactName = cursor.getString(ContactQuery.COL_NAME);
        // Spaces, plus signs and non-breaking spaces are dropped before display formatting and
        // search matching.
        String contactPhone = cursor.getString(ContactQuery.COL_NUMBER).replace(" ", "").replace("+", "").replace("\u00A0", "");

        int firstIndex = indexOfSearchTerm(contactName);
        if (firstIndex == -1) {
            holder.nameView.setText(contactName);
        } else {
            final SpannableString highlightedName = new SpannableString(contactName);
            // Bolds exactly the search term's length, starting at its first match.
            highlightedName.setSpan(highlightSpan, firstIndex, firstIndex + searchTerm.length(), 0);
            holder.nameView.setText(highlightedName);
        }

        contactPhone = TextHelper.formatPhoneNumber(contactPhone, false);
        // Matched against the formatted number, so the term must match the displayed form, not the
        // raw digits.
        firstIndex = indexOfSearchTerm(contactPhone);
        if (firstIndex == -1) {
            holder.phoneView.setText(contactPhone);
        } else {
            final SpannableString highlightedNumber = new SpannableString(contactPhone);
            highlightedNumber.setSpan(highlightSpan, firstIndex, firstIndex + searchTerm.length(), 0);
            holder.phoneView.setText(highlightedNumber);
        }

        imageLoader.loadImage(photoUri, holder.avatarView);

        // Local 8-digit numbers get the 853 country code
        String phone = StringUtil.digitsOnly(cursor.getString(ContactQuery.COL_NUMBER));
        // The key is the digits only, with 853 prepended to exactly eight digits. E.g. "6612 3456"
        // becomes "85366123456". Other lengths are used unchanged.
        if (phone.length() == 8) {
            phone = "853" + phone;
        }
        boolean isRegistered = oldAddNumbers.contains(phone);
        // Hidden for numbers already in oldAddNumbers. Otherwise shown, and selected when the
        // number is in newAddNumbers.
        holder.stateIconView.setVisibility(isRegistered ? View.GONE : View.VISIBLE);
        holder.stateIconView.setSelected(newAddNumbers.contains(phone));
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The indexer must follow the same cursor, or section positions refer to stale rows.
        alphabetIndexer.setCursor(newCursor);
        return super.swapCursor(newCursor);
    }

    @Override
    public int getCount() {
        // Covers the null cursor the constructor starts with.
        if (getCursor() == null) {
            return 0;
        }
        return super.getCount();
    }

    /**
     * Defines the SectionIndexer.getSections() interface.
     */
    @Override
    public Object[] getSections() {
        return alphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int i) {
        // Returns 0 without a cursor, because the indexer would otherwise have nothing to read.
        return (getCursor() == null ? 0 : alphabetIndexer.getPositionForSection(i));
    }

    @Override
    public int getSectionForPosition(int i) {
        return (getCursor() == null ? 0 : alphabetIndexer.getSectionForPosition(i));
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * A class that defines fields for each resource ID in the list item layout. This allows ContactsCursorAdapter.newView() to store the IDs for
     * each item layout, so they can be retrieved in ContactsCursorAdapter.bindView().
     */
    private class ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public ImageView avatarView;
        public View stateIconView;
    }
}
