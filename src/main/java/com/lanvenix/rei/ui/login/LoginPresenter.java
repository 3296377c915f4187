/*
 * Contract for starting a login with a captcha token and for releasing the presenter.
 */
package com.lanvenix.rei.ui.login;

public interface LoginPresenter {


    void login(String username, String password, String captchaToken);


    void release();
}
