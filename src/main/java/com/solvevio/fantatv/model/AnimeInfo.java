/*
 * Holds the detail text for one anime, keyed by animeID, and builds a SQL VALUES fragment or a
 * JSON array from a list of such records. The SQL tuple carries id, link, description, status,
 * release and rating in that order. Genres is stored but not written into it.
 */
package com.solvevio.fantatv.model;

import com.google.gson.Gson;

import java.util.List;

public class AnimeInfo{
	private String descr;
	private String status;
	private String released;
	private String genres;
	private String Link;
	private int animeID;

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public int getAnimeID(){
		return animeID;
	}

	public void setAnimeID(int animeID){
		this.animeID = animeID;
	}


	public String getDescr(){
		// A missing description reads as an empty string, so the insertion tuple gets '' rather
		// than failing.
		return descr != null?descr:"";
	}

	public void setDescr(String descr){
		this.descr = descr;
	}

	public String getStatus(){
		return status;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getReleased(){
		return released;
	}

	public void setReleased(String released){
		this.released = released;
	}

	public String getGenres(){
		return genres;
	}

	public void setGenres(String genres){
		this.genres = genres;
	}

	/**
	 * Set from an int in both the constructor and setRating, so it only ever holds whole numbers.
	 */
	private float rating;

	public AnimeInfo(int id, String link, String descr, String status, String released, String genres, int rate){
		this.animeID = id;
		this.Link = link;
		this.descr = descr;
		this.status = status;
		this.released = released;
		this.genres = genres;
		this.rating = rate;

	}

	public float getRating(){
		if(rating!=0) {
			return rating;
		} else {
			return 0;
		}
	}

	public void setRating(int rating){
		this.rating = rating;
	}


	/**
	 * A null or empty list gives null. Otherwise tuples are comma-joined with no trailing comma.
	 * Status must be non-null since replace runs on it directly, while link and released go
	 * through escapeSql and print 'null' when absent. A rating of 3 prints as 3.0.
	 */
	public static String getBunchInsertionIntoTableValue(List<AnimeInfo> itemList) {

		if(itemList !=null && itemList.size() > 0) {
			String result = "";
			String COMMA = ",";

			for (int i = 0; i < itemList.size(); i++) {
				AnimeInfo item = itemList.get(i);
				if (i == (itemList.size() - 1)) {
					COMMA = "";
				}
				result += "(" + item.getAnimeID() + ", '" + escapeSql(item.getLink()) + "', '" + item.getDescr().replace("'", "''")+"', '" + item.getStatus().replace("'", "''")+"', '" + escapeSql(item.getReleased())+"', " + item.getRating() + " )" + COMMA;
			}

			return result;
		} else {
			return null;
		}
	}

	private static String escapeSql(String value) {
		// Null becomes the text null, then each single quote is doubled.
		return String.valueOf(value).replace("'", "''");
	}

	public static String getJsonFromArrayList(List<AnimeInfo> animeInfos) {
		return new Gson().toJson(animeInfos);
	}
}
