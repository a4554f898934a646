/*
 * Logs a user in through DataRepository and then decorates the returned user with a pay type.
 * Inside the map step, it subscribes to the third-party goods list. The pay type becomes 1 when
 * any goods come back and 0 when the list is empty. The user is returned from the map step whether
 * or not the goods request has answered.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.GoodsEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.repository.DataRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class Login extends UseCase<UserEntity, Login.Params> {

    public static final String NOT_AUTO_REGISTER = "0";
    public static final int AUTO_REGISTER = 1;

    public static final String TYPE_UID = "-1";
    public static final String TYPE_DEVICES = "1";      // IMEI登录
    public static final String TYPE_PHONE = "2";        // 手机号码
    public static final String TYPE_SINA = "4";         // 新浪
    public static final String TYPE_QQ = "5";           // QQ
    public static final String TYPE_WEIXIN = "6";       // 微信登录

    @Override
    Observable<UserEntity> buildObservable(Params params) {
        // AUTO_REGISTER is always sent here; the auotRegister value in Params does not take part
        // in the request.
        return DataRepository.getInstance().requestLogin(params.type,params.userInfo,AUTO_REGISTER,params.username)
                .map(new Function<UserEntity, UserEntity>() {
                    @Override
                    public UserEntity apply(final UserEntity userEntity) throws Exception {
                        // The goods request changes the same userEntity that is returned below. If
                        // the request emits only after the return, the pay type changes after the
                        // user has already been passed downstream. If it fails, the pay type is
                        // left as the login set it.
                        DataRepository.getInstance().getThirdPartyGoodList().subscribe(new Observer<DataEntity<GoodsEntity>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataEntity<GoodsEntity> goodsData) {
                                // An empty goods list gives pay type 0, and a list of any size
                                // above zero gives 1.
                                if(goodsData.getList().size() == 0)
                                    userEntity.setPayType(0);
                                else
                                    userEntity.setPayType(1);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return userEntity;
                    }
                });
    }

    public static class Params {
        public String type;
        public String userInfo;
        public int auotRegister;
        public String username;

        public Params(String type, String userInfo, int auotRegister,String username) {
            this.type = type;
            this.userInfo = userInfo;
            this.auotRegister = auotRegister;
            this.username = username;
        }

        /**
         * The autoRegister argument is not stored; the field always receives AUTO_REGISTER.
         */
        public static Login.Params params(String type, String userInfo,int autoRegister,String name) {
            return new Login.Params(type, userInfo, AUTO_REGISTER,name);
        }

        /**
         * This factory is for device-id login. It uses an empty login type and an empty username.
         */
        public static Login.Params params(String imei) {
            return new Login.Params("", imei, AUTO_REGISTER,"");
        }
    }
}
