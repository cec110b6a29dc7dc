/*
 * Holds phone, qq and email strings and converts them to and from one text form, with labelled
 * fields joined by '!', as toString writes and parse reads.
 */
package com.peldevik.overseas.sdk.common.entity;

public class ContactsInfo {
    public String phone = "";
    public String qq = "";
    public String email = "";

    public ContactsInfo() {
        super();
    }

    public ContactsInfo(String phone, String qq, String email) {
        super();
        this.phone = phone;
        this.qq = qq;
        this.email = email;
    }

    public static ContactsInfo parse(String source) {
        ContactsInfo ci = new ContactsInfo();
        if (source != null && !source.equals("")) {
            String[] info = source.split("!");
            // Any other part count, for example a value containing an extra '!', leaves all three
            // fields empty instead of filling only some of them.
            if (info.length == 3) {
                ci.phone = info[0].replace("phone:", "");
                ci.qq = info[1].replace("qq:", "");
                ci.email = info[2].replace("email:", "");
            }
        }
        return ci;
    }

    @Override
    public String toString() {
        return "phone:" + phone + "!"
                + "qq:" + qq + "!"
                + "email:" + email;
    }
}
