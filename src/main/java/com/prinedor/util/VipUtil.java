package com.prinedor.util;

import com.prinedor.R;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.iview.IOpenSuccessView;
import com.prinedor.usecase.OpenCrbt;

import io.reactivex.observers.DisposableObserver;

/**
 * Orders VIP with the ring-back tone (billing: the server, or the operator's SDK for China Mobile,
 * decides), and passes the outcomes of the order screens on to the screen that registered last.
 */
public class VipUtil implements IOpenSuccessView {
    private IOpenSuccessView openSuccessView;

    public void setOpenSuccessView(IOpenSuccessView openSuccessView) {
        this.openSuccessView = openSuccessView;
    }

    /**
     * Only code 1 is success; view hears the message, and on success the ring id as trackStrId.
     */
    public void open(String phone, final String ringId, final IOpenSuccessView view) {
        new OpenCrbt().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                int code;
                String msg;
                if (value instanceof ResponseEntity) {
                    code = ((ResponseEntity) value).getCode();
                    msg = ((ResponseEntity) value).getMsg();
                } else {
                    code = ((MobBizOperateResultEntity) value).getCode();
                    msg = ((MobBizOperateResultEntity) value).getMsg();
                }
                if (code == 1) {
                    view.openSuccess(msg, ringId);
                } else {
                    view.openFail(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.openFail(UIUtils.getString(R.string.open_fail));
            }

            @Override
            public void onComplete() {
            }
        }, OpenCrbt.Params.params(phone, ringId, OpenCrbt.TYPE_OPEN_CRBT, 0));
    }

    @Override
    public void openSuccess(String msg, String trackStrId) {
        if (openSuccessView != null) {
            openSuccessView.openSuccess(msg, trackStrId);
        }
    }

    @Override
    public void openFail(String msg) {
        if (openSuccessView != null) {
            openSuccessView.openFail(msg);
        }
    }
}
