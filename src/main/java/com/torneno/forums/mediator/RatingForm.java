/*
 * Holds a rating as a double and an int count of raters, together with subject text, an author, a
 * posting date and message and thread ids.
 */
package com.torneno.forums.mediator;

import com.torneno.common.struts.BaseActionForm;

public class RatingForm extends BaseActionForm {

	private double _rating;
	private int _nRators;
	private String _subjectText;
	private String _author;
	/**
	 * The date is held as text, so this form does no parsing or formatting.
	 */
	private String _datePosted;
	private Long _messageId;
	private Long _threadId;

	/**
	 * JavaBeans introspection keeps the property name as NRators rather than nRators, because the
	 * first two letters after get are both capitals.
	 */
	public int getNRators() {
		return _nRators;
	}
	public double getRating() {
		return _rating;
	}
	public void setNRators(int nRators_) {
		_nRators = nRators_;
	}
	public void setRating(double rating_) {
		_rating = rating_;
	}
	public String getSubjectText() {
		return _subjectText;
	}
	public void setSubjectText(String subjectText_) {
		_subjectText = subjectText_;
	}
	public String getAuthor() {
		return _author;
	}
	public String getDatePosted() {
		return _datePosted;
	}
	public void setAuthor(String author_) {
		_author = author_;
	}
	public void setDatePosted(String datePosted_) {
		_datePosted = datePosted_;
	}
	public Long getMessageId() {
		return _messageId;
	}
	public void setMessageId(Long id_) {
		_messageId = id_;
	}
	public Long getThreadId() {
		return _threadId;
	}
	public void setThreadId(Long id_) {
		_threadId = id_;
	}

}
