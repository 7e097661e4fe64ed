/*
 * Holds the hosting links for one episode's stream and turns a list of them into a SQL VALUES
 * fragment. Each tuple carries episodeID followed by the five link fields in declaration order.
 * streamID is kept on the object but not written.
 */
package com.solvevio.fantatv.model;

import java.util.List;

public class Stream {
	private int streamID;
	private int episodeID;
	private String mp4upload;
	private String gstream;
	private String openload;
	private String streamango;
	private String estream;

	public Stream(int streamID, int epiID, String mp4upload, String gstream, String openload, String streamango, String estream){
		this.streamID = streamID;
		this.episodeID = epiID;
		this.mp4upload = mp4upload;
		this.gstream = gstream;
		this.openload = openload;
		this.streamango = streamango;
		this.estream  = estream;

	}

	public int getStreamID(){
		return streamID;
	}
	public void setStreamID(int id){
		this.streamID = id;
	}

	public int getEpisodeID(){
		return episodeID;
	}

	public void setEpisodeID(int epiID){
		this.episodeID = epiID;
	}

	public String getMp4upload(){
		return mp4upload;
	}

	public void setMp4upload(String mp4upload){
		this.mp4upload = mp4upload;
	}

	public String getGstream(){
		return gstream;
	}

	public void setGstream(String gstream){
		this.gstream = gstream;
	}

	public String getOpenload(){
		return openload;
	}

	public void setOpenload(String openload){
		this.openload = openload;
	}

	public String getStreamango(){
		return streamango;
	}

	public void setStreamango(String streamango){
		this.streamango = streamango;
	}

	public String getEstream() {
		return estream;
	}

	public void setEstream(String estream) {
		this.estream = estream;
	}


	private static String escapeSql(String value) {
		// String.valueOf renders null as the text null before single quotes are doubled.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * A null or empty list yields null. Otherwise tuples are comma-joined with no trailing comma,
	 * e.g. "(12, 'a', 'null', 'b', 'c', 'd' )" when the second link is null. getOpenload must
	 * return non-null because replace runs on it directly, while the other links go through
	 * escapeSql.
	 */
	public static String getBunchInsertionIntoTableValue(List<Stream> itemList) {

		if(itemList !=null && itemList.size() > 0) {
			String result = "";
			String COMMA = ",";

			for (int i = 0; i < itemList.size(); i++) {
				Stream item = itemList.get(i);
				if (i == (itemList.size() - 1)) {
					COMMA = "";
				}
				result += "(" + item.getEpisodeID() + ", '" + escapeSql(item.getMp4upload()) + "', '" + escapeSql(item.getGstream())+"', '" + item.getOpenload().replace("'", "''")+"', '" + escapeSql(item.getStreamango()) + "', '" + escapeSql(item.getEstream())+ "' )" + COMMA;
			}
			return result;
		} else {
			return null;
		}
	}

}
