package com.prinedor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinedor.ui.widget.PageContainer;

/**
 * A fragment whose view is a PageContainer around createView(). Once the content is made,
 * showSuccessPage() runs (by default it shows the content at once; fragments whose loading shows
 * the page make it do nothing), then initData(). The error page's retry runs loadData().
 */
public abstract class BaseFragment extends Fragment {

    protected PageContainer pageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageContainer = new PageContainer(getContext());
        pageContainer.setOnRetryListener(new PageContainer.OnRetryListener() {
            @Override
            public void onRetry() {
                showPageByState(PageContainer.PageState.LOADING);
                loadData();
            }
        });
        pageContainer.setContentView(createView());
        showSuccessPage();
        initData();
        return pageContainer;
    }

    protected abstract View createView();

    protected abstract void initData();

    /** Loads the data again; by default initData does it anew. */
    protected void loadData() {
        initData();
    }

    protected void showSuccessPage() {
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    public void showPageByState(PageContainer.PageState state) {
        pageContainer.showPageByState(state);
    }

    protected <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }
}
