/*
 * Callback pair that LoginDataModel.loginResult calls once with the result of a login started
 * through doLoginAction.
 */
package com.lantevel.newworld.biz.login;

public interface LoginListener {
    void loginSuccess();
    void loginFailed();
}
