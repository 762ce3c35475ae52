// Stand-in for the Umeng socialize SDK: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA
}
