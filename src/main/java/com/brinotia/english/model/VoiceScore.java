/*
 * Plain data holder for one scored spoken sentence: the session and audio address, a display name
 * and image, the sentence text and its id, a user id, and four double scores. It has no logic or
 * checks. Each field is set and read only through its own getter and setter, and unset fields stay
 * null or zero.
 */
package com.brinotia.english.model;

public class VoiceScore {

	private String sessionId;
	private String audioUrl;
	private String name;
	private String image;
	private String sentence;
	/**
	 * Ids are long, so values beyond int range fit.
	 */
	private long sentenceId;
	private long uid;
	/**
	 * The four scores are stored exactly as set, with no range or consistency check between them.
	 */
	private double suggestedScore;
	private double pronAccuracy;
	private double pronCompletion;
	private double pronFluency;
	
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public double getPronAccuracy() {
		return pronAccuracy;
	}
	public void setPronAccuracy(double pronAccuracy) {
		this.pronAccuracy = pronAccuracy;
	}
	public double getPronCompletion() {
		return pronCompletion;
	}
	public void setPronCompletion(double pronCompletion) {
		this.pronCompletion = pronCompletion;
	}
	public double getPronFluency() {
		return pronFluency;
	}
	public void setPronFluency(double pronFluency) {
		this.pronFluency = pronFluency;
	}
	public double getSuggestedScore() {
		return suggestedScore;
	}
	public void setSuggestedScore(double suggestedScore) {
		this.suggestedScore = suggestedScore;
	}
	public String getSentence() {
		return sentence;
	}
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public long getSentenceId() {
		return sentenceId;
	}
	public void setSentenceId(long sentenceId) {
		this.sentenceId = sentenceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
}
