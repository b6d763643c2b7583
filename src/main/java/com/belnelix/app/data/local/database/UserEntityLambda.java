/*
 * Wraps one user insert or update as a callback on a SQLiteConnection: the DAO and entity are
 * fixed at construction, and invoke passes them, with the connection it receives, to the static
 * action on UserDao_Impl.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UserEntityLambda implements Function1<Object, Object> {

    public final UserDao_Impl dao;
    public final UserEntity entity;
    /**
     * 0 selects insertUserAction; every other value selects updateUserAction.
     */
    public final int branch;

    public UserEntityLambda(UserDao_Impl userDao_Impl, UserEntity userEntity, int n) {
        this.branch = n;
        this.dao = userDao_Impl;
        this.entity = userEntity;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:
                UserDao_Impl.insertUserAction(this.dao, this.entity, (SQLiteConnection) object);
                // Unit is returned whatever the action does, so callers get no row id or count
                // back.
                return Unit.INSTANCE;
            default:
                UserDao_Impl.updateUserAction(this.dao, this.entity, (SQLiteConnection) object);
                return Unit.INSTANCE;
        }
    }
}
