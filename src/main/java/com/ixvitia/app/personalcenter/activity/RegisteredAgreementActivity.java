/*
 * Agreement screen that reuses WebActivity unchanged, adding no behavior.
 */
package com.ixvitia.app.personalcenter.activity;

import com.zaldavex.library.activity.WebActivity;

public class RegisteredAgreementActivity extends WebActivity {
}
