/*
 * Lists ContactsEntity rows from item_contacts with name and phone, showing the letter header only
 * on contacts whose header word is set. It sets no layout manager of its own.
 */
package com.prinedor.ui.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.ContactsEntity;

/**
 * The contacts to pick from; a contact that opens a letter group shows the letter above it.
 */
public class ContactsListView extends BaseRecyclerView<ContactsEntity> {

    public ContactsListView(Context context) {
        super(context);
    }

    public ContactsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false)) {
        };
    }

    @Override
    protected void bindItemHolder(ViewHolder holder, ContactsEntity data, int position) {
        TextView letter = holder.itemView.findViewById(R.id.tv_letter);
        letter.setText(data.getHanderWord());
        // Visibility is set on every bind because holders are reused: without it, a row that once
        // showed a letter would keep showing it. GONE also drops the header's space.
        letter.setVisibility(TextUtils.isEmpty(data.getHanderWord()) ? View.GONE : View.VISIBLE);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(data.getName());
        ((TextView) holder.itemView.findViewById(R.id.tv_phone)).setText(data.getPhone());
    }
}
