/*
 * Starts registration by loading the auras created under the current user name, and
 * AurasLoadedCallback continues from there. LoginCallback later renames the content of userName to
 * name and reports the account info.
 */
package com.rentatix.rentatix.action;

import com.rentatix.rentatix.AccountInfo;
import com.rentatix.rentatix.network2.DownloadCallback;

public class RegisterAction extends DataManagerAction<AccountInfo> {
 
    /**
     * Not final, because execute fills it in rather than the constructor.
     */
    String userName;
    final String name;
    final String password;
    final String email;
    
    private final DownloadCallback aurasLoadedCallback = new AurasLoadedCallback(this);
    final DownloadCallback firstIdCallback = new FirstIdCallback(this);
    
    public RegisterAction(String name, String password, String email, byte unused) {
        this(name, password, email);
    }

    private RegisterAction(String name, String password, String email) {
        super(null);
        this.name = name;
        this.password = password;
        this.email = email;
    }

    @Override
    public final void validate() throws ValidationException {
        // Name and password must be non-empty. The email is not checked and may be null.
        if(this.name == null || "".equals(this.name)) {
            throw new ValidationException("Name must not be empty");
        }
        if(this.password == null || "".equals(this.password)) {
            throw new ValidationException("password must not be empty");
        }
        // Account info that is already present means a logged-in session, so registration is
        // refused.
        if (dataManager.getAccountManager().getAccountInfo() != null) {
            throw new ValidationException("Register action attemped from a logged in state");
        }
    }

    @Override
    public final void execute() {
        // Stored so LoginCallback can later rename this user name's channels and auras to the
        // display name.
        this.userName = this.dataManager.getAccountManager().getUserName();
        dataManager.getDatabaseManager().loadAurasByCreator(dataManager.getAccountManager().getUserName(), aurasLoadedCallback);
    }
}
