package com.prinedor.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinedor.data.entity.CrbtStateEntity;
import com.prinedor.data.entity.OrderStateEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.util.PhoneNumberCheck;
import com.prinedor.util.SPUtils;

/**
 * The signed-in user, kept across starts, and its VIP (order) and ring-back tone (crbt) state.
 */
public class UserManager {
    private static final String USER = "user_entity";
    private static final UserManager instance = new UserManager();
    private final Gson gson = new Gson();
    private UserEntity userEntity;
    private CrbtStateEntity crbtStateEntity;
    private OrderStateEntity orderStateEntity;
    private boolean initSuccess;

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * The kept user; with notNull an empty user stands in when there is none.
     */
    public UserEntity getUserEntity(boolean notNull) {
        if (userEntity == null) {
            userEntity = gson.fromJson(SPUtils.getStringValue(USER), UserEntity.class);
            if (userEntity != null) {
                userEntity.setMobile(SPUtils.getPhone(""));
            }
        }
        if (userEntity == null && notNull) {
            return new UserEntity();
        }
        return userEntity;
    }

    /**
     * The number is kept apart from the rest of the user, encrypted (SPUtils.putPhone).
     */
    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
        if (userEntity == null) {
            SPUtils.putStringValue(USER, null);
            return;
        }
        JsonObject json = gson.toJsonTree(userEntity).getAsJsonObject();
        json.remove("mobile");
        SPUtils.putStringValue(USER, json.toString());
        SPUtils.putPhone(userEntity.getMobile());
    }

    /**
     * A user the server knows, by its uid.
     */
    public boolean isAvaliableUser(boolean notNull) {
        UserEntity user = getUserEntity(notNull);
        return user != null && !TextUtils.isEmpty(user.getUid());
    }

    /**
     * Signed in with a number or a third-party account, not only as this device.
     */
    public boolean isLogin() {
        UserEntity user = getUserEntity(true);
        return isAvaliableUser(true) && (!TextUtils.isEmpty(user.getMobile()) || !TextUtils.isEmpty(user.getNickname()));
    }

    public int getPhoneType() {
        return PhoneNumberCheck.getInstance().getPhoneType(getUserEntity(true).getMobile());
    }

    public boolean isVIP() {
        return orderStateEntity != null && orderStateEntity.getRes() == 1;
    }

    public boolean isCrbt() {
        return "1".equals(getCrbtStateEntity().getIscrbt());
    }

    /**
     * The server offers goods that are paid through a third party.
     */
    public boolean isMobilePay() {
        return getUserEntity(true).getPayType() == 1;
    }

    /**
     * The number pays through its operator's web SDK (China Mobile).
     */
    public boolean isPhonePay() {
        return getPhoneType() == PhoneNumberCheck.TYPE_MOBILE;
    }

    public CrbtStateEntity getCrbtStateEntity() {
        if (crbtStateEntity == null) {
            CrbtStateEntity notOpen = new CrbtStateEntity();
            notOpen.setIscrbt("0");
            return notOpen;
        }
        return crbtStateEntity;
    }

    public void setCrbtStateEntity(CrbtStateEntity crbtStateEntity) {
        this.crbtStateEntity = crbtStateEntity;
    }

    public void setOrderStateEntity(OrderStateEntity orderStateEntity) {
        this.orderStateEntity = orderStateEntity;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }
}
