/*
 * Reads every stored message, newest first by Time, into two-line rows of title and content. Each
 * message is marked read in memory, and the whole list is written back in one transaction. Then
 * the page is shown and the event is posted.
 */
package com.prinedor.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.prinedor.R;
import com.prinedor.data.db.dao.MsgEntityDao;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.event.OpenEvent;
import com.prinedor.manager.DBManager;
import com.prinedor.ui.widget.PageContainer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息: the stored messages, newest first. Opening it marks them read, and an OpenEvent of type 10
 * lets the mine page clear its dot.
 */
public class MessageActivity extends BaseLoadDataActivity {

    private ListView lv_msg;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_message, null);
        lv_msg = findView(view, R.id.lv_msg);
        // With no messages, the tv_empty view shows in place of the list.
        lv_msg.setEmptyView(findView(view, R.id.tv_empty));
        return view;
    }

    @Override
    protected void loadData() {
        showTitleWithBack(getString(R.string.msg));
        MsgEntityDao msgEntityDao = DBManager.getInstance().getDaoSession(false).getMsgEntityDao();
        List<MsgEntity> msgEntities = msgEntityDao.queryBuilder().orderDesc(MsgEntityDao.Properties.Time).list();
        List<Map<String, String>> items = new ArrayList<>();
        for (MsgEntity msgEntity : msgEntities) {
            Map<String, String> item = new HashMap<>();
            item.put("title", msgEntity.getTitle());
            item.put("content", msgEntity.getContent());
            items.add(item);
            // The flag changes only the entity in memory. It is saved by the updateInTx below.
            msgEntity.setIsRead(true);
        }
        lv_msg.setAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
                new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // All messages are written in one transaction. An empty list writes nothing.
        msgEntityDao.updateInTx(msgEntities);
        showPageByState(PageContainer.PageState.SUCCESS);
        // The event is posted after the update, so the read flags are already stored when it goes
        // out.
        OpenEvent openEvent = new OpenEvent();
        openEvent.setOperateType(10);
        EventBus.getDefault().post(openEvent);
    }
}
