package com.torrizo.candice.pojo;

/**
 * The signed-in user's name and e-mail, as kept in the UserDetail table.
 */
public class User {
    private String userName;
    private String userEmail;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String toString() {
        return "User {uname: " + this.userName + ", uemail: " + this.userEmail + "}";
    }
}
