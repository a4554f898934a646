package com.prinedor.usecase;

import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.HomePage;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class GetHomePageData extends UseCase<HomePage, Void> {

    @Override
    Observable<HomePage> buildObservable(Void aVoid) {
        // Arguments are the rank type, page 0, sub type 0, page size 20, sort 1, in getPartList's
        // order; unlike GetPartListData, no ring previews are loaded.
        return DataRepository.getInstance().getPartList(GetPartListData.TYPE_RANK, 0, 0, 20, 1)
                .map(new Function<DataEntity<PartEntity>, HomePage>() {
                    @Override
                    public HomePage apply(DataEntity<PartEntity> partData) throws Exception {
                        HomePage data = new HomePage();
                        data.setClassInfos(partData.getList());
                        return data;
                    }
                });
    }
}
