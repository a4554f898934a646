/*
 * Lets the user pick contacts from a device list and posts the picks on RxBus. createContentView
 * loads contacts through RawContactsUtil, sorts them by pinyin, blanks the header word on every
 * contact after the first in each run of equal header words, and shows them. Tapping a row toggles
 * that row's selected state and adds the contact to or removes it from list. The set button wraps
 * list in a new ContactsEntity, sends it, and finishes the activity.
 */
package com.prinedor.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prinedor.R;
import com.prinedor.data.entity.ContactsEntity;
import com.prinedor.event.RxBus;
import com.prinedor.ui.view.listview.BaseRecyclerView;
import com.prinedor.ui.view.listview.ContactsListView;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.RawContactsUtil;
import com.prinedor.util.StatueBarUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsListActivity extends BaseLoadDataActivity implements View.OnClickListener {
    private ImageView iv_left;
    private Button btn_set;
    private ContactsListView rl_contacts_list;
    /**
     * Holds the header word of the last contact that kept its header during the grouping loop. It
     * starts empty.
     */
    private String first = "";
    /**
     * Contacts currently picked, in tap order; the set button sends this list.
     */
    private List<ContactsEntity> list = new ArrayList<>();

    @Override
    protected void loadData() {
        showPageByState(PageContainer.PageState.SUCCESS);
        titleBar.setVisibility(View.GONE);
        StatueBarUtils.setStatusBar(this, false, false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_contacts, null);
        iv_left = findViewIn(contentView, R.id.iv_left);
        List<ContactsEntity> contactsData = RawContactsUtil.getContactsData();
        // The grouping loop below only merges equal header words that sit next to each other, so
        // it relies on this order.
        Collections.sort(contactsData, new Comparator<ContactsEntity>() {
            @Override
            public int compare(ContactsEntity contactsEntity, ContactsEntity other) {
                return contactsEntity.getPinyin().compareTo(other.getPinyin());
            }
        });
        // Keep the header letter only on the first contact of each group
        for (ContactsEntity entity : contactsData) {
            // For example, headers A, A, B become A, "", B, so only the first contact of each
            // group shows its letter.
            if (entity.getHanderWord().equals(first)) {
                entity.setHanderWord("");
            } else {
                first = entity.getHanderWord();
            }
        }
        rl_contacts_list = findViewIn(contentView, R.id.rl_contacts_list);
        rl_contacts_list.setLayoutManager(new LinearLayoutManager(this));
        rl_contacts_list.setData(contactsData);
        btn_set = findViewIn(contentView, R.id.btn_set);
        btn_set.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        rl_contacts_list.setOnItemOnClickListener(new BaseRecyclerView.OnItemOnClickListener() {
            @Override
            public void OnItemClick(Object data, int position) {
                if (data instanceof ContactsEntity) {
                    // The picked state is stored on the row view itself, not on the entity; this
                    // reads it back from whatever view the layout manager holds at that position.
                    View view = rl_contacts_list.getLayoutManager().findViewByPosition(position);
                    boolean selected = view.isSelected();
                    view.setSelected(!selected);
                    if (view.isSelected()) {
                        list.add((ContactsEntity) data);
                    } else {
                        // Removal finds the entry through ContactsEntity.equals.
                        list.remove(data);
                    }
                    // The set button stays enabled only while at least one contact is picked.
                    btn_set.setEnabled(list.size() > 0);

                }
            }
        });
        return contentView;
    }

    @Override
    protected void onRefresh(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_set:
                // A fresh entity carries the picked list as its payload. Whoever listens on RxBus
                // for ContactsEntity gets the selection, and this screen then closes.
                ContactsEntity entity = new ContactsEntity();
                entity.setList(list);
                RxBus.getInstance().send(entity);
                finish();
                break;
        }
    }
}
