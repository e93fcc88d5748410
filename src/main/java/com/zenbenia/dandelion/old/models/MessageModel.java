/*
 * Holds one message as an int id and five Strings set one by one without checks; state and type
 * have setters only, while id, content, date and title can be read back.
 */
package com.zenbenia.dandelion.old.models;

// One message of the message list (msgquerypage.do infos[]).
public class MessageModel {
    /**
     * An unset id reads 0, so 0 cannot tell a missing id from a real one.
     */
    private int id;
    private String state;
    private String type;
    private String content;
    private String date;
    private String title;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setState(String state) { this.state = state; }
    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
