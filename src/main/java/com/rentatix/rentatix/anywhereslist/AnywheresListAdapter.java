/*
 * Backs a list of auras in which at most one row is expanded at a time. That row is tracked by a
 * single index that add, remove and toggleExpanded keep in step with the items. Collapsed rows
 * reuse the standard row layout, while the expanded row is inflated fresh each time. Outside the
 * super anywheres list, the expanded row gets a share button and, for the user's own auras, a
 * delete button, both calling back into the owning list view. Null items render as spacer views of
 * a second view type.
 */
package com.rentatix.rentatix.anywhereslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.application.DataManager;

import java.util.List;

public final class AnywheresListAdapter extends ArrayAdapter {

    /**
     * Index of the expanded row, or -1 when no row is expanded.
     */
    private int expandedPosition = -1;
    /**
     * Holder of the row built or reused most recently; getView reassigns it for each non-null item
     * before using it.
     */
    private ViewHolder holder;
    final AnywheresListView view;
    private final String listType;

    /**
     * Auras created by the current user are inserted at the top, which shifts every row down by
     * one. A set expanded index is therefore incremented so it still points at the same aura, e.g.
     * expanded 2 becomes 3. Other auras are appended and leave the index unchanged.
     */
    @Override
     public final void add(Object object) {
         Aura aura = (Aura) object;

         if (DataManager.getInstance().getAccountManager().getUserName().equals(aura.getCreatorUsername())) {
             if (expandedPosition >= 0) {
                 expandedPosition ++;
             }
             super.insert(aura, 0);
         } else {
             super.add(aura);
         }
     }

     /**
      * Any removal collapses the expanded row instead of recomputing its index, since the removed
      * item may sit before it.
      */
     @Override
     public final void remove(Object object) {
         Aura aura = (Aura) object;
         expandedPosition = -1;
         super.remove(aura);
     }

    public AnywheresListAdapter(final AnywheresListView listView,
            final Context context, final List auras, final String type) {
        super(context, R.layout.rentatix_anywhereslistviewlayout, auras);
        view = listView;
        listType = type;
    }

    /** {@inheritDoc}. */
    @Override
    public final boolean isEnabled(final int position) {
        return true;
    }

    /**
     * Clicking the expanded row collapses it, and clicking any other row makes that row the only
     * expanded one. For example, with 4 expanded, toggling 4 gives -1 and toggling 1 gives 1.
     */
    public final void toggleExpanded(final int position) {
        if (position == expandedPosition) {
            expandedPosition = -1;
        } else {
            expandedPosition = position;
        }

    }

    /** {@inheritDoc}. */
    @Override
    public final boolean isEmpty() {
        // A list holding only a single null placeholder counts as empty, just like a list with no
        // items.
        return (getCount() == 0) || (getCount() == 1 && getItem(0) == null);
    }

    /** {@inheritDoc}. */
    @Override
    public final View getView(final int position,
            final View convertView, final ViewGroup parent) {
        View view = null;
        Aura aura = (Aura) getItem(position);
        if (aura != null) {
            boolean expanded = false;
            if (position == expandedPosition) {
                /* This one is expanded */
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.rentatix_expandedanywherelist, null);
                holder = new ViewHolder(this);

                holder.title = view.findViewById(R.id.rentatix_list_text);
                holder.icon = view.findViewById(R.id.rentatix_big_icon);

                // Share and delete controls are set up only outside the super anywheres list, and
                // delete appears only when the current user created the aura.
                if (!listType.equals("superanywheres")) {
                    if (DataManager.getInstance().getAccountManager().getUserName().equals(aura.getCreatorUsername())) {
                        holder.deleteButton = view.findViewById(R.id.rentatix_delete_aura_button);
                        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, aura));
                        view.findViewById(R.id.rentatix_delete_aura_button_linear_layout).setVisibility(View.VISIBLE);
                    }

                    holder.shareButton = view.findViewById(R.id.rentatix_share_aura_button);
                    // The listener keeps the row position, which later selects the aura to share.
                    holder.shareButton.setOnClickListener(new ShareButtonListener(this, position));
                    view.findViewById(R.id.rentatix_share_aura_button_linear_layout).setVisibility(View.VISIBLE);
                }
                view.setTag(holder);
                expanded = true;
            } else {
                // if an expanded aura had just been collapsed then skip using
                // its
                // cached view
                if (convertView != null && convertView.getId() == R.id.rentatix_row_layout) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(R.layout.rentatix_anywhereslistviewlayout, null);
                    holder = new ViewHolder(this);

                    holder.title = view.findViewById(R.id.rentatix_list_text);
                    holder.icon = view.findViewById(R.id.rentatix_icon);
                    view.setTag(holder);
                }
            }

            if (aura.getIconImage() != null) {
                if (expanded) {
                    // Expanded rows ask for a 300 by 225 thumbnail; collapsed rows use the default
                    // size. Without an icon image, the image is cleared.
                    holder.icon.setImageDrawable(aura.getThumbnail(parent.getContext(), 300, 225));
                } else {
                    holder.icon.setImageDrawable(aura.getThumbnail(parent.getContext()));
                }

            } else {
                holder.icon.setImageDrawable(null);
            }

            // The listener returns false, so it never consumes touches on the icon.
            holder.icon.setOnTouchListener(new NoopTouchListener(this));

            holder.icon.setVisibility(View.VISIBLE);

            holder.title.setText(aura.getName());
        } else {
            // Null items become plain views that fill the width, are 30 pixels high and carry no
            // holder.
            view = new View(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 30));
        }


        return view;
    }

    @Override
    public final int getItemViewType(final int arg0) {
        // Type 0 is for aura rows and type 1 for null spacers, matching the count of 2 below. As a
        // result, the framework only offers a recycled view of the same type as convertView.
        return (getItem(arg0) != null) ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount() {

        return 2;
    }

}
