/*
 * Joins several ListAdapters into one continuous list. Plain views are wrapped in ViewListAdapter,
 * so views and adapters can be mixed. Each position-based method walks the enabled adapters in the
 * order they were added, subtracting each one's count until the position falls inside one, then
 * delegates with that local position. The registry keeps every added adapter with an enabled flag
 * and caches the enabled subset; the setters flip a flag, drop the cache and notify observers.
 * Each child gets a DataSetForwarder, so its own change notifications are re-sent as the
 * composite's. View types are kept apart by offsetting each child's types by the type counts of
 * all entries before it.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeAdapter extends BaseAdapter implements SectionIndexer {

    protected AdapterRegistry registry = new AdapterRegistry();

    public void addAdapter(ListAdapter adapter) {
        registry.register(adapter);
        // One forwarder is made per child, so an update in any child makes the whole composite
        // notify its observers.
        adapter.registerDataSetObserver(new DataSetForwarder());
    }

    public void addView(View view) {
        addView(view, false);
    }

    /**
     * Add a view - without specifying its adapter
     * You can enable or disable a view, just like an adapter
     */
    public void addView(View view, boolean enabled) {
        // Wraps the single view in a one-element list, so it becomes its own ViewListAdapter
        // entry.
        ArrayList<View> viewList = new ArrayList<View>(1);
        viewList.add(view);
        addViews(viewList, enabled);
    }

    public void addViews(List<View> views) {
        addViews(views, false);
    };

    public void addViews(List<View> views, boolean enabled) {
        if (enabled) {
            // EnabledViewList reports every row as enabled, while the plain ViewListAdapter
            // reports every row as disabled.
            addAdapter(new EnabledViewList(views));
        } else {
            addAdapter(new ViewListAdapter(views));
        }
    }

    @Override
    public Object getItem(int position) {
        // Example: enabled children with counts 2 and 3, position 3. The first child has 3 < 2
        // false, so position becomes 1. The second child has 1 < 3 true and returns its item 1. A
        // position past the total returns null.
        for (ListAdapter adapter : getActiveAdapters()) {
            int count = adapter.getCount();
            if (position < count) {
                return adapter.getItem(position);
            }
            position -= count;
        }
        return null;
    }

    public ListAdapter findAdapterForPosition(int position) {
        for (ListAdapter adapter : getActiveAdapters()) {
            int count = adapter.getCount();
            if (position < count) {
                return adapter;
            }
            position -= count;
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : getActiveAdapters()) {
            count += adapter.getCount();
        }

        return count;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        // Sums over every entry, disabled ones included. The total and each entry's type offset
        // therefore stay the same when adapters are toggled on or off.
        for (AdapterEntry entry : registry.getEntries()) {
            count += entry.adapter.getViewTypeCount();
        }
        // An empty composite still reports one type.
        return Math.max(count, 1);     // never return a count of zero
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;

        // Iterates over all entries, not just the active ones. A disabled entry consumes no
        // positions but still shifts the offset. Example: disabled A with 2 types, then B with 1
        // type; position 0 maps to B's type 0 plus offset 2, which is 2.
        for (AdapterEntry entry : registry.getEntries()) {
            if (entry.enabled) {
                int itemViewType;
                int count = entry.adapter.getCount();
                if (position < count) {
                    itemViewType = entry.adapter.getItemViewType(position);
                    return itemViewType + typeOffset;
                }
                position -= count;
            }
            typeOffset += entry.adapter.getViewTypeCount();
        }
        // -1 is returned when the position lies beyond the total count.
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for every row instead of assuming all rows
        // are clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean enabled;
        for (ListAdapter adapter : getActiveAdapters()) {
            int count = adapter.getCount();
            if (position < count) {
                enabled = adapter.isEnabled(position);
                return enabled;
            }
            position -= count;
        }
        // A position beyond the total count is treated as disabled.
        enabled = false;
        return enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : getActiveAdapters()) {
            int count = adapter.getCount();
            if (position < count) {
                // convertView is passed straight to the child. Since the offsets give each child
                // distinct types, a recycled view always came from the same child and type.
                return adapter.getView(position, convertView, parent);
            }
            position -= count;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : getActiveAdapters()) {
            int count = adapter.getCount();
            if (position < count) {
                long itemId = adapter.getItemId(position);
                return itemId;
            }
            position -= count;
        }
        return -1;
    }

    @Override
    public int getPositionForSection(int section) {
        // position accumulates the row counts of all active adapters, including ones without
        // sections, so the returned position is global.
        int position = 0;
        for (ListAdapter adapter : getActiveAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) adapter).getSections();
                int numSections = 0;
                if (sections != null) {
                    numSections = sections.length;
                }
                // Section numbers run across the section-indexing children in order. Example: the
                // first child has 2 sections and 5 rows, and section 3 is asked. Section becomes 1
                // and position becomes 5, so the result is 5 plus the second child's position for
                // its section 1. An out-of-range section yields 0.
                if (section < numSections) {
                    return position + ((SectionIndexer) adapter).getPositionForSection(section);
                } else if (sections != null) {
                    section -= numSections;
                }
            }
            position += adapter.getCount();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // section counts the sections of the indexing children before the one holding the
        // position. A row in a non-indexing child, or past the end, yields 0.
        int section = 0;
        for (ListAdapter adapter : getActiveAdapters()) {
            int count = adapter.getCount();
            if (position < count) {
                if (adapter instanceof SectionIndexer) {
                    return section + ((SectionIndexer) adapter).getSectionForPosition(position);
                }
                return 0;
            } else {
                if (adapter instanceof SectionIndexer) {
                    Object[] sections = ((SectionIndexer) adapter).getSections();
                    if (sections != null) {
                        section += sections.length;
                    }
                }
                position -= count;
            }
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        ArrayList<Object> sections = new ArrayList<Object>();
        for (ListAdapter adapter : getActiveAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] currentSections = ((SectionIndexer) adapter).getSections();
                if (currentSections != null) {
                    Collections.addAll(sections, currentSections);
                }
            }
        }
        // With no sections, an empty String array is returned instead of an empty Object array.
        if (sections.size() == 0) {
            return new String[0];
        }
        return sections.toArray(new Object[0]);
    }

    public void setAdapterEnabled(ListAdapter adapter, boolean enabled) {
        registry.setEnabled(adapter, enabled);
        // The notification makes attached lists re-read counts and rows, since the set of active
        // adapters just changed.
        notifyDataSetChanged();
    }

    public void setViewEnabled(View view, boolean enabled) {
        // Only entries whose adapter is a ViewListAdapter (including EnabledViewList) are
        // searched, and only the first entry containing the view is changed.
        registry.setEnabled(view, enabled);
        notifyDataSetChanged();
    }

    /**
     * Returns the registry's cached list itself, so callers must not modify it.
     */
    protected List<ListAdapter> getActiveAdapters() {
        return registry.getEnabledAdapters();
    }

    /**
     * Stores the adapters of the concatenated list, along with information
     * about whether the adapters are enabled in a cache
     * <p>
     * The cached information is automatically invalidated when the enabled or
     * disabled adapter changes. Subsequent runs will re-populate the cache.
     *
     */
    private static class AdapterRegistry {

        /**
         * Entries are kept in the order added and are never removed.
         */
        protected ArrayList<AdapterEntry> entries = new ArrayList<AdapterEntry>();
        // cached list of the active adapters, gets invalidated each time a adapter changed status
        protected ArrayList<ListAdapter> cachedEnabledAdapters = null;

        void register(ListAdapter adapter) {
            // Every new entry starts enabled.
            entries.add(new AdapterEntry(adapter, true));
        }

        /**
         * Enable or disable the given adapter
         */
        void setEnabled(ListAdapter adapter, boolean enabled) {
            for (AdapterEntry entry : entries) {
                // Matches by reference, and only the first matching entry is changed.
                if (entry.adapter == adapter) {
                    entry.enabled = enabled;
                    // Clearing the cache forces the next getEnabledAdapters call to rebuild the
                    // enabled subset from the flags.
                    cachedEnabledAdapters = null;
                    break;
                }
            }
        }

        /**
         * Enables or disables the ViewListAdapter containing the given view.
         */
        void setEnabled(View view, boolean enabled) {
            for (AdapterEntry entry : entries) {
                if (entry.adapter instanceof ViewListAdapter && ((ViewListAdapter) entry.adapter).containsView(view)) {
                    entry.enabled = enabled;
                    cachedEnabledAdapters = null;
                    break;
                }
            }
        }

        /**
         * Trivial getter for property entries
         */
        List<AdapterEntry> getEntries() {
            return entries;
        }

        /**
         * Get the enabled subset of this adapter registry
         * The value is first computed, then cached until the status for this registry changes
         *
         * @return a list of enabled adapters, in the order of their positioning in view
         */
        List<ListAdapter> getEnabledAdapters() {
            // A null cache means the subset must be recomputed. It is then rebuilt once and reused
            // until a flag changes.
            if (cachedEnabledAdapters == null) {
                cachedEnabledAdapters = new ArrayList<ListAdapter>();
                for (AdapterEntry entry : entries) {
                    if (entry.enabled) {
                        cachedEnabledAdapters.add(entry.adapter);
                    }
                }
            }
            return cachedEnabledAdapters;
        }
    }

    /**
     * An entry of an adapter registry
     *
     */
    private static class AdapterEntry {

        /**
         * The adapter to be stored
         */
        ListAdapter adapter;

        /**
         * Whether or not this adapter is currently enabled
         */
        boolean enabled = true;

        /**
         * Constructor
         *
         * @param adapter the adapter to be stored
         * @param enabled whether or not this adapter is currently enabled
         */
        AdapterEntry(ListAdapter adapter, boolean enabled) {
            this.adapter = adapter;
            this.enabled = enabled;
        }
    }

    /**
     * Inner (non-static) class, so its callbacks reach the enclosing composite's notify methods.
     */
    private class DataSetForwarder extends DataSetObserver {

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    }

    private static class EnabledViewList extends ViewListAdapter {

        public EnabledViewList(List<View> views) {
            super(views);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Both overrides replace ViewListAdapter's always-false answers, making views added
            // with enabled = true clickable.
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }
}
