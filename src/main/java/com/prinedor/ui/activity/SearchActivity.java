/*
 * The search button calls reloadData. loadData trims the keyword and shows the page without a
 * request when the keyword is empty. Otherwise it asks the server for the first page of matches on
 * an IO thread. The result comes back on the main thread, where it replaces the list and shows or
 * hides the no-match text.
 */
package com.prinedor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.presenter.BaseLoadDataPresenter;
import com.prinedor.ui.view.listview.RankRingListView;
import com.prinedor.ui.widget.PageContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rings found at the server by the keyword typed in; says so when none match. The error page's
 * retry searches again.
 */
public class SearchActivity extends BaseLoadDataActivity {

    /**
     * Only one page is asked for (offset 0), so at most 20 matches are listed.
     */
    private static final int PAGE_SIZE = 20;
    private EditText et_search;
    private TextView tv_search_empty;
    private RankRingListView lv_search;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_search, null);
        et_search = findViewIn(view, R.id.et_search);
        tv_search_empty = findViewIn(view, R.id.tv_search_empty);
        lv_search = findViewIn(view, R.id.lv_search);
        lv_search.setName("search");
        findViewIn(view, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        return view;
    }

    @Override
    protected void initViews() {
        showTitleWithBack(getString(R.string.search));
    }

    @Override
    protected void loadData() {
        final String keyword = et_search.getText().toString().trim();
        // For example, "   " trims to an empty keyword, so nothing is sent and the list keeps what
        // it showed before.
        if (keyword.isEmpty()) {
            showPageByState(PageContainer.PageState.SUCCESS);
            return;
        }
        DataRepository.getInstance().searchRings(keyword, 0, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseLoadDataPresenter.DefaultDisposableObserver<RingListDataEntity>() {
                    @Override
                    public void onNext(RingListDataEntity data) {
                        // The whole list is replaced by this page, not appended to.
                        lv_search.setData(data.getList());
                        // The text names the keyword searched and is shown only when the result
                        // list is empty.
                        tv_search_empty.setText(getString(R.string.search_none, keyword));
                        tv_search_empty.setVisibility(data.getList().isEmpty() ? View.VISIBLE : View.GONE);
                        showPageByState(PageContainer.PageState.SUCCESS);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the error page.
                        showPageByState(PageContainer.PageState.ERROR);
                    }
                });
    }
}
