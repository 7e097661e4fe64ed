/*
 * Holds one anime's record and turns lists of them into either a SQL VALUES fragment or a JSON
 * array. getBunchInsertionIntoTableValue reads each item through its getters and doubles single
 * quotes in text fields. getJsonFromArrayList hands the list to Gson, which writes the private
 * fields under their own names, such as AnimeID and Thumb.
 */
package com.solvevio.fantatv.model;

import com.google.gson.Gson;

import java.util.List;

public class Anime{
	private int AnimeID;
	private String Thumb;
	private String Link;
	private String Genres;
	private String IsOn;
	private String Title;
	private int favourite;
	private float rating;


	public Anime(int id, String title, String thumb, String link, String genres, String isOn, int fav, float rate){
		AnimeID = id;
		Title = title;
		Thumb = thumb;
		Link = link;
		Genres = genres;
		IsOn = isOn;
		favourite = fav;
		rating = rate;

	}

	public int getAnimeID(){
		return AnimeID;
	}

	public void setAnimeID(int animeID){
		this.AnimeID = animeID;
	}


	public String getTitle(){
		return Title;
	}
	public void setTitle(String Title){
		this.Title = Title;
	}

	public String getThumb(){
		return Thumb;
	}

	public void setThumb(String Thumb){
		this.Thumb = Thumb;
	}

	public String getLink(){
		return Link;
	}

	public void setLink(String Link){
		this.Link = Link;
	}

	public String getGenres(){
		return Genres;
	}

	public void setGenres(String Genres){
		this.Genres = Genres;
	}

	public String getIsOn(){
		return IsOn;
	}

	public void setIsOn(String IsOn){
		this.IsOn = IsOn;
	}

	public int getFavourite(){
		return favourite;
	}

	public void setFavourite(int favourite){
		this.favourite = favourite;
	}

	public float getRating(){
		// Both branches give back the stored value, and a zero rating comes out as 0 either way.
		if(rating!=0) {
			return rating;
		} else {
			return 0;
		}
	}

	/**
	 * Takes an int, so a fractional rating such as 4.5 can only come in through the constructor.
	 */
	public void setRating(int rating){
		this.rating = rating;
	}

	/**
	 * Returns null for a null or empty list. Otherwise it returns one parenthesised tuple per item
	 * in list order, joined by commas with none after the last, e.g. "(1, 'It''s', ..., 0, 4.5
	 * ),(2, ...)". Title and genres must be non-null because replace is called on them directly,
	 * while fields sent through escapeSql come out as 'null'. The float rating prints with a
	 * decimal point, so 0 becomes 0.0.
	 */
	public static String getBunchInsertionIntoTableValue(List<Anime> itemList) {

		if(itemList !=null && itemList.size() > 0) {
			String result = "";
			String COMMA = ",";

			for (int i = 0; i < itemList.size(); i++) {
				Anime item = itemList.get(i);
				if (i == (itemList.size() - 1)) {
					// Cleared only at the last index, so the fragment ends without a trailing
					// comma.
					COMMA = "";
				}
				result += "(" + item.getAnimeID() + ", '" + item.getTitle().replace("'", "''") + "', '" + escapeSql(item.getThumb()) + "', '" + escapeSql(item.getLink()) + "', '" + item.getGenres().replace("'", "''") + "', '" + escapeSql(item.getIsOn()) + "', " + item.getFavourite() + ", " + item.getRating() + " )" + COMMA;
			}
			return result;
		} else {
			return null;
		}
	}

	private static String escapeSql(String value) {
		// String.valueOf turns null into the four letters null before quotes are doubled, and
		// O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	public static String getJsonFromArrayList(List<Anime> animes) {
		return new Gson().toJson(animes);
	}


	@Override
	public String toString(){
		// Leaves out AnimeID, favourite and rating.
		return "ClassPojo [Thumb = "+Thumb+", Link = "+Link+", Genres = "+Genres+", IsOn = "+IsOn+", Title = "+Title+"]";
	}
}
