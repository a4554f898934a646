package com.prinedor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.prinedor.R;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.ui.fragment.PartFragment;
import com.prinedor.ui.widget.PageContainer;

/**
 * A part's rings under its title; the PartEntity comes as the "data" extra.
 */
public class DetailActivity extends BaseLoadDataActivity {

    private PartEntity part;

    @Override
    protected void getIntentData() {
        part = getIntent().getParcelableExtra("data");
    }

    @Override
    protected View createContentView() {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_detail);
        return content;
    }

    @Override
    protected void loadData() {
        showTitleWithBack(part.getTitle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_detail, PartFragment.newInstance(part, false)).commit();
        showPageByState(PageContainer.PageState.SUCCESS);
    }
}
