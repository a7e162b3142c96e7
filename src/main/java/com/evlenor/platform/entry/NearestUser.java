/*
 * Holds one remembered account name and password pair. Two users are equal when both fields match,
 * nulls included, so hash-based sets and maps keep at most one entry per pair.
 */
package com.evlenor.platform.entry;

/**
 * 最近登录的用户（账号和密码），按账号和密码去重
 */
public class NearestUser {
    private String name;
    private String password;

    public NearestUser(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NearestUser)) {
            return false;
        }
        NearestUser other = (NearestUser) o;
        // Each field is compared null-safely, so two users whose password is null are equal when
        // their names match.
        return (name == null ? other.name == null : name.equals(other.name))
                && (password == null ? other.password == null : password.equals(other.password));
    }

    @Override
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        // This matches equals, because both use the same two fields. For example, name "a" and a
        // null password give 31 times 97 plus 0, which is 3007.
        result = 31 * result + (password == null ? 0 : password.hashCode());
        return result;
    }
}
