/*
 * Represents one chapter of a book for both storage and audio playback. As an IPlaylistItem it
 * maps chapterId to the item id and bookId to the playlist id. It maps chapterPath to both the
 * stream and downloaded URI, imageUrl to both thumbnail and artwork, and chapterName, bookName and
 * author to title, album and artist. Only the four constructor fields go into the SQL tuple, and
 * imageUrl, bookName and author stay null until their setters are called.
 */
package com.solvevio.fantatv.model;

import android.support.annotation.Nullable;

import com.devbrackets.android.playlistcore.manager.IPlaylistItem;
import com.google.gson.Gson;

import java.util.List;

public class ChapterModel implements IPlaylistItem{
	int chapterId;
	String chapterName;
	String chapterPath;
	int bookId;
	String imageUrl;
	String bookName;
	String author;

	public ChapterModel(int chapterId, String chapterName, String chapterPath, int bookId) {
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.chapterPath = chapterPath;
		this.bookId = bookId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterPath() {
		return chapterPath;
	}

	public void setChapterPath(String chapterPath) {
		this.chapterPath = chapterPath;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * A null or empty list yields null. Otherwise it writes "(id, 'name', 'path', bookId )" per
	 * chapter, comma-joined with no trailing comma, e.g. "(3, 'Ch''s one', '/a.mp3', 7 )". Name
	 * and path must be non-null because replace is called on them directly.
	 */
	public static String getBunchInsertionIntoTableValue(List<ChapterModel> itemList) {

		if(itemList !=null && itemList.size() > 0) {
			String result = "";
			String COMMA = ",";
			for (int i = 0; i < itemList.size(); i++) {
				ChapterModel item = itemList.get(i);
				if (i == (itemList.size() - 1)) {
					COMMA = "";
				}
				result += "(" + item.getChapterId() +", '" + item.getChapterName().replace("'", "''") + "', '" + item.getChapterPath().replace("'", "''") + "', " + item.getBookId()+ " )" + COMMA;
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Gson writes the package-private fields under their own names and by default skips those
	 * still null.
	 */
	public static String getJsonFromArrayList(List<ChapterModel> chapterModels) {
		return new Gson().toJson(chapterModels);
	}

	@Override
	public long getId() {
		// The int id is widened to long as the interface requires.
		return chapterId;
	}

	@Override
	public long getPlaylistId() {
		return bookId;
	}

	// 1 = audio media
	@Override
	public int getMediaType() {
		return 1;
	}

	@Nullable
	@Override
	public String getMediaUrl() {
		return chapterPath;
	}

	@Nullable
	@Override
	public String getDownloadedMediaUri() {
		// Returns the same path as getMediaUrl, so no separate downloaded location is kept.
		return chapterPath;
	}

	@Nullable
	@Override
	public String getThumbnailUrl() {
		return imageUrl;
	}

	@Nullable
	@Override
	public String getArtworkUrl() {
		return imageUrl;
	}

	@Nullable
	@Override
	public String getTitle() {
		return chapterName;
	}

	@Nullable
	@Override
	public String getAlbum() {
		return bookName;
	}

	@Nullable
	@Override
	public String getArtist() {
		return author;
	}
}
