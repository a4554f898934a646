package com.prinedor.iview;

import com.prinedor.data.entity.RingEntity;
import com.prinedor.ui.widget.PageContainer;

import java.util.List;

/**
 * What WallpaperPresenter tells a wallpaper screen.
 */
public interface IWillpaperDataView {

    void showPageByState(PageContainer.PageState state);

    /** The first page, or after a refresh the new first page. */
    void LoadDataCompile(List<RingEntity> list);

    /** All the items loaded so far; load state 3 when the last page brought none, otherwise 2. */
    void LoadMoreDataCompile(List<RingEntity> list, int loadState);

    void LoadDataError(String message);

    void loadDataComplete(RingEntity ringEntity);

    void loadDataFail(String message);
}
