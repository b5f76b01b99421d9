/*
 * Stand-in for the Facebook SDK's LoginResult (com.facebook.login), for local runs and tests: the
 * signed-in account (id, name and the URL of its avatar).
 */
package com.facebook.login;

public final class LoginResult {
    private final String id;
    private final String name;
    private final String avatarUrl;

    LoginResult(String id, String name, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
