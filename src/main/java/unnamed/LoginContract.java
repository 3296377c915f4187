package unnamed;

/**
 * What the change-password screen asks of its presenter (LoginPresenter): check the entries and,
 * when they pass, send the change to the account service.
 */
public interface LoginContract {

    void changePassword(String newPassword, String verifyPassword, String currentPassword);
}
