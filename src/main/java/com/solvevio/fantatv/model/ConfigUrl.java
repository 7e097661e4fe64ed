/*
 * Carries a set of configuration values as plain strings with getters and setters: three show
 * flags, several URLs, a player setting, a change value, a message, an encrypt value and two
 * versions. No constructor sets anything, so every field is null until its setter runs. Any
 * turning of the flags or versions into booleans or numbers happens outside this class.
 */
package com.solvevio.fantatv.model;

public class ConfigUrl{
	/**
	 * The show flags are held as String, so an unset flag reads as null rather than false.
	 */
	private String showAdmob;
	private String showFb;
	private String showVungle;
	private String dailyUrl;
	private String hdUrl;
	/**
	 * A second value kept apart from hdUrl, with its own getter and setter.
	 */
	private String hdUrl1;
	private String epUrl;
	private String crUrl;
	private String player;
	private String change;
	private String message;
	private String encrypt;
	private String version;
	private String dailyVersion;

	public String getShowAdmob() {
		return showAdmob;
	}

	public void setShowAdmob(String showAdmob) {
		this.showAdmob = showAdmob;
	}

	public String getShowFb() {
		return showFb;
	}

	public void setShowFb(String showFb) {
		this.showFb = showFb;
	}

	public String getShowVungle() {
		return showVungle;
	}

	public void setShowVungle(String showVungle) {
		this.showVungle = showVungle;
	}

	public String getDailyUrl(){
		return dailyUrl;
	}

	public void setDailyUrl(String dailyUrl){
		this.dailyUrl = dailyUrl;
	}

	public String getHdUrl(){
		return hdUrl;
	}

	public void setHdUrl(String hdUrl){
		this.hdUrl = hdUrl;
	}

	public String getHdUrl1(){
		return hdUrl1;
	}


	public void setHdUrl1(String hdUrl1) {
		this.hdUrl1 = hdUrl1;
	}

	public String getEpUrl(){
		return epUrl;
	}

	public void setEpUrl(String epUrl){
		this.epUrl = epUrl;
	}

	public String getCrUrl(){
		return crUrl;
	}

	public void setCrUrl(String crUrl){
		this.crUrl = crUrl;
	}

	public String getPlayer(){
		return player;
	}

	public void setPlayer(String player){
		this.player = player;
	}

	public String getChange(){
		return change;
	}

	public void setChange(String change){
		this.change = change;
	}

	public String getMessage(){
		return message;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getEncrypt(){
		return encrypt;
	}

	public void setEncrypt(String encrypt){
		this.encrypt = encrypt;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDailyVersion() {
		return dailyVersion;
	}

	public void setDailyVersion(String dailyVersion) { this.dailyVersion = dailyVersion; }
}
