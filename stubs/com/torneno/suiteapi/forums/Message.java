// Stand-in for the portal: a forum message's metadata; the body travels beside it and is kept by the body service.
package com.torneno.suiteapi.forums;

public class Message implements java.io.Serializable {
    public static final Integer SORT_BY_DATE_POSTED = 0;
    public static final Integer SORT_BY_SUBJECT = 1;
    public static final Integer SORT_BY_AUTHOR = 2;
    public static final Integer SORT_BY_RATING = 3;

    private Long _id;
    private Long _forumId;
    private Long _threadId;
    private Long _parentId;
    private int _depth;
    private String _subject;
    private String _body;
    private String _author;
    private boolean _anonymousAuthor;
    private java.sql.Timestamp _datePosted;
    private String _bodyLocation;
    private double _rating;
    private int _numberOfRatings;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public Long getForumId() {
        return _forumId;
    }

    public void setForumId(Long forumId) {
        _forumId = forumId;
    }

    public Long getThreadId() {
        return _threadId;
    }

    public void setThreadId(Long threadId) {
        _threadId = threadId;
    }

    public Long getParentId() {
        return _parentId;
    }

    public void setParentId(Long parentId) {
        _parentId = parentId;
    }

    public int getDepth() {
        return _depth;
    }

    public void setDepth(int depth) {
        _depth = depth;
    }

    public String getSubject() {
        return _subject;
    }

    public void setSubject(String subject) {
        _subject = subject;
    }

    public String getBody() {
        return _body;
    }

    public void setBody(String body) {
        _body = body;
    }

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String author) {
        _author = author;
    }

    public boolean isAnonymousAuthor() {
        return _anonymousAuthor;
    }

    public void setAnonymousAuthor(boolean anonymousAuthor) {
        _anonymousAuthor = anonymousAuthor;
    }

    public java.sql.Timestamp getDatePosted() {
        return _datePosted;
    }

    public void setDatePosted(java.sql.Timestamp datePosted) {
        _datePosted = datePosted;
    }

    public String getBodyLocation() {
        return _bodyLocation;
    }

    public void setBodyLocation(String bodyLocation) {
        _bodyLocation = bodyLocation;
    }

    public double getRating() {
        return _rating;
    }

    public void setRating(double rating) {
        _rating = rating;
    }

    public int getNumberOfRatings() {
        return _numberOfRatings;
    }

    public void setNumberOfRatings(int numberOfRatings) {
        _numberOfRatings = numberOfRatings;
    }
}
