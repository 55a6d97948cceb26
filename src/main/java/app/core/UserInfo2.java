package app.core;


/**
 * The signed-in user's profile as the account server returns it.
 */
public class UserInfo2 {
    public String wwid;
    public String nickname;
    public String headUrl;
    public String phoneNumber;
    public String birthday;
    public String height;
    /** Whole years since the birthday's year; 0 when no birthday is kept. */
    public int age;
    /** The sex code (AccountConstant.Sex ordinal) the profile holds, 0 when unset. */
    public int sex;
}
