/*
 * Describes how to sign up for a listing, with one object per channel: sms note and phone, an
 * email status int, a phone number with contact, free text, and a link href. ApplyResponse returns
 * the whole object. The inner singup_step class is the progress entry that ApplyStatusResponse
 * lists, and as an inner class it is named SignUp.singup_step there.
 */
package com.ixvitia.app.model;

public class SignUp extends BaseModel {
    /* 报名解释 */
    public signup_sms sms;
    public signup_email email;
    public signup_tel tel;
    public signup_other other;
    public signup_link link;

    /************************* 报名解释 *************************/
    public class signup_sms {
        public String smsnote;
        public String smsphone;
    }

    public class signup_email {
        public int status;
    }

    public class signup_tel {
        public String tell;
        public String contact;
    }

    public class signup_other {
        public String other;
    }

    public class signup_link {
        public String href;
    }

    /************************* 报名进度解释 *************************/
    public class singup_step {

        public String date;
        public String icon;
        public String title;
    }
}
