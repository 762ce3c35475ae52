// Stand-in for the Umeng socialize SDK: the entity a socialize service reports on, named by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
