/*
 * An ArrayAdapter of contacts whose filter searches a full list, held separately and set through
 * setContacts, by name or by mobile number. The filter then replaces the adapter's displayed items
 * with the matches. Matching runs in performFiltering. publishResults stores the query that
 * produced the results, and subclasses read it through indexOfQuery to find the text to highlight
 * with highlightSpan. No getView is defined here, so rows come from whatever getView a subclass
 * provides.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactSearchAdapter extends ArrayAdapter<ContactAccount> {

	protected String query;
	protected List<ContactAccount> contacts;
	protected ImageLoader imageLoader;
	protected StyleSpan highlightSpan;

	private final Filter filter = new Filter() {

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Results with null values are ignored. performFiltering always fills values, so every
			// finished filter pass replaces the displayed items.
			if (results != null && results.values != null) {
				query = constraint.toString();
				clear();
				addAll((List<ContactAccount>) results.values);
				notifyDataSetChanged();
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// performFiltering runs on a worker thread; query is set in publishResults on the
			// main thread, where getView reads it.
			String filterQuery = constraint.toString();
			List<ContactAccount> result = new ArrayList<ContactAccount>();
			// With no contacts set, or an empty list, the result is empty, and publishing it
			// clears the display.
			if (contacts != null && contacts.size() != 0) {
				// An empty query restores every contact.
				if (TextUtils.isEmpty(filterQuery)) {
					result.addAll(contacts);
				} else {
					// The query is trimmed and lower-cased with the default locale. A name matches
					// when its trimmed, lower-cased form contains the query, so "ann" matches
					// "Joanna".
					String normalizedQuery = filterQuery.trim()
							.toLowerCase(Locale.getDefault());
					for (ContactAccount contact : contacts) {
						boolean nameMatch = (contact.getAcName() == null) ? false
								: contact.getAcName().trim().toLowerCase(Locale.getDefault())
										.contains(normalizedQuery);
						// The mobile number is matched after StringUtil.digitsOnly, against the
						// same normalized query. A contact matches on either the name or the
						// number.
						boolean mobileMatch = (contact.getMobileNo() == null) ? false
								: StringUtil.digitsOnly(contact.getMobileNo())
										.contains(normalizedQuery);
						if (nameMatch || mobileMatch) {
							result.add(contact);
						}
					}
				}
			}

			FilterResults filterResults = new FilterResults();
			filterResults.count = result.size();
			filterResults.values = result;

			return filterResults;
		}
	};

	@Override
	public Filter getFilter() {
		return filter;
	}

	public ContactSearchAdapter(Context context, ImageLoader imageLoader) {
		super(context, 0);
		this.imageLoader = imageLoader;
		highlightSpan = new StyleSpan(Typeface.BOLD);
	}

	public void setContacts(List<ContactAccount> contacts) {
		this.contacts = contacts;
	}

	/**
	 * Returns the case-insensitive index of query in wording, using the default locale, or -1 when
	 * query is null, empty or absent. Unlike filtering, the query is not trimmed here.
	 */
	protected int indexOfQuery(String wording) {
		return !TextUtils.isEmpty(query) ? wording.toLowerCase(
				Locale.getDefault()).indexOf(
				query.toLowerCase(Locale.getDefault())) : -1;
	}
}
