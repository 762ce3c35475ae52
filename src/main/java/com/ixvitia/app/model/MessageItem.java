/*
 * A message with an id, title, content and a logo string, used in MessageListResponse.
 */
package com.ixvitia.app.model;

public class MessageItem extends BaseModel {
    public int id;
    public String title;
    public String content;
    public String logo;
}
