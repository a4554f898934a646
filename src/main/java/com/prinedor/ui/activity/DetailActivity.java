/*
 * Shows a part's detail screen. getIntentData reads the PartEntity, and createContentView inflates
 * the layout and wires the comment button. loadData sets the title, places a PartFragment for the
 * part and shows the content page.
 */
package com.prinedor.ui.activity;

import android.content.Intent;
import android.view.View;

import com.prinedor.R;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.ui.fragment.PartFragment;
import com.prinedor.ui.widget.PageContainer;

/**
 * A part's rings under its title, and 评论 for the part's comments; the PartEntity comes as the
 * "data" extra.
 */
public class DetailActivity extends BaseLoadDataActivity {

    private PartEntity part;

    @Override
    protected void getIntentData() {
        // part must be set here, since both the comment click and loadData read it.
        part = getIntent().getParcelableExtra("data");
    }

    @Override
    protected View createContentView() {
        View content = View.inflate(this, R.layout.activity_detail, null);
        findView(content, R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DetailActivity.this, CommentActivity.class)
                        .putExtra("pid", part.getPid()).putExtra("title", part.getTitle()));
            }
        });
        return content;
    }

    @Override
    protected void loadData() {
        showTitleWithBack(part.getTitle());
        // replace keeps a single PartFragment in the container even if loadData runs again on
        // retry.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_detail, PartFragment.newInstance(part, false)).commit();
        showPageByState(PageContainer.PageState.SUCCESS);
    }
}
